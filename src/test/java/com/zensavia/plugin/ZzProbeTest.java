package com.zensavia.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.vallavel.zcwl.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.AppSession;
import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class ZzProbeTest {
    @Test
    public void probe() throws Exception {
        AppHarness.servers();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.waitFor(() -> !AppHarness.loaded().isEmpty(), 10000);
        System.out.println("LOADED " + AppHarness.loaded());
        System.out.println("INIT " + com.drametor.gamesdk.module.init.InitModule.getInstance().getConfigApiStatus() + " " + com.drametor.gamesdk.module.init.InitModule.getInstance().isInitState());
        main.callJavaFunc("login");
        AppHarness.waitFor(() -> false, 3000);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("LOADED " + AppHarness.loaded());
    }
}
