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
        int[] scen = {1,0, 3,0, 3,2, 0,1};
        for (int i = 0; i < scen.length; i += 2) {
            String uid = "u" + i + "x" + System.nanoTime();
            rn.setUserLevel(uid, scen[i]);
            rn.setUserStatus(uid, scen[i+1]);
            int nd = ShadowDialog.getShownDialogs().size();
            com.zensavia.ui.bean.http.login.LoginResultBean bean = new com.google.gson.Gson().fromJson(
                "{\"cp_user_token\":\"tok\",\"mem_id\":\"" + uid + "\",\"id\":\"" + uid + "\",\"idcard\":\"1\"}",
                com.zensavia.ui.bean.http.login.LoginResultBean.class);
            com.zensavia.ui.http.HttpRequestApi.dealLoginSuccess("", bean);
            AppHarness.waitFor(() -> false, 3000);
            System.out.println("SCEN " + scen[i] + "/" + scen[i+1] + " uid=" + FusionAntiSdk.getInstance().currentUid + " timer=" + FusionAntiSdk.getInstance().timer);
            System.out.println("REQ=" + rn.getRequests());
            List<Dialog> ds = ShadowDialog.getShownDialogs();
            for (int k = nd; k < ds.size(); k++) System.out.println("DIALOG " + ds.get(k).getClass() + " " + ds.get(k).isShowing() + " " + texts(ds.get(k).getWindow().getDecorView()));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) System.out.println("STARTED " + next + " " + next.getExtras());
            System.out.println("JS=" + AppHarness.loaded());
            AppSession.PrintingWebView.LOADED.clear();
            FusionAntiSdk.getInstance().logout();
            for (Dialog d : ds) d.dismiss();
        }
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
