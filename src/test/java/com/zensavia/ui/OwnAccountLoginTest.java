package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.vallavel.zcwl.MainActivity;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.plugin.PluginFactory;
import com.zensavia.ui.activity.DkLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.AppSession;
import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class OwnAccountLoginTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.servers();
        AccountServer.reset();
        java.lang.reflect.Field f = PluginFactory.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        SdkConstants.SDK_REPACK = false;
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHarness.waitFor(() -> !AppHarness.loaded().isEmpty(), 10000));
    }

    private void js(String name, String param) throws Exception {
        WebView web = main.findViewById(main.getResources().getIdentifier("webView", "id", main.getPackageName()));
        Object bridge = shadowOf(web).getJavascriptInterface("js2java");
        ((MainActivity) bridge).callJavaFunc(name, param);
        AppHarness.waitFor(() -> false, 200);
    }

    private DkLoginActivity openLogin() throws Exception {
        js("login", null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(DkLoginActivity.class, next).setup().get();
    }

    private <T extends View> T view(android.app.Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void loginWithPassword() throws Exception {
        AccountServer.Account acc = AccountServer.createAccount("tester01", "abc12345");
        DkLoginActivity login = openLogin();
        System.out.println("LOADED " + AppHarness.loaded());
        View loginView = view(login, "loginView");
        View reg = view(login, "userNameRegisterView");
        System.out.println("login vis " + loginView.getVisibility() + " reg vis " + reg.getVisibility());
        view(login, "ll_uRegisterBackLogin").performClick();
        System.out.println("login vis " + loginView.getVisibility() + " reg vis " + reg.getVisibility());
        ((EditText) loginView.findViewById(login.getResources().getIdentifier("et_loginAccount", "id", login.getPackageName()))).setText("tester01");
        ((EditText) loginView.findViewById(login.getResources().getIdentifier("et_loginPwd", "id", login.getPackageName()))).setText("abc12345");
        loginView.findViewById(login.getResources().getIdentifier("cb_select_agree", "id", login.getPackageName())).performClick();
        loginView.findViewById(login.getResources().getIdentifier("btn_loginSubmit", "id", login.getPackageName())).performClick();
        String call = AppHarness.jsCall("loginSuccess", 10000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("REQ " + AccountServer.requests());
        System.out.println("LOADED " + AppHarness.loaded());
        assertEquals("javascript:java2js.callJsFunc('loginSuccess'," + org.json.JSONObject.quote("{}") + ")", call);
    }
}
