/*
 * Host stand-in: the host's part of the start (the device and the finger). It runs the app's launcher Activity under
 * Robolectric (the host here), follows the Activities the app starts (pausing the one beneath, resuming it when the top
 * one finishes), and plays the game page: each line of standard input is a call the page would make through
 * js2java.callJavaFunc, a call the open web page's script would make, or a touch on the topmost window of the top
 * Activity (its screen, dialogs, popups and windows). It prints what the app shows.
 * After each line the app runs until it has settled (nothing due on its main looper, no request in flight, however
 * long that takes) with its clock moved on by one second (from the last answer, if later), the glance a user gives the screen: what it schedules within
 * that second runs, its later timed steps wait for a `wait` line.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonix.lzyzsd.jsbridge.BridgeHandler;
import com.valnonix.lzyzsd.jsbridge.BridgeWebView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class AppSession {
    static final PrintStream OUT = new PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true, StandardCharsets.UTF_8);

    /**
     * Prints (when asked) and keeps every URL a WebView loads (the game page and each java2js.callJsFunc); keeps, per
     * WebView, the page it shows (URL and POST data, or the HTML it was given) and its JavaScript interfaces.
     */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        public static final List<String> LOADED = java.util.Collections.synchronizedList(new ArrayList<>());
        static boolean print;
        String pageUrl;
        byte[] postData;
        String pageHtml;
        final Map<String, Object> interfaces = new LinkedHashMap<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Android's WebView runs a javascript: URL as script in the open page. Here it is only
            // printed and kept in LOADED, and the page this shadow records stays as it was.
            LOADED.add(url);
            if (print) OUT.println(url.startsWith("javascript:") ? "[js] " + url.substring(11) : "[url] " + url);
            if (!url.startsWith("javascript:")) showPage(url, null, null);
            super.loadUrl(url);
        }

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // Android's WebView would send this POST and show the answer. Here super is not called
            // and nothing is fetched until pageHtml requests the page.
            if (print) OUT.println("[url] " + url + " (POST)");
            showPage(url, data, null);
        }

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            showPage(baseUrl, null, data);
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }

        @Implementation
        @Override
        protected void loadData(String data, String mimeType, String encoding) {
            showPage(null, null, data);
            super.loadData(data, mimeType, encoding);
        }

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            interfaces.put(name, object);
            super.addJavascriptInterface(object, name);
        }

        private void showPage(String url, byte[] data, String html) {
            pageUrl = url;
            postData = data;
            pageHtml = html;
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();
    private final Map<Activity, Boolean> paused = new IdentityHashMap<>();
    /** The texts last printed for each window, by its root view. */
    private final Map<View, List<String>> printed = new IdentityHashMap<>();
    private int toastsSeen;
    /** The Activity whose permission request the dialog shows, and each Activity's last request answered. */
    private Activity asking;
    private final Map<Activity, Object> answered = new IdentityHashMap<>();
    /** The app's time not yet passed on to the stand-ins, in ms. */
    private long serverMs;
    /** The app's time each line lets pass, in ms. */
    private static final long GLANCE = 1000;

    @Test
    public void play() throws Exception {
        PrintingWebView.print = true;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage
        if (Boolean.getBoolean("session.ownAccount")) {
            // the setting DK_SDK_REPACK=false: the built-in plug-in list (account system, type 0) only
            java.lang.reflect.Field factory = com.zensavia.sdk.plugin.PluginFactory.class.getDeclaredField("instance");
            factory.setAccessible(true);
            factory.set(null, null);
            com.zensavia.sdk.constant.SdkConstants.SDK_REPACK = false;
            com.zensavia.sdk.plugin.PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String launcher = launchers.get(0).activityInfo.name;
        open(new Intent().setClassName(RuntimeEnvironment.getApplication(), launcher), -1);
        run(GLANCE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        OUT.println("> ready: login | logout | submit {json} | pay {json} | getDiscount | back | click TEXT | fill N TEXT"
                + " | check N | js NAME [ARG] | form FIELD=VALUE ... | allow | deny | wait [N] | quit");
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Throwable t) {
                OUT.println("[error] " + (t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t));
            }
            run(GLANCE);
            List<View> shown = windows();
            for (int i = shown.size() - 1; i >= 0; i--) printTexts(shown.get(i));
        }
    }

    private void command(String line) throws Exception {
        String[] p = line.split(" ", 2);
        switch (p[0]) {
            case "login": case "logout": case "getDiscount": case "submit": case "pay":
                jsCall(p[0], p.length > 1 ? p[1] : null);
                break;
            case "back":
                View w = topWindow();
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "click":
                click(p[1].trim());
                break;
            case "fill":
                String[] f = p[1].split(" ", 2);
                List<View> fields = new ArrayList<>();
                collect(topWindow(), EditText.class, fields);
                int n = Integer.parseInt(f[0]);
                if (n < 1 || n > fields.size()) OUT.println("[error] no text field " + n + ": the top window shows " + fields.size());
                else ((EditText) fields.get(n - 1)).setText(f.length > 1 ? f[1] : "");
                break;
            case "check":
                List<View> boxes = new ArrayList<>();
                collect(topWindow(), android.widget.CompoundButton.class, boxes);
                int box = Integer.parseInt(p[1].trim());
                if (box < 1 || box > boxes.size()) OUT.println("[error] no check box " + box + ": the top window shows " + boxes.size());
                else boxes.get(box - 1).performClick();
                break;
            case "js":
                String[] js = p[1].trim().split(" ", 2);
                pageCall(topWebView(), null, js[0], js.length > 1 ? js[1] : null, null);
                break;
            case "form":
                form(p[1].trim().split("\\s+"));
                break;
            case "allow": case "deny":
                answerPermissions(p[0].equals("allow"));
                break;
            case "wait":
                run(p.length > 1 ? (long) (Double.parseDouble(p[1].trim()) * 1000) : 4000);
                break;
            default:
                OUT.println("[error] unknown command");
        }
    }

    // ---------------------------------------------------------------- the game page

    private void jsCall(String name, String json) throws Exception {
        // the page can call only once it is loaded: a user waits for the game to show
        long give = System.currentTimeMillis() + 60000;
        while (true) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                WebView web = findWebView(stack.get(i).get().getWindow().getDecorView());
                Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface("js2java");
                if (bridge == null || ((PrintingWebView) shadowOf(web)).pageUrl == null) continue;
                if (json == null) {
                    bridge.getClass().getMethod("callJavaFunc", String.class).invoke(bridge, name);
                } else {
                    Method m = bridge.getClass().getMethod("callJavaFunc", String.class, String.class);
                    m.invoke(bridge, name, json);
                }
                return;
            }
            if (System.currentTimeMillis() > give) break;
            run(200);
        }
        OUT.println("[error] no game page with js2java");
    }

    // ---------------------------------------------------------------- Activities, time

    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            OUT.println("[activity] " + cls.getName());
            if (!stack.isEmpty() && paused.put(top(), true) == null) stack.get(stack.size() - 1).pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            requestCodes.put(c.get(), requestCode);
            c.setup();
            printTexts(c.get().getWindow().getDecorView());
        } catch (Throwable t) {
            OUT.println("[error] starting " + intent + ": " + t);
        }
    }

    /** Follows what the app did: Activities started and finished, windows opened, toasts shown. */
    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // each start is logged with its request code too, in the same order
            org.robolectric.shadows.ShadowActivity.IntentForResult r = stack.isEmpty() ? null
                    : shadowOf(top()).getNextStartedActivityForResult();
            if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) askPermissions();
            else if (next.getComponent() == null) OUT.println("[intent] " + next);
            else open(next, r != null ? r.requestCode : -1);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                OUT.println("[finish] " + a.getClass().getName());
                ActivityController<? extends Activity> c = stack.remove(i);
                if (!a.isDestroyed() && paused.put(a, true) == null) c.pause();
                int requestCode = requestCodes.remove(a);
                if (i > 0 && requestCode >= 0) {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    try {
                        result.invoke(stack.get(i - 1).get(), requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (Exception e) {
                        OUT.println("[error] result: " + e.getCause());
                    }
                }
                if (i == stack.size() && i > 0 && paused.remove(top()) != null) stack.get(i - 1).resume();
                if (!a.isDestroyed()) c.stop().destroy();
                paused.remove(a);
                printed.remove(a.getWindow().peekDecorView());
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            OUT.println("[toast] " + (text != null || t.getView() == null ? oneLine(String.valueOf(text)) : texts(t.getView())));
        }
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (View w : views) {
            if (!printed.containsKey(w) && w.isShown() && activityWindow(w) == null) printTexts(w);
        }
        for (java.util.Iterator<Map.Entry<View, List<String>>> it = printed.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<View, List<String>> w = it.next();
            if (!views.contains(w.getKey())) {
                OUT.println("[closed] " + w.getValue());
                it.remove();
            }
        }
    }

    /**
     * The device's permission dialog: an Activity asked for permissions (its last request not yet answered); it is
     * paused under the dialog until `allow` or `deny` answers.
     */
    private void askPermissions() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            if (r == null || answered.get(a) == r) continue;
            asking = a;
            if (paused.put(a, true) == null) stack.get(i).pause();
            List<String> names = new ArrayList<>();
            for (String name : r.requestedPermissions) names.add(name.substring(name.lastIndexOf('.') + 1));
            OUT.println("[permission] " + String.join(", ", names));
            return;
        }
    }

    /** Answers the open permission dialog as the device does: grants or denies, then the result, then the resume. */
    private void answerPermissions(boolean allow) throws Exception {
        if (asking == null) { OUT.println("[error] no permission is asked for"); return; }
        Activity a = asking;
        asking = null;
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        answered.put(a, r);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(r.requestedPermissions);
        int[] results = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        if (a == top() && paused.remove(a) != null) stack.get(stack.size() - 1).resume();
    }

    /**
     * Lets ms of the app's time pass: the main looper's tasks run in turn as they fall due, and before the clock moves
     * on the app settles (nothing due now, no request in flight, however long the stand-ins take to answer).
     */
    private void run(long ms) throws Exception {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        long giveUp = System.currentTimeMillis() + 300000;
        for (int quiet = 0; ; Thread.sleep(10)) {
            looper.idle();
            follow();
            boolean inFlight = requestInFlight();
            if (inFlight) end = Math.max(end, SystemClock.uptimeMillis() + GLANCE); // a glance at what the answer shows
            quiet = inFlight || !looper.isIdle() ? 0 : quiet + 1;
            if (System.currentTimeMillis() > giveUp) {
                OUT.println("[error] still busy after 300 s");
                return;
            }
            if (quiet < 3) continue;
            long next = looper.getNextScheduledTaskTime().toMillis();
            long now = SystemClock.uptimeMillis();
            if (now >= end) return;
            long timer = passTimers(0);
            long step = end - now;
            if (next > now) step = Math.min(step, next - now);
            if (timer > 0) step = Math.min(step, timer);
            looper.idleFor(Duration.ofMillis(step));
            passTimers(step);
            passServerTime(step);
            quiet = 0;
            giveUp = System.currentTimeMillis() + 300000;
        }
    }

    /**
     * Lets ms pass for the app's java.util.Timer tasks, which run on the wall clock, by moving each due time ms earlier;
     * returns the ms until the next one falls due.
     */
    private static long passTimers(long ms) throws Exception {
        java.lang.reflect.Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
        long due = unsafe.objectFieldOffset(java.util.TimerTask.class.getDeclaredField("nextExecutionTime"));
        long next = Long.MAX_VALUE;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!t.getClass().getName().equals("java.util.TimerThread")) continue;
            Object queue = unsafe.getObject(t, unsafe.objectFieldOffset(t.getClass().getDeclaredField("queue")));
            synchronized (queue) {
                Object[] tasks = (Object[]) unsafe.getObject(queue, unsafe.objectFieldOffset(queue.getClass().getDeclaredField("queue")));
                int size = unsafe.getInt(queue, unsafe.objectFieldOffset(queue.getClass().getDeclaredField("size")));
                if (size > 0 && tasks[1].getClass().getName().matches("(java|sun|com\\.sun)\\..*")) continue;
                for (int i = 1; i <= size; i++) {
                    unsafe.putLong(tasks[i], due, unsafe.getLong(tasks[i], due) - ms);
                    next = Math.min(next, unsafe.getLong(tasks[i], due) - System.currentTimeMillis());
                }
                queue.notify();
            }
        }
        return next;
    }

    /**
     * Lets the stand-ins' clock run on by the same time, in whole seconds: Servers.passTime of the servers the Launcher
     * started, outside Robolectric's class loader.
     */
    private void passServerTime(long ms) throws Exception {
        serverMs += ms;
        try {
            ClassLoader.getSystemClassLoader().loadClass("stubs.Servers").getMethod("passTime", long.class).invoke(null, serverMs / 1000);
        } catch (NoSuchMethodException e) {
            return; // stand-ins without a clock of their own
        }
        serverMs %= 1000;
    }

    /** A request is in flight while a thread other than this one runs code of the app, its HTTP client or a stand-in. */
    private static boolean requestInFlight() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            if (e.getKey() == Thread.currentThread() || state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED) continue;
            for (StackTraceElement f : e.getValue()) {
                if (!f.getClassName().matches("(java|javax|jdk|sun|com\\.sun|io\\.netty|okio|org\\.robolectric|org\\.junit)\\..*")) {
                    return true;
                }
            }
        }
        return false;
    }

    private Activity top() { return stack.get(stack.size() - 1).get(); }

    // ---------------------------------------------------------------- windows and touches

    /**
     * The windows a finger reaches, topmost first: the top Activity's own screen, dialogs, popups and windows, and
     * windows of no Activity, down to the first one that takes focus.
     */
    private List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> out = new ArrayList<>();
        Activity top = stack.isEmpty() ? null : top();
        for (int i = all.size() - 1; i >= 0; i--) {
            View w = all.get(i);
            Activity owner = activityWindow(w) != null ? activityWindow(w) : activityOf(w.getContext());
            boolean gone = owner == null && ((WindowManager.LayoutParams) w.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (!w.isShown() || owner != null && owner != top || gone) continue;
            out.add(w);
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) break;
        }
        return out;
    }

    private View topWindow() {
        List<View> w = windows();
        return w.isEmpty() ? null : w.get(w.size() - 1);
    }

    private Activity activityWindow(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().peekDecorView() == root) return c.get();
        }
        return null;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /**
     * A tap on TEXT: on the clickable view showing it (else the last one showing it), through to the nearest clickable
     * view holding it, or to the item click of the list or grid it is a cell of; else on a button of the web page.
     */
    private void click(String text) throws Exception {
        for (View w : windows()) {
            List<View> found = new ArrayList<>();
            find(w, text, found);
            if (found.isEmpty()) continue;
            View v = found.get(found.size() - 1);
            for (View f : found) if (f.isClickable()) { v = f; break; }
            for (; ; v = (View) v.getParent()) {
                ViewParent p = v.getParent();
                if (v.isClickable() || !(p instanceof View)) { v.performClick(); return; }
                if (p instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p;
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
        }
        WebView web = topWebView();
        String html;
        try {
            html = web == null ? "" : pageHtml(web);
        } catch (java.io.IOException e) {
            html = "";
        }
        Matcher b = Pattern.compile("(?is)<button[^>]*onclick=(['\"])(.*?)\\1[^>]*>\\s*" + Pattern.quote(text) + "\\s*</button>").matcher(html);
        if (b.find()) runScript(web, b.group(2));
        else OUT.println("[error] nothing shows \"" + text + "\"");
    }

    private static void find(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.equals(oneLine(((TextView) v).getText()))
                || v.getContentDescription() != null && text.contentEquals(v.getContentDescription())
                || v.isClickable() && text.equals("<" + idName(v) + ">")) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    private static WebView findWebView(View v) {
        List<View> webs = new ArrayList<>();
        collect(v, WebView.class, webs);
        return webs.isEmpty() ? null : (WebView) webs.get(0);
    }

    private WebView topWebView() {
        for (View w : windows()) {
            WebView web = findWebView(w);
            if (web != null) return web;
        }
        return null;
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** Prints a window's visible texts, tagged by what it is, unless they are what was last printed for it. */
    private void printTexts(View root) {
        List<String> texts = texts(root);
        if (texts.equals(printed.put(root, texts))) return;
        String tag = activityWindow(root) != null ? "[screen]"
                : root.getClass().getName().contains("Popup") ? "[popup]"
                : root.getClass().getName().endsWith("DecorView") ? "[dialog]" : "[window] " + root.getClass().getSimpleName();
        OUT.println(tag + " " + texts);
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            out.add("[" + (((EditText) v).getText().length() > 0 ? ((EditText) v).getText() : ((EditText) v).getHint()) + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(oneLine(((TextView) v).getText()));
        } else if (v.isClickable() && idName(v) != null && !hasText(v)) {
            out.add("<" + idName(v) + ">");
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String oneLine(CharSequence text) {
        return text.toString().replaceAll("\\s+", " ").trim();
    }

    private static boolean hasText(View v) {
        List<View> texts = new ArrayList<>();
        collect(v, TextView.class, texts);
        for (View t : texts) if (((TextView) t).getText().length() > 0 || t instanceof EditText) return true;
        return false;
    }

    /** The resource name of a view's id, shown as <name> for a clickable view without text. */
    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- the open web page's script

    /**
     * Calls IFACE.METHOD on the object the WebView registered under IFACE (under any name when IFACE is null), with
     * ARG split into as many arguments as it takes, or, with args given, on those; WebViewJavascriptBridge.callHandler
     * and a METHOD that no object has but a BridgeWebView handler is registered under go to that handler.
     */
    private void pageCall(WebView web, String iface, String method, String arg, List<String> args) throws Exception {
        if (web == null) { OUT.println("[error] no web page is open"); return; }
        for (Map.Entry<String, Object> e : ((PrintingWebView) shadowOf(web)).interfaces.entrySet()) {
            if (iface != null && !iface.equals(e.getKey())) continue;
            for (Method m : e.getValue().getClass().getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                List<String> given = args != null ? args : arg == null ? new ArrayList<>() : List.of(arg.split(" ", types.length));
                if (!m.getName().equals(method) || !m.isAnnotationPresent(JavascriptInterface.class) || types.length != given.size()) continue;
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String s = given.get(i);
                    values[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(s)
                            : types[i] == int.class ? (Object) Integer.parseInt(s) : types[i] == long.class ? (Object) Long.parseLong(s) : s;
                }
                m.invoke(e.getValue(), values);
                return;
            }
        }
        boolean bridgeCall = "WebViewJavascriptBridge".equals(iface) && "callHandler".equals(method) && args != null && !args.isEmpty();
        String name = bridgeCall ? args.get(0) : method;
        BridgeHandler handler = web instanceof BridgeWebView && (iface == null || bridgeCall)
                ? ((BridgeWebView) web).messageHandlers.get(name) : null;
        if (handler == null) {
            if (iface == null || bridgeCall) OUT.println("[error] the page registered no " + name);
            return;
        }
        handler.handler(bridgeCall ? (args.size() > 1 ? args.get(1) : null) : arg, data -> OUT.println("[js] " + name + " callback " + data));
    }

    /**
     * Fills and sends the page's form as its script would: the first form with inputs of the given names (else the
     * first form), with its hidden inputs, posted to its action; the answer is the new page, whose onload calls run.
     */
    private void form(String[] fields) throws Exception {
        WebView web = topWebView();
        if (web == null) { OUT.println("[error] no web page is open"); return; }
        PrintingWebView page = (PrintingWebView) shadowOf(web);
        Matcher forms = Pattern.compile("(?is)<form([^>]*)>(.*?)</form>").matcher(pageHtml(web));
        String chosen = null, action = null;
        while (forms.find()) {
            boolean all = true;
            for (String f : fields) all &= forms.group(2).matches("(?is).*name=['\"]" + Pattern.quote(f.split("=", 2)[0]) + "['\"].*");
            if (chosen == null || all) { chosen = forms.group(2); action = attr(forms.group(1), "action"); }
            if (all) break;
        }
        if (chosen == null) { OUT.println("[error] the page has no form"); return; }
        StringBuilder body = new StringBuilder();
        Matcher input = Pattern.compile("(?is)<input([^>]*)>").matcher(chosen);
        while (input.find()) {
            if ("hidden".equalsIgnoreCase(attr(input.group(1), "type"))) {
                param(body, attr(input.group(1), "name"), String.valueOf(attr(input.group(1), "value")));
            }
        }
        for (String f : fields) param(body, f.split("=", 2)[0], f.contains("=") ? f.split("=", 2)[1] : "");
        String target = new URL(new URL(page.pageUrl), action == null ? "" : action).toString();
        String html = fetch(target, body.toString().getBytes(StandardCharsets.UTF_8));
        web.loadDataWithBaseURL(target, html, "text/html", "utf-8", null);
        show(web, html);
    }

    /** Shows a page the WebView got: its visible text as [page], then the interface calls of its window.onload run. */
    private void show(WebView web, String html) throws Exception {
        OUT.println("[page] " + html.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1>", " ")
                .replaceAll("(?is)<input[^>]*type=['\"]hidden['\"][^>]*>", " ")
                .replaceAll("(?is)<input[^>]*name=['\"]([^'\"]*)['\"][^>]*>", " [$1] ")
                .replaceAll("<[^>]*>", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&").replaceAll("\\s+", " ").trim());
        Matcher onload = Pattern.compile("window\\.onload\\s*=\\s*function\\s*\\(\\)\\s*\\{").matcher(html);
        if (onload.find()) runScript(web, html.substring(onload.end(), skip(html, onload.end() - 1) - 1));
    }

    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*(['\"])(.*?)\\1").matcher(tag);
        return m.find() ? m.group(2).replace("&#39;", "'").replace("&quot;", "\"").replace("&amp;", "&") : null;
    }

    private static void param(StringBuilder body, String name, String value) {
        if (body.length() > 0) body.append('&');
        body.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    /**
     * The HTML of the page the WebView shows: what it was given, or else its URL requested as the WebView loaded it
     * (no WebView fetches it here), which is then shown as it loads.
     */
    private String pageHtml(WebView web) throws Exception {
        PrintingWebView page = (PrintingWebView) shadowOf(web);
        if (page.pageHtml == null && page.pageUrl != null && page.pageUrl.startsWith("http")) {
            page.pageHtml = fetch(page.pageUrl, page.postData);
            show(web, page.pageHtml);
            run(GLANCE); // the user looks at the page before touching it
        }
        return page.pageHtml == null ? "" : page.pageHtml;
    }

    private static String fetch(String url, byte[] post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(post);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (is != null) is.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Runs the interface calls of a page script in turn: IFACE.METHOD('arg', ...) and
     * window.WebViewJavascriptBridge.callHandler('NAME', DATA[, function...]) with DATA a string or an object literal.
     */
    private void runScript(WebView web, String script) throws Exception {
        Matcher call = Pattern.compile("([A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*)+)\\s*\\(").matcher(script);
        int from = 0;
        while (call.find(from)) {
            String[] path = call.group(1).replaceFirst("^window\\.", "").split("\\.");
            List<String> args = new ArrayList<>();
            int i = call.end();
            while (true) {
                while (Character.isWhitespace(script.charAt(i)) || script.charAt(i) == ',') i++;
                char c = script.charAt(i);
                if (c == ')') break;
                int end = c == '{' || script.startsWith("function", i) ? skip(script, script.indexOf('{', i)) : skip(script, i);
                if (c == '\'' || c == '"') args.add(unquote(script.substring(i + 1, end - 1)));
                else if (c == '{') args.add(script.substring(i, end));
                i = end;
            }
            from = i + 1;
            if (path.length == 2) pageCall(web, path[0], path[1], null, args);
        }
    }

    /** The index after the string literal, or the {...} block, or the plain argument that starts at i. */
    private static int skip(String s, int i) {
        char open = s.charAt(i);
        if (open == '\'' || open == '"') {
            for (i++; s.charAt(i) != open; i++) if (s.charAt(i) == '\\') i++;
            return i + 1;
        }
        if (open != '{') {
            for (int depth = 0; ; i++) {
                char c = s.charAt(i);
                if (c == '\'' || c == '"') i = skip(s, i) - 1;
                else if (c == '(') depth++;
                else if (c == ')' && depth-- == 0 || c == ',' && depth == 0) return i;
            }
        }
        int depth = 0;
        for (; ; i++) {
            char c = s.charAt(i);
            if (c == '\'' || c == '"') i = skip(s, i) - 1;
            else if (c == '{') depth++;
            else if (c == '}' && --depth == 0) return i + 1;
        }
    }

    private static String unquote(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') { out.append(c); continue; }
            c = s.charAt(++i);
            if (c == 'u') { out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else out.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c);
        }
        return out.toString();
    }
}
