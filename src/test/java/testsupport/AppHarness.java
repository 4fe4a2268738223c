package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AppSession;
import stubs.Servers;

/** Shared by the tests: the stand-in servers, the main looper run in step with real time, the WebView's loads. */
public final class AppHarness {
    private AppHarness() {
    }

    /** Starts the stand-in servers once per JVM and forgets the WebView loads of earlier tests. */
    public static void servers() {
        Servers.startAll();
        // LOADED is static, so without this a test would see the previous test's loads.
        AppSession.PrintingWebView.LOADED.clear();
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Each pass advances the looper's clock by 20 ms so delayed posts fire. The sleep lets
            // server and download threads progress in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the deadline, so it gets a last look even once the
            // time has passed.
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Every URL the app's WebViews loaded; needs @Config(shadows = AppSession.PrintingWebView.class). */
    public static List<String> loaded() {
        // Copied under the list's own lock, so the caller can iterate while loads go on.
        synchronized (AppSession.PrintingWebView.LOADED) {
            return new ArrayList<>(AppSession.PrintingWebView.LOADED);
        }
    }

    /** Waits until the game page got java2js.callJsFunc('name'...); returns that call or null. */
    public static String jsCall(String name, long millis) {
        String[] found = new String[1];
        waitFor(() -> {
            for (String url : loaded()) {
                // The first matching load wins, in load order.
                if (url.startsWith("javascript:java2js.callJsFunc('" + name + "'")) {
                    found[0] = url;
                    return true;
                }
            }
            return false;
        }, millis);
        // Null when no matching call was seen in time.
        return found[0];
    }
}
