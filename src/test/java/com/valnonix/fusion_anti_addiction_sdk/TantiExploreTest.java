package com.valnonix.fusion_anti_addiction_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallavel.zcwl.MainActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppSession;
import stubs.RealNameServer;
import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class TantiExploreTest {
    @Test
    public void explore() throws Exception {
        AppHarness.servers();
        RealNameServer rn = server(RealNameServer.class);
        System.out.println("RN=" + rn);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.waitFor(() -> false, 3000);
        System.out.println("flag=" + com.zensavia.sdk.helper.FusionHelper.SDK_ANTI_ADDICTION + " init=" + FusionAntiSdk.initialized + " base=" + app.realname.RealNameUrls.baseUrl);
        WebView web = (WebView) a.findViewById(a.getResources().getIdentifier("webView", "id", a.getPackageName()));
        Object bridge = shadowOf(web).getJavascriptInterface("js2java");
        bridge.getClass().getMethod("callJavaFunc", String.class).invoke(bridge, "login");
        AppHarness.waitFor(() -> false, 6000);
        System.out.println("LOADED=" + AppHarness.loaded());
        System.out.println("REQ=" + (rn == null ? null : rn.getRequests()));
        for (Dialog d : ShadowDialog.getShownDialogs()) { System.out.println("DIALOG " + d.isShowing() + " " + texts(d.getWindow().getDecorView())); }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) System.out.println("STARTED " + next);
        System.out.println("uid=" + FusionAntiSdk.getInstance().currentUid + " info=" + FusionAntiSdk.getInstance().realNameInfo);
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T server(Class<T> cls) throws Exception {
        Field f = stubs.Servers.class.getDeclaredField("RUNNING");
        f.setAccessible(true);
        for (Object[] s : (List<Object[]>) f.get(null)) if (s[0] == cls) return (T) s[1];
        return null;
    }
}
