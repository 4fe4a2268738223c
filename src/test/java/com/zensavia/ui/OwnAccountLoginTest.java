package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.zensavia.ui.activity.DkLoginActivity;
import com.zensavia.ui.activity.DkWebCaptchaActivity;
import com.zensavia.ui.bean.db.UserInfoDbBean;
import com.zensavia.ui.db.UserLoginInfodao;
import com.zensavia.ui.helper.web.JsForWebCaptchaHelper;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.AccountServer;
import testsupport.AppHarness;

/** Issue 4: login on the SDK's own account screens, from the game page's "login" through to loginSuccess. */
public class OwnAccountLoginTest extends OwnAccountTestBase {

    private static JSONObject json(String jsArg) throws Exception {
        return new JSONObject((String) new JSONTokener(jsArg).nextValue());
    }

    @Test
    public void passwordLoginReachesGameAndIsSaved() throws Exception {
        AccountServer.Account acc = AccountServer.createAccount("tester01", "abc12345");
        JSONObject user = json(loginWith("tester01", "abc12345"));
        assertEquals(acc.id, user.getString("userId"));
        assertFalse(user.getString("token").isEmpty());
        UserInfoDbBean saved = UserLoginInfodao.getInstance(RuntimeEnvironment.getApplication()).getUserInfoLast();
        assertEquals("tester01", saved.username);
        assertEquals("abc12345", saved.password);
    }

    @Test
    public void fieldChecksWrongPasswordAndBack() {
        AccountServer.createAccount("tester01", "abc12345");
        int since = mark();
        DkLoginActivity login = openLogin();
        View loginView = find(login, "loginView");
        click(find(login, "userNameRegisterView"), "ll_uRegisterBackLogin");
        assertEquals(View.VISIBLE, loginView.getVisibility());
        fill(loginView, "et_loginAccount", "tester01");
        fill(loginView, "et_loginPwd", "");
        agree(loginView);
        click(loginView, "btn_loginSubmit");
        assertEquals("请输入密码", toast());
        fill(loginView, "et_loginAccount", "ab");
        fill(loginView, "et_loginPwd", "abc12345");
        click(loginView, "btn_loginSubmit");
        assertEquals("账号只能由6至16位英文或数字组成", toast());
        fill(loginView, "et_loginAccount", "tester01");
        fill(loginView, "et_loginPwd", "wrong999");
        click(loginView, "btn_loginSubmit");
        assertTrue(AppHarness.waitFor(() -> "账号或密码错误".equals(toast()), 5000));
        assertFalse(login.isFinishing());
        assertNull(jsCall("loginSuccess", since, 300));

        login.onBackPressed();
        destroyIfFinishing(login);
        assertNotNull(jsCall("loginCancel", since, 3000));
    }

    @Test
    public void captchaWhenServerAsks() throws Exception {
        AccountServer.Account acc = AccountServer.createAccount("tester01", "abc12345");
        int since = mark();
        DkLoginActivity login = openLogin();
        View loginView = find(login, "loginView");
        click(find(login, "userNameRegisterView"), "ll_uRegisterBackLogin");
        fill(loginView, "et_loginAccount", "tester01");
        agree(loginView);
        for (int i = 0; i < AccountServer.STRICT_AFTER_FAILURES; i++) {
            fill(loginView, "et_loginPwd", "wrong99" + i);
            org.robolectric.shadows.ShadowToast.reset();
            click(loginView, "btn_loginSubmit");
            assertTrue("toast " + i, AppHarness.waitFor(() -> toast() != null, 5000));
        }
        fill(loginView, "et_loginPwd", "abc12345");
        click(loginView, "btn_loginSubmit");
        AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        controller(login).pause();
        DkWebCaptchaActivity captcha = started(DkWebCaptchaActivity.class);
        assertNull(jsCall("loginSuccess", since, 300));

        WebView page = find(captcha, "wv_content");
        JsForWebCaptchaHelper js = (JsForWebCaptchaHelper) shadowOf(page).getJavascriptInterface("zensavia");
        js.dkGetCaptcha("r1", AccountServer.captchaTicket("r1"));
        assertTrue(AppHarness.waitFor(captcha::isFinishing, 5000));
        destroyIfFinishing(captcha);
        controller(login).resume();
        assertEquals(acc.id, json(jsArg(jsCall("loginSuccess", since, 5000))).getString("userId"));
    }
}
