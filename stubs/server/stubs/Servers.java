/*
 * Starts and stops the stand-in servers (account, real-name, channel, LD channel, TCP gateway) on this machine.
 */
package stubs;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class Servers {
    private static final String[] NAMES = {"AccountServer", "RealNameServer", "ChannelServer", "LdServer", "GatewayServer"};
    private static final List<Object[]> RUNNING = new ArrayList<>();

    private Servers() {
    }

    public static synchronized void startAll() {
        if (!RUNNING.isEmpty()) return;
        for (String name : NAMES) {
            try {
                Class<?> cls = Class.forName("stubs." + name);
                Method start = cls.getMethod("start");
                Object target = Modifier.isStatic(start.getModifiers()) ? null : cls.getConstructor().newInstance();
                start.invoke(target);
                RUNNING.add(new Object[]{cls, target});
            } catch (Exception e) {
                System.out.println("[server] " + name + " not started: " + e);
            }
        }
    }

    public static synchronized void stopAll() {
        for (Object[] s : RUNNING) {
            try {
                ((Class<?>) s[0]).getMethod("stop").invoke(s[1]);
            } catch (Exception ignored) {
            }
        }
        RUNNING.clear();
    }
}
