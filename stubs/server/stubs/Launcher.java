/*
 * Host stand-in: starts the stand-in servers on this machine, then the app under Robolectric (AppSession), which
 * reads the game page's calls from standard input.
 */
package stubs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class Launcher {
    public static void main(String[] args) {
        Servers.startAll();
        Result r = new JUnitCore().run(AppSession.class);
        r.getFailures().forEach(f -> System.out.println("[error] " + f.getTrace()));
        Servers.stopAll();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
