package com.vallavel.zcwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.AppSession;
import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        AppHarness.servers();
        AccountServer.reset();
    }

    @Test
    public void startLoadsGamePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean ok = AppHarness.waitFor(() -> !AppHarness.loaded().isEmpty(), 10000);
        System.out.println("LOADED " + AppHarness.loaded());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("REQ " + AccountServer.requests());
        assertTrue(ok);
    }
}
