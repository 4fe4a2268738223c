/*
 * Checks two splash screens. The launcher's SplashActivity starts MainActivity exactly once, and
 * closes without starting anything when it is not the task root. The SDK's own splash, with its
 * permission step on and an empty permission list, still goes on to MainActivity. Both tests read
 * started activities from the application shadow and drive the looper with AppHarness.waitFor.
 */
package com.zensavia.youwangsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.vallavel.zcwl.MainActivity;
import com.zensavia.sdk.constant.SdkConstants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppHarness;

/** The launcher splash starts MainActivity once. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void launcherSplashStartsMainActivityOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // The first activity that resolves the launcher intent must be this splash.
        assertEquals(SplashActivity.class.getName(), launchers.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildCount() > 0); // dk_sdk_splash
        // Nothing is started during setup; the start arrives only as the looper runs inside
        // waitFor.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(AppHarness.waitFor(splash::isFinishing, 5000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The condition never holds, so this simply runs the looper for about 1.5 s, letting any
        // second start appear.
        AppHarness.waitFor(() -> false, 1500);
        assertNull(shadowOf(app).getNextStartedActivity());

        // launched again while the app's task already runs: the splash just closes
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class, launch);
        // Set before setup so the activity already sees itself as not the task root while it is
        // created.
        shadowOf(again.get()).setIsTaskRoot(false);
        again.setup();
        assertTrue(again.get().isFinishing());
        AppHarness.waitFor(() -> false, 1500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The SDK's own splash with its permission step switched on and no permission listed goes on into the game. */
    @Test
    public void permissionStepWithNoPermissionsStartsMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // The static settings are saved here and restored in finally, so other tests see their
        // shipped values.
        boolean open = SdkConstants.SDK_SPLASH_OPEN_PERMISSION;
        String permissions = SdkConstants.SDK_PERMISSION;
        SdkConstants.SDK_SPLASH_OPEN_PERMISSION = true;
        SdkConstants.SDK_PERMISSION = "";
        try {
            com.zensavia.ui.activity.SplashActivity splash =
                    Robolectric.buildActivity(com.zensavia.ui.activity.SplashActivity.class).setup().get();
            assertTrue(AppHarness.waitFor(splash::isFinishing, 5000));
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            SdkConstants.SDK_SPLASH_OPEN_PERMISSION = open;
            SdkConstants.SDK_PERMISSION = permissions;
        }
    }
}
