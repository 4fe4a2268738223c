package com.zensavia.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.core.listener.AuthLoginListener;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.ui.OwnAccountTestBase;
import com.zensavia.ui.activity.DkLoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.AppHarness;

/** One-tap login (China Mobile SDK) turned on by DK_SDK_CHINA_MOBILE_AUTH_LOGIN, on a device without a usable SIM. */
public class AuthLoginManagerTest extends OwnAccountTestBase {
    /**
     * What the auth listener heard, in order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    @Override
    public void startGame() throws Exception {
        // A new process: no one-tap state from before; the config loader has read the setting as true.
        Field instance = AuthLoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Set before super.startGame so the init sees the setting on.
        AuthLoginManager.SDK_AUTH_LOGIN = true;
        super.startGame();
    }

    @After
    public void shippedSetting() {
        // Restored so later tests in the same JVM see the setting off.
        AuthLoginManager.SDK_AUTH_LOGIN = false;
    }

    @Test
    public void oneTapLoginWithoutSimReportsFailureAndOpensNoScreen() {
        // ZensaVia.init (from MainActivity) fetched phone/config from the account server and set up the SDK.
        assertTrue("phone/config", AppHarness.waitFor(() -> AuthLoginManager.getInstance().mTokenListener != null, 10000));
        ZensaVia.getInstance().setAuthLoginListener(new AuthLoginListener() {
            @Override public void onSuccess(UserInfo userInfo) { heard.add("success " + userInfo.phone); }
            @Override public void onCancel() { heard.add("cancel"); }
            @Override public void onLogoutAuth() { heard.add("logoutAuth"); }
            @Override public void onFailed(int code, String msg) { heard.add("failed " + code + " " + msg); }
        });
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) idle(100);

        // Without READ_PHONE_STATE the code only asks for it; nothing is reported yet.
        ZensaVia.getInstance().authLogin();
        idle(300);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull("permission request", asked);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        assertTrue(heard.toString(), heard.isEmpty());

        // The player grants it and taps again: the SDK answers 200010 and the game hears the failure.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ZensaVia.getInstance().authLogin();
        assertTrue("listener", AppHarness.waitFor(() -> !heard.isEmpty(), 5000));
        assertEquals(1, heard.size());
        // The code comes from GenAuthnHelper's unavailable answer.
        assertTrue(heard.get(0), heard.get(0).startsWith("failed 200010 "));
        assertTrue(heard.get(0), heard.get(0).contains("SIM"));
        // No fallback: the SDK's own login screen is not opened.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(DkLoginActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }

        // The logout is heard at once; no wait is needed before the check.
        ZensaVia.getInstance().logoutAuth();
        assertEquals("logoutAuth", heard.get(heard.size() - 1));
    }
}
