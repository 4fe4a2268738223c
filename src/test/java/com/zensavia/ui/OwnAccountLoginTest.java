/*
 * Tests login on the SDK's own account screens, from the game page's login call through to the
 * loginSuccess or loginCancel the page receives. It covers password login and the saved record,
 * quick login with a saved account, field checks, a wrong password and back, and a captcha step
 * after repeated failures. It also covers how saved accounts are stored, offered and deleted,
 * choosing among accounts bound to one mobile number, querying user info, switching account, and
 * losing the session on the server. Screens are opened, found and driven with helpers inherited
 * from OwnAccountTestBase.
 */
package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.listener.QueryUserInfoListener;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.ui.activity.DkLoginActivity;
import com.zensavia.ui.activity.DkWebCaptchaActivity;
import com.zensavia.ui.bean.db.UserInfoDbBean;
import com.zensavia.ui.db.DbHelper;
import com.zensavia.ui.db.UserLoginInfodao;
import com.zensavia.ui.helper.SpHelper;
import com.zensavia.ui.helper.web.JsForWebCaptchaHelper;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import testsupport.AppHarness;

/** Login on the SDK's own account screens, from the game page's "login" through to loginSuccess. */
public class OwnAccountLoginTest extends OwnAccountTestBase {

    /**
     * The page's argument is a JSON string literal whose content is itself a JSON object, so
     * nextValue yields a String that is parsed a second time, as in "{\"userId\":...}".
     */
    private static JSONObject json(String jsArg) throws Exception {
        return new JSONObject((String) new JSONTokener(jsArg).nextValue());
    }

    @Test
    public void passwordLoginReachesGameAndIsSaved() throws Exception {
        AccountServer.Account acc = AccountServer.createAccount("tester01", "abc12345");
        JSONObject user = json(loginWith("tester01", "abc12345"));
        assertEquals(acc.id, user.getString("userId"));
        assertFalse(user.getString("token").isEmpty());
        // The last saved record gives back the username and password as typed, although the raw
        // table holds them in another form (see savedAccountsOfferedAndDeleted).
        UserInfoDbBean saved = UserLoginInfodao.getInstance(RuntimeEnvironment.getApplication()).getUserInfoLast();
        assertEquals("tester01", saved.username);
        assertEquals("abc12345", saved.password);
    }

    @Test
    public void quickLoginWithSavedAccount() throws Exception {
        AccountServer.Account acc = AccountServer.createAccount("tester01", "abc12345");
        // Saving before the screen opens makes it start on the quick-login view for this account.
        UserLoginInfodao.getInstance(RuntimeEnvironment.getApplication()).saveUserLoginInfo("tester01", "abc12345");
        int since = mark();
        DkLoginActivity quick = openLogin();
        View fast = find(quick, "fastLoginView");
        assertEquals(View.VISIBLE, fast.getVisibility());
        assertEquals("tester01", ((TextView) find(fast, "tv_fastUserName")).getText().toString());
        // The login request must reach the server first; then the loop is idled for the
        // quick-login delay, after which loginSuccess arrives and the screen finishes.
        assertTrue(AppHarness.waitFor(() -> AccountServer.requests().stream().anyMatch(r -> r.startsWith("user/login")), 5000));
        idle(SdkConstants.SDK_QUICK_LOGIN_DELAY_MILLIS);
        assertEquals(acc.id, json(jsArg(jsCall("loginSuccess", since, 3000))).getString("userId"));
        assertTrue(quick.isFinishing());
    }

    @Test
    public void fieldChecksWrongPasswordAndBack() {
        AccountServer.createAccount("tester01", "abc12345");
        int since = mark();
        DkLoginActivity login = openLogin();
        View loginView = find(login, "loginView");
        // The screen can open on the register view; its back link shows the login view.
        click(find(login, "userNameRegisterView"), "ll_uRegisterBackLogin");
        assertEquals(View.VISIBLE, loginView.getVisibility());
        fill(loginView, "et_loginAccount", "tester01");
        // With a valid account and an empty password, the password toast appears at once with no
        // wait, so this check runs before any request.
        fill(loginView, "et_loginPwd", "");
        agree(loginView);
        click(loginView, "btn_loginSubmit");
        assertEquals("请输入密码", toast());
        // "ab" has 2 characters, below the 6 to 16 the account rule allows, so the format toast
        // appears without a server round trip.
        fill(loginView, "et_loginAccount", "ab");
        fill(loginView, "et_loginPwd", "abc12345");
        click(loginView, "btn_loginSubmit");
        assertEquals("账号只能由6至16位英文或数字组成", toast());
        fill(loginView, "et_loginAccount", "tester01");
        fill(loginView, "et_loginPwd", "wrong999");
        click(loginView, "btn_loginSubmit");
        // A wrong password needs the server's answer, so the test waits up to 5000 ms for the
        // toast; the screen stays open and no loginSuccess comes within 300 ms.
        assertTrue(AppHarness.waitFor(() -> "账号或密码错误".equals(toast()), 5000));
        assertFalse(login.isFinishing());
        assertNull(jsCall("loginSuccess", since, 300));

        // Back closes the screen, and the page then receives loginCancel.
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
        // Each failed attempt uses a different password, and the toast is reset first so each wait
        // sees that attempt's own toast, not the one before.
        for (int i = 0; i < AccountServer.STRICT_AFTER_FAILURES; i++) {
            fill(loginView, "et_loginPwd", "wrong99" + i);
            ShadowToast.reset();
            click(loginView, "btn_loginSubmit");
            assertTrue("toast " + i, AppHarness.waitFor(() -> toast() != null, 5000));
        }
        // The correct password now leads to the captcha screen instead of loginSuccess.
        fill(loginView, "et_loginPwd", "abc12345");
        click(loginView, "btn_loginSubmit");
        AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        // The login screen is paused by hand, as the system would do when the captcha screen comes
        // on top.
        controller(login).pause();
        DkWebCaptchaActivity captcha = started(DkWebCaptchaActivity.class);
        assertNull(jsCall("loginSuccess", since, 300));

        WebView page = find(captcha, "wv_content");
        JsForWebCaptchaHelper js = (JsForWebCaptchaHelper) shadowOf(page).getJavascriptInterface("zensavia");
        // Passing the server's ticket for the same key finishes the captcha screen, and after the
        // login screen resumes the page gets loginSuccess within 5000 ms.
        js.dkGetCaptcha("r1", AccountServer.captchaTicket("r1"));
        assertTrue(AppHarness.waitFor(captcha::isFinishing, 5000));
        destroyIfFinishing(captcha);
        controller(login).resume();
        assertEquals(acc.id, json(jsArg(jsCall("loginSuccess", since, 5000))).getString("userId"));
    }

    @Test
    public void savedAccountsOfferedAndDeleted() throws Exception {
        AccountServer.createAccount("tester01", "abc12345");
        AccountServer.createAccount("tester02", "xyz98765");
        UserLoginInfodao dao = UserLoginInfodao.getInstance(RuntimeEnvironment.getApplication());
        dao.saveUserLoginInfo("tester01", "abc12345");
        dao.saveUserLoginInfo("tester02", "xyz98765");
        Field helper = UserLoginInfodao.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        // Reads the table directly. No stored username starts with the plain name, and every
        // password starts with "@" and does not contain the plain text, so the dao encodes on save
        // and decodes on read.
        try (Cursor rows = ((DbHelper) helper.get(dao)).getReadableDatabase().rawQuery("select username, password from userlogin", null)) {
            while (rows.moveToNext()) {
                assertFalse(rows.getString(0).startsWith("tester"));
                assertTrue(rows.getString(1).startsWith("@") && !rows.getString(1).contains("abc12345"));
            }
        }
        // as on a first run on a device with its shared storage mounted: the saved accounts stay in the app's own folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Resets the saved-storage status to 0 with shared storage mounted. The database path must
        // still lie under the app's own data folder.
        SpHelper.putInteger("DB_SAVE_STATUS", 0);
        DbHelper db = (DbHelper) helper.get(dao);
        Field context = DbHelper.class.getDeclaredField("mContext");
        context.setAccessible(true);
        String path = db.getReadableDatabase().getPath();
        assertTrue(path, path.startsWith(((Context) context.get(db)).getApplicationInfo().dataDir));

        // quick login starts with the last account; the player changes account instead
        DkLoginActivity login = openLogin();
        // Quick login offers tester02, the account saved last.
        View fast = find(login, "fastLoginView");
        assertEquals(View.VISIBLE, fast.getVisibility());
        assertEquals("tester02", ((TextView) find(fast, "tv_fastUserName")).getText().toString());
        // Changing account shows the login view with the last account filled in.
        click(fast, "tv_fastChangeCount");
        View loginView = find(login, "loginView");
        assertEquals(View.VISIBLE, loginView.getVisibility());
        assertEquals("tester02", ((EditText) find(loginView, "et_loginAccount")).getText().toString());

        click(loginView, "iv_loginUserSelect");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), "lv_account_list");
        // Both saved accounts are listed with the newest first: row 1 is tester01, and row 0 is
        // tester02, which is deleted below.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("tester01", ((TextView) find(row, "tv_username")).getText().toString());
        // Picking a row fills in that account's saved password.
        list.performItemClick(row, 1, 1);
        assertEquals("abc12345", ((EditText) find(loginView, "et_loginPwd")).getText().toString());

        click(loginView, "iv_loginUserSelect");
        find(list.getAdapter().getView(0, null, list), "iv_delete").performClick();
        // Deleting a row removes the account from the dao, leaving one.
        assertFalse(dao.findUserLoginInfoByName("tester02"));
        assertEquals(1, dao.getUserLoginInfo().size());
        idle(SdkConstants.SDK_QUICK_LOGIN_DELAY_MILLIS);
        // Even after the full quick-login delay no loginSuccess arrives, because changing account
        // stopped the automatic login.
        assertNull(AppHarness.jsCall("loginSuccess", 300));
    }

    @Test
    public void severalAccountsOnOneMobile() throws Exception {
        AccountServer.createAccount("player01", "abc12345");
        AccountServer.Account second = AccountServer.createAccount("player02", "abc12345");
        AccountServer.bindMobile("player01", "13800000001");
        AccountServer.bindMobile("player02", "13800000001");
        DkLoginActivity login = openLogin();
        View loginView = find(login, "loginView");
        click(find(login, "userNameRegisterView"), "ll_uRegisterBackLogin");
        fill(loginView, "et_loginAccount", "13800000001");
        fill(loginView, "et_loginPwd", "abc12345");
        agree(loginView);
        // Taken after the fields are filled, so only calls caused by the submit below count.
        int since = mark();
        click(loginView, "btn_loginSubmit");
        View select = find(login, "selectAccountView");
        // One mobile number with two accounts and the same password brings up the select view
        // listing both accounts.
        assertTrue(AppHarness.waitFor(() -> select.getVisibility() == View.VISIBLE, 5000));
        ListView list = find(select, "lv_account_list");
        assertEquals(2, list.getAdapter().getCount());
        // Choosing row 1 and submitting logs in as player02, whose id the page receives.
        list.getAdapter().getView(1, null, list).performClick();
        click(select, "btn_submit");
        assertEquals(second.id, json(jsArg(jsCall("loginSuccess", since, 5000))).getString("userId"));
    }

    @Test
    public void userInfoSwitchAccountAndExpiredSession() throws Exception {
        AccountServer.Account acc = AccountServer.createAccount("tester01", "abc12345");
        AccountServer.bindMobile("tester01", "13800000002");
        AccountServer.setIdcard("tester01", "1");
        loginWith("tester01", "abc12345");
        // One-element arrays hold the listener's results, because the anonymous class can only
        // capture effectively final variables.
        UserInfo[] info = new UserInfo[1];
        int[] failed = new int[1];
        ZensaVia.getInstance().setQueryUserInfoListener(new QueryUserInfoListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                info[0] = userInfo;
            }

            @Override
            public void onFailed(int code, String msg) {
                failed[0] = code;
            }
        });
        // The query answers through the listener, so the test waits up to 5000 ms for a result.
        ZensaVia.getInstance().queryUserInfo();
        assertTrue(AppHarness.waitFor(() -> info[0] != null, 5000));
        assertEquals(acc.id, info[0].userId);
        assertEquals("1", info[0].idcard);
        // The id card and mobile set on the server before login come back in the user info.
        assertTrue(info[0].isBindingMobile);

        int since = mark();
        ZensaVia.getInstance().switchAccount();
        assertNotNull(jsCall("switchSuccess", since, 5000));
        // After switchSuccess the game page loads a second time.
        assertTrue("page reloads", AppHarness.waitFor(() -> gameLoads() == 2, 5000));

        // the server no longer knows the session: the query fails and the player is logged out
        loginWith("tester01", "abc12345");
        // Resetting the server forgets the session just made, so the query that follows fails with
        // code 1002 and the page gets logoutSuccess.
        AccountServer.reset();
        since = mark();
        ZensaVia.getInstance().queryUserInfo();
        assertTrue(AppHarness.waitFor(() -> failed[0] == 1002, 5000));
        assertNotNull(jsCall("logoutSuccess", since, 5000));
    }
}
