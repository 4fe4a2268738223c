/*
 * Host stand-in: the host's part of the start. It runs the app's launcher Activity under Robolectric (the host here),
 * follows the Activities the app starts, and plays the game page: each line of standard input is a call the page
 * would make through js2java.callJavaFunc, or a touch on the screen that is open. It prints what the app shows.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class AppSession {
    static final PrintStream OUT = new PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true, StandardCharsets.UTF_8);

    /** Prints (when asked) and keeps every URL a WebView loads (the game page and each java2js.callJsFunc). */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        public static final List<String> LOADED = java.util.Collections.synchronizedList(new ArrayList<>());
        static boolean print;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            LOADED.add(url);
            if (print) OUT.println(url.startsWith("javascript:") ? "[js] " + url.substring(11) : "[url] " + url);
            super.loadUrl(url);
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();
    private int toastsSeen;
    private final List<Dialog> dialogsSeen = new ArrayList<>();

    @Test
    public void play() throws Exception {
        PrintingWebView.print = true;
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
        settle(Long.getLong("session.settleMs", 4000));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        OUT.println("> ready: login | logout | submit {json} | pay {json} | getDiscount | back | click TEXT | fill N TEXT | check N | wait | quit");
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Throwable t) {
                OUT.println("[error] " + t);
            }
            settle(Long.getLong("session.settleMs", 4000));
        }
    }

    private void command(String line) throws Exception {
        String[] p = line.split(" ", 2);
        switch (p[0]) {
            case "login": case "logout": case "getDiscount": case "submit": case "pay":
                jsCall(p[0], p.length > 1 ? p[1] : null);
                break;
            case "back":
                Dialog d = topDialog();
                if (d != null) d.onBackPressed(); else top().onBackPressed();
                break;
            case "click":
                View v = find(root(), p[1]);
                if (v == null) OUT.println("[error] nothing shows \"" + p[1] + "\"");
                else v.performClick();
                break;
            case "fill":
                String[] f = p[1].split(" ", 2);
                List<View> fields = new ArrayList<>();
                collect(root(), EditText.class, fields);
                ((EditText) fields.get(Integer.parseInt(f[0]) - 1)).setText(f.length > 1 ? f[1] : "");
                break;
            case "check":
                List<View> boxes = new ArrayList<>();
                collect(root(), android.widget.CompoundButton.class, boxes);
                boxes.get(Integer.parseInt(p[1].trim()) - 1).performClick();
                break;
            case "wait":
                break;
            default:
                OUT.println("[error] unknown command");
        }
    }

    private void jsCall(String name, String json) throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            WebView web = findWebView(stack.get(i).get().getWindow().getDecorView());
            Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface("js2java");
            if (bridge == null) continue;
            if (json == null) {
                bridge.getClass().getMethod("callJavaFunc", String.class).invoke(bridge, name);
            } else {
                Method m = bridge.getClass().getMethod("callJavaFunc", String.class, String.class);
                m.invoke(bridge, name, json);
            }
            return;
        }
        OUT.println("[error] no game page with js2java");
    }

    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            OUT.println("[activity] " + cls.getName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            requestCodes.put(c.get(), requestCode);
            c.setup();
            printTexts("[screen]", c.get().getWindow().getDecorView());
        } catch (Throwable t) {
            OUT.println("[error] starting " + intent + ": " + t);
        }
    }

    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) { OUT.println("[intent] " + next); continue; }
                org.robolectric.shadows.ShadowActivity.IntentForResult r = stack.isEmpty() ? null
                        : shadowOf(top()).getNextStartedActivityForResult();
                open(next, r != null ? r.requestCode : -1);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    OUT.println("[finish] " + a.getClass().getName());
                    ActivityController<? extends Activity> c = stack.remove(i);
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
                    if (!a.isDestroyed()) c.pause().stop().destroy();
                }
            }
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                OUT.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!dialogsSeen.contains(d) && d.isShowing()) {
                    dialogsSeen.add(d);
                    printTexts("[dialog]", d.getWindow().getDecorView());
                }
            }
            Thread.sleep(20);
        }
    }

    private Activity top() { return stack.get(stack.size() - 1).get(); }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private View root() {
        Dialog d = topDialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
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

    private static void printTexts(String tag, View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        OUT.println(tag + " " + texts);
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            out.add("[" + (((EditText) v).getText().length() > 0 ? ((EditText) v).getText() : ((EditText) v).getHint()) + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
