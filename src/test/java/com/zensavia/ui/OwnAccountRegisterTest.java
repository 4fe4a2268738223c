/*
 * Registers new accounts three ways on DkLoginActivity (typed user name, mobile with SMS code, one
 * click on direct login) and checks each against what AccountServer and the local login store then
 * hold. Every test drives the game page's js bridge through the base class helpers. It calls
 * mark() before an action so that jsCall only scans the page loads that follow it for the java2js
 * callback. The first test also logs out and logs in again to prove that the new account is found
 * by a later login.
 */
package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.ui.activity.DkLoginActivity;
import com.zensavia.ui.bean.db.UserInfoDbBean;
import com.zensavia.ui.db.UserLoginInfodao;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.AccountServer;
import testsupport.AppHarness;

/** New accounts (user name, mobile + SMS code, one click), each found by a later login. */
public class OwnAccountRegisterTest extends OwnAccountTestBase {

    /**
     * jsArg yields a JSON string literal, so nextValue unwraps it to a String, which is then
     * parsed as the object that holds userId.
     */
    private static String userId(String jsArg) throws Exception {
        return new JSONObject((String) new JSONTokener(jsArg).nextValue()).getString("userId");
    }

    @Test
    public void registerByUserNameThenLogoutAndLoginAgain() throws Exception {
        DkLoginActivity login = openLogin();
        View register = find(login, "userNameRegisterView");
        assertEquals(View.VISIBLE, register.getVisibility());
        // the screen offers a one-click account; the player types an own name instead
        assertTrue(AppHarness.waitFor(() -> ((EditText) find(register, "et_uRegisterAccount")).length() > 0, 5000));
        // The one-click name that was waited for is overwritten here with an own name.
        fill(register, "et_uRegisterAccount", "player01");
        fill(register, "et_uRegisterPwd", "123456");
        agree(register);
        click(register, "btn_uRegisterSubmit");
        // "123456" is refused with a toast, and the screen stays as it was for the next attempt.
        assertTrue(AppHarness.waitFor(() -> "密码太简单，请重新输入".equals(toast()), 1000));
        // The name is created on the server directly, so the next submit collides with an existing
        // account.
        AccountServer.createAccount("taken001", "abc12345");
        fill(register, "et_uRegisterAccount", "taken001");
        fill(register, "et_uRegisterPwd", "k9v2m7q4");
        click(register, "btn_uRegisterSubmit");
        assertTrue(AppHarness.waitFor(() -> "账号已存在".equals(toast()), 5000));
        assertFalse(login.isFinishing());
        // Only the name changes; the password field still holds "k9v2m7q4" from the taken-name
        // attempt, which is why that password is checked on the server below.
        fill(register, "et_uRegisterAccount", "player01");
        int since = mark();
        click(register, "btn_uRegisterSubmit");
        String first = jsCall("loginSuccess", since, 10000);
        assertNotNull("toast " + toast(), first);
        // Runs the finished login screen's onDestroy before the next openLogin builds a new one.
        destroyIfFinishing(login);
        assertEquals("k9v2m7q4", AccountServer.account("player01").password);

        since = mark();
        js("logout", null);
        assertNotNull(jsCall("logoutSuccess", since, 5000));
        // A count of 2 means the load from startGame plus the reload that follows logout.
        assertTrue("page reloads", AppHarness.waitFor(() -> gameLoads() == 2, 5000));
        // The userId given at registration must equal the one a plain name/password login returns.
        assertEquals(userId(jsArg(first)), userId(loginWith("player01", "k9v2m7q4")));
    }

    @Test
    public void registerByMobileWithSmsCode() throws Exception {
        DkLoginActivity login = openLogin();
        click(find(login, "userNameRegisterView"), "ll_uRegisterMobileRegister");
        View mobile = find(login, "registerView");
        assertEquals(View.VISIBLE, mobile.getVisibility());
        // Only seven digits, so the number is refused before any code is sent.
        fill(mobile, "et_mRegisterMobile", "1380000");
        click(mobile, "tv_mRegisterSendSms");
        assertEquals("请输入正确的手机号", toast());
        fill(mobile, "et_mRegisterMobile", "13800000009");
        click(mobile, "tv_mRegisterSendSms");
        assertTrue(AppHarness.waitFor(() -> AccountServer.lastSmsCode("13800000009") != null, 5000));
        fill(mobile, "et_mRegisterPwd", "k9v2m7q4");
        agree(mobile);
        // Picks a code that cannot equal the one the server sent, so the first submit must fail.
        fill(mobile, "et_mRegisterSmsCode", "000000".equals(AccountServer.lastSmsCode("13800000009")) ? "111111" : "000000");
        click(mobile, "btn_mRegisterSubmit");
        assertTrue(AppHarness.waitFor(() -> "验证码错误或已过期".equals(toast()), 5000));
        fill(mobile, "et_mRegisterSmsCode", AccountServer.lastSmsCode("13800000009"));
        int since = mark();
        click(mobile, "btn_mRegisterSubmit");
        assertNotNull("toast " + toast(), jsCall("loginSuccess", since, 10000));
        AccountServer.Account acc = AccountServer.account("13800000009");
        assertEquals("13800000009", acc.mobile);
        assertEquals("k9v2m7q4", acc.password);
        // The last saved login row must name the mobile number as its user name.
        UserInfoDbBean saved = UserLoginInfodao.getInstance(RuntimeEnvironment.getApplication()).getUserInfoLast();
        assertEquals("13800000009", saved.username);
    }

    @Test
    public void oneClickRegisterOnDirectLogin() throws Exception {
        // A static flag, so it is reset in finally; with it set, opening the login screen
        // registers and logs in with no input.
        SdkConstants.SDK_DIRECT_LOGIN = true;
        try {
            int since = mark();
            DkLoginActivity login = openLogin();
            assertNotNull("toast " + toast(), jsCall("loginSuccess", since, 10000));
            destroyIfFinishing(login);
            UserInfoDbBean saved = UserLoginInfodao.getInstance(RuntimeEnvironment.getApplication()).getUserInfoLast();
            AccountServer.Account acc = AccountServer.account(saved.username);
            assertNotNull(saved.username, acc);
            assertEquals(acc.password, saved.password);
            // A wait of 0 just rereads the loginSuccess call already found above.
            assertEquals(acc.id, userId(jsArg(jsCall("loginSuccess", since, 0))));
        } finally {
            SdkConstants.SDK_DIRECT_LOGIN = false;
        }
    }
}
