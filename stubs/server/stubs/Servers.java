/*
 * Starts and stops the stand-in servers (account, real-name, channel, LD channel, TCP gateway) on this machine.
 * The start's settings (start.sh passes the environment's ACCOUNT_NOTICE / ACCOUNT_UPGRADE as the properties
 * account.notice / account.upgrade) tell the account stand-in its notice and upgrade offer; without them, none.
 * REALNAME_SEPARATE=1 (realname.separate=1): the real-name stand-in keeps only the identities its own page verified.
 */
package stubs;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
        RealNameServer.separate = "1".equals(System.getProperty("realname.separate"));
        String notice = System.getProperty("account.notice", "");
        if (!notice.isEmpty()) AccountServer.setNotice(notice);
        String[] upgrade = System.getProperty("account.upgrade", "").split(":");
        if (upgrade.length >= 2) offerUpgrade(upgrade);
    }

    /** CODE:NAME[:force] -> the app's own package (as aapt built it) offered as that version at download/. */
    private static void offerUpgrade(String[] upgrade) {
        try {
            Properties config = new Properties();
            config.load(Servers.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
            String file = "zcwl-" + upgrade[1] + ".apk";
            String md5 = AccountServer.setDownload(file, Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk"))));
            AccountServer.setUpgrade(Integer.parseInt(upgrade[0]), upgrade[1], "新版本" + upgrade[1] + "已发布",
                    "http://127.0.0.1:" + AccountServer.PORT + "/download/" + file, md5,
                    upgrade.length > 2 && upgrade[2].equals("force") ? 1 : 0);
        } catch (Exception e) {
            System.out.println("[server] upgrade offer not made: " + e);
        }
    }

    /** The stand-ins' clock runs on by this many seconds (the real-name stand-in's online time grows by it). */
    public static synchronized void passTime(long seconds) {
        RealNameServer realName = running(RealNameServer.class);
        if (realName != null) realName.passTime(seconds);
    }

    /** The running stand-in of that class that startAll started in this JVM, or null. */
    public static synchronized <T> T running(Class<T> type) {
        for (Object[] s : RUNNING) if (type.isInstance(s[1])) return type.cast(s[1]);
        return null;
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
