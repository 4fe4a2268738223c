/*
 * Walks the pages of LoginActivity against a local account server, using LdTestBase's helpers to
 * init with the app secret, open the login page, type into and click views by id name, and read
 * toasts and recorded login results. Each recorded result is a string array: a status first ("0"
 * for a sign-in, the logout code after a logout), then uid, timestamp and sign, as the first test
 * checks. launch() opens a page directly by page id and checks that LoginActivity.launch starts it
 * for result with that id as request code; result() reads the status the page returns on
 * finishing. LdServer keeps accounts, flags and the last SMS code per purpose and phone, which the
 * tests read to type valid codes.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.ld.sdk.account.AccountApiImpl;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.LdServer;
import testsupport.AppHarness;

/** The LD sign-in pages of LoginActivity, from showLoginView to the LoginCallBack. */
@RunWith(RobolectricTestRunner.class)
public class LdLoginTest extends LdTestBase {
    private static final String PHONE = "13800138000";

    @Test
    public void passwordLoginThenTokenLoginThenRefusedToken() {
        String uid = LdServer.addAccount("player01", "pass1234", "");
        assertEquals(0, init(SECRET));
        LoginActivity login = showLogin();
        type(login, "account_edit", "player01");
        type(login, "password_edit", "wrong");
        click(login, "login_btn");
        // With the agreement box unticked the click is refused; once it is ticked, the wrong
        // password gets its own error and no login is recorded.
        assertTrue(toast("请先阅读并同意用户协议"));
        check(login, "agreement_check");
        click(login, "login_btn");
        assertTrue(toast("账号或密码错误"));
        assertTrue(logins.isEmpty());
        assertFalse(login.isFinishing());

        type(login, "account_edit", "");
        click(login, "login_btn");
        assertTrue(toast("请输入账号"));
        type(login, "account_edit", "player01");
        type(login, "password_edit", "pass1234");
        // Enter on the keyboard submits the form just like the login button.
        login.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Called with the number of results already recorded, none here.
        String[] ok = nextLogin(0);
        assertEquals("0", ok[0]);
        assertEquals(uid, ok[1]);
        // The sign is md5 of "uid=<uid>&timestamp=<ts>" with the secret appended; for uid 7 and
        // timestamp 100 that is md5("uid=7&timestamp=100" + SECRET).
        assertEquals(AccountApiImpl.md5("uid=" + uid + "&timestamp=" + ok[2] + SECRET), ok[3]);
        assertTrue(login.isFinishing());

        // the saved session signs in by its token, no form
        LoginActivity auto = showLogin();
        // No login button: the saved session signs in by token without showing the form.
        assertNull(v(auto, "login_btn"));
        String[] again = nextLogin(1);
        assertEquals("0", again[0]);
        assertEquals(uid, again[1]);
        assertTrue(auto.isFinishing());

        // a token the server no longer knows drops back to the form with the account filled in
        LdServer.reset();
        // After the reset the server no longer knows the token, so the page toasts, shows the form
        // with the saved account name, and no third result is recorded.
        LoginActivity refused = showLogin();
        assertTrue(toast("登录已失效，请重新登录"));
        assertTrue(AppHarness.waitFor(() -> v(refused, "login_btn") != null, 3000));
        assertEquals("player01", text(refused, "account_edit"));
        assertEquals(2, logins.size());
        // and next time it does not try by itself
        assertNotNull(v(showLogin(), "login_btn"));
    }

    @Test
    public void smsLoginAsksRealNameWithCheckedIdCard() {
        LdServer.setRequireRealName(true);
        assertEquals(0, init(SECRET));
        LoginActivity login = showLogin();
        click(login, "captcha_login");
        // Ten digits, one short, so the phone check refuses it before a code is sent.
        type(login, "phone_edit", "1380013800");
        click(login, "captcha_get_code");
        assertTrue(toast("请输入正确的手机号"));
        type(login, "phone_edit", PHONE);
        click(login, "captcha_get_code");
        assertTrue(toast("验证码已发送"));
        // a code the server did not send
        type(login, "code_edit", "000000".equals(LdServer.lastSmsCode("login", PHONE)) ? "111111" : "000000");
        check(login, "agreement_check");
        click(login, "login_btn");
        // The code typed above is "000000" unless the last code sent was exactly that, in which
        // case it is "111111", so it never matches.
        assertTrue(toast("验证码错误"));

        click(login, "captcha_get_code");
        AppHarness.waitFor(() -> LdServer.lastSmsCode("login", PHONE) != null, 3000);
        type(login, "code_edit", LdServer.lastSmsCode("login", PHONE));
        click(login, "login_btn");
        assertTrue(AppHarness.waitFor(() -> v(login, "id_card_edit") != null, 5000));
        // Back does not leave the real-name page; the login only completes through submit.
        login.onBackPressed();
        assertNotNull("back stays on the real-name page", v(login, "id_card_edit"));
        type(login, "name_edit", "张三");
        // This id number is refused and no result arrives; the next one passes and yields a "0"
        // result.
        type(login, "id_card_edit", "110101199003070001");
        click(login, "submit_btn");
        assertTrue(toast("身份证号错误"));
        assertTrue(logins.isEmpty());
        type(login, "id_card_edit", "11010519491231002X");
        int before = logins.size();
        click(login, "submit_btn");
        assertEquals("0", nextLogin(before)[0]);
    }

    @Test
    public void registerGuestBindAndThirdParty() {
        assertEquals(0, init(SECRET));
        LoginActivity login = showLogin();
        click(login, "wx_login");
        // The third-party button ends in a toast and records no login.
        assertTrue(toast("未安装微信"));

        click(login, "register_btn");
        // Two chars fails the account rule; "newplayer" passes it, and the mismatched confirmation
        // is caught next.
        type(login, "account_edit", "ab");
        click(login, "register_btn");
        assertTrue(toast("账号为6-20位字母、数字或下划线"));
        type(login, "account_edit", "newplayer");
        type(login, "password_edit", "secret12");
        type(login, "confirm_edit", "secret13");
        click(login, "register_btn");
        assertTrue(toast("两次输入的密码不一致"));
        type(login, "confirm_edit", "secret12");
        check(login, "agreement_check");
        click(login, "register_btn");
        String[] reg = nextLogin(0);
        assertEquals("0", reg[0]);

        // quick play as guest: the server wants the guest bound first
        LdServer.setGuestBindRequired(true);
        // Logout with code 3 clears the session, so the guest button runs a fresh guest login,
        // which the server now sends to the bind page first.
        AccountApiImpl.getInstance().logout(game, 3);
        LoginActivity guest = showLogin();
        click(guest, "guest_login");
        assertTrue(AppHarness.waitFor(() -> v(guest, "guest_bind_get_code") != null, 5000));
        type(guest, "phone_edit", PHONE);
        click(guest, "guest_bind_get_code");
        AppHarness.waitFor(() -> LdServer.lastSmsCode("bind", PHONE) != null, 3000);
        type(guest, "code_edit", LdServer.lastSmsCode("bind", PHONE));
        type(guest, "password_edit", "guest123");
        int before = logins.size();
        click(guest, "submit_btn");
        String[] bound = nextLogin(before);
        assertEquals("0", bound[0]);
        // After binding, the session's user name is the bound phone number.
        assertEquals(PHONE, SdkSetting.getInstance().getSession().userName);
    }

    @Test
    public void protocolPickerAndSwitch() {
        LdServer.addAccount("player01", "pass1234", "");
        LdServer.addAccount("player02", "pass1234", "");
        assertEquals(0, init(SECRET));
        formLogin(showLogin(), "player01", "pass1234");
        // Each logout adds a result carrying its code, so the list runs login, "2", login, "3" at
        // indices 0 to 3.
        AccountApiImpl.getInstance().logout(game, 2);
        assertEquals("2", logins.get(1)[0]);
        formLogin(showLogin(), "player02", "pass1234");
        AccountApiImpl.getInstance().logout(game, 3);
        assertEquals("3", logins.get(3)[0]);

        LoginActivity login = showLogin();
        CheckBox box = (CheckBox) v(login, "agreement_check");
        // Unticked by hand so the agreement page's disagree and agree buttons can be seen to set
        // the box.
        box.setChecked(false);
        click(login, "agreement_link");
        click(login, "disagree_btn");
        assertFalse(((CheckBox) v(login, "agreement_check")).isChecked());
        click(login, "agreement_link");
        click(login, "agree_btn");
        assertTrue(((CheckBox) v(login, "agreement_check")).isChecked());
        // opened from outside on the protocol page: agreeing goes to the form, ticked
        LoginActivity protocol = launch(110);
        click(protocol, "agree_btn");
        assertTrue(((CheckBox) v(protocol, "agreement_check")).isChecked());

        // picker from the form fills the form with the chosen account
        click(login, "account_list");
        // One row per saved account, two here; row 1 is player01, which fills the form.
        android.view.ViewGroup list = (android.view.ViewGroup) v(login, "account_list_layout");
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(id("item_name")).performClick();
        settle(50);
        assertEquals("player01", text(login, "account_edit"));
    }

    @Test
    public void externalPagesBindPhoneResetPasswordAndForm() {
        LdServer.addAccount("player01", "pass1234", "");
        assertEquals(0, init(SECRET));
        formLogin(showLogin(), "player01", "pass1234");

        // 42: bind a phone to the signed-in account
        LoginActivity bind = launch(42);
        type(bind, "phone_edit", PHONE);
        click(bind, "bind_phone_get_code");
        AppHarness.waitFor(() -> LdServer.lastSmsCode("bind", PHONE) != null, 3000);
        type(bind, "code_edit", LdServer.lastSmsCode("bind", PHONE));
        click(bind, "submit_btn");
        // 0 is the status each successful page returns here; result() gives -1 when the page set
        // no status.
        assertEquals(0, result(bind));

        // 41: forgotten password by the phone, then 109 sets the new one
        LoginActivity find = launch(41);
        // The find page opens with the phone bound just before already filled in.
        assertEquals(PHONE, text(find, "phone_edit"));
        click(find, "find_account_password_get_code");
        AppHarness.waitFor(() -> LdServer.lastSmsCode("find", PHONE) != null, 3000);
        type(find, "code_edit", LdServer.lastSmsCode("find", PHONE));
        click(find, "next_btn");
        assertTrue(AppHarness.waitFor(() -> v(find, "confirm_edit") != null, 5000));
        type(find, "password_edit", "newpass1");
        type(find, "confirm_edit", "newpass1");
        click(find, "submit_btn");
        assertEquals(0, result(find));

        // 52: the account form; the new password signs in
        LoginActivity form = launch(52);
        assertNotNull(v(form, "login_btn"));
        int before = logins.size();
        type(form, "account_edit", "player01");
        type(form, "password_edit", "pass1234");
        check(form, "agreement_check");
        click(form, "login_btn");
        // The old password is now refused; the new one signs in, adding exactly one result.
        assertTrue(toast("账号或密码错误"));
        assertEquals("0", formLogin(form, "player01", "newpass1")[0]);
        assertEquals(before + 1, logins.size());
    }

    @Test
    public void forcedPhoneBindAndOutsideAccountSwitch() {
        LdServer.addAccount("player01", "pass1234", "");
        LdServer.setForceBindPhone(true);
        assertEquals(0, init(SECRET));
        LoginActivity login = showLogin();
        type(login, "account_edit", "player01");
        type(login, "password_edit", "pass1234");
        check(login, "agreement_check");
        click(login, "login_btn");
        assertTrue(AppHarness.waitFor(() -> v(login, "bind_phone_get_code") != null, 5000));
        // With binding forced the skip button is hidden, and closing the page cancels the login
        // back to the form.
        assertEquals(android.view.View.GONE, v(login, "skip_btn").getVisibility());
        click(login, "close_btn");
        assertTrue(toast("登录失败，请绑定手机！"));
        assertNotNull(v(login, "login_btn"));
        assertTrue(logins.isEmpty());

        click(login, "login_btn");
        assertTrue(AppHarness.waitFor(() -> v(login, "bind_phone_get_code") != null, 5000));
        type(login, "phone_edit", PHONE);
        click(login, "bind_phone_get_code");
        AppHarness.waitFor(() -> LdServer.lastSmsCode("bind", PHONE) != null, 3000);
        type(login, "code_edit", LdServer.lastSmsCode("bind", PHONE));
        click(login, "submit_btn");
        assertEquals("0", nextLogin(0)[0]);
        assertEquals(PHONE, SdkSetting.getInstance().getSession().phone);

        // picker opened from outside: a row goes to the switch page, whose confirm signs that account in
        LoginActivity picker = launch(36);
        android.view.ViewGroup list = (android.view.ViewGroup) v(picker, "account_list_layout");
        list.getChildAt(0).findViewById(1).performClick(); // row ids are position + 1 here
        assertEquals("player01", text(picker, "user_name_text"));
        click(picker, "confirm_btn");
        // Confirming on the switch page signs player01 in as the second result, and the picker
        // page then finishes with status 0.
        assertEquals("0", nextLogin(1)[0]);
        assertEquals(0, result(picker));
    }

    @Test
    public void imagePickAsksCameraThenBroadcastsTheChoice() {
        List<Intent> results = new java.util.ArrayList<>();
        android.content.BroadcastReceiver receiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context c, Intent i) {
                results.add(i);
            }
        };
        // Receives the broadcast the image page sends on finishing; results keep the order of the
        // two runs.
        game.getApplication().registerReceiver(receiver, new android.content.IntentFilter("sdk_chose_pic"));
        LoginActivity denied = launch(10001);
        // Without camera permission the page asks with request code 89; answering -1 (denied)
        // finishes it and broadcasts isSuccess false.
        assertEquals(89, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(89, new String[]{android.Manifest.permission.CAMERA}, new int[]{-1});
        settle(50);
        assertTrue(denied.isFinishing());
        assertFalse(results.get(0).getBooleanExtra("isSuccess", true));

        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        LoginActivity pick = launch(10001);
        // With the permission granted the page starts a gallery pick for result, and the returned
        // URI is passed on in the broadcast.
        ShadowActivity.IntentForResult gallery = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/1")));
        settle(50);
        assertTrue(pick.isFinishing());
        assertTrue(results.get(1).getBooleanExtra("isSuccess", false));
        assertEquals("content://media/external/images/1", results.get(1).getStringExtra("image_uri"));
    }

    private LoginActivity launch(int pageId) {
        // LoginActivity.launch returns false here and starts the page for result from the game;
        // the test builds the activity from that recorded intent.
        assertFalse(LoginActivity.launch(game, pageId));
        ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(pageId, next.requestCode);
        return Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
    }

    private static int result(Activity page) {
        assertTrue(AppHarness.waitFor(page::isFinishing, 5000));
        Intent data = shadowOf(page).getResultIntent();
        // -1 when the page finished without setting a status extra.
        return data.getIntExtra("status", -1);
    }
}
