/*
 * Tests plug-in routing by type number. After the game page loads, ZensaVia must find, check and
 * invoke the plug-ins the shipped config lists, while an unlisted type gives false or null
 * everywhere. Invoke results must reach the plug-in and the page. A separately built PluginFactory
 * must fall back to the built-in list when SDK_REPACK is false. Static flags changed here are put
 * back, because later tests read them.
 */
package com.zensavia.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallavel.zcwl.MainActivity;
import com.zensavia.plugin.YouwangSDKPayPlugin;
import com.zensavia.plugin.YouwangSDKUpdatePlugin;
import com.zensavia.plugin.YouwangSDKUserPlugin;
import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.model.CustomData;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AccountServer;
import stubs.AppSession;
import testsupport.AppHarness;

/** Plug-in routing over the plug-ins the config lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class PluginRoutingTest {
    @Test
    public void routesOverTheListedPlugins() {
        // Servers and accounts are reset here rather than in a @Before, since only this test needs
        // them.
        AppHarness.servers();
        AccountServer.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The plug-in lists are checked only after the game page has loaded, waiting up to 10000
        // ms.
        assertTrue(AppHarness.waitFor(() -> !AppHarness.loaded().isEmpty(), 10000));
        ZensaVia z = ZensaVia.getInstance();

        // assets/dk_plugin_config.xml (DK_SDK_REPACK=true): type 0 built-in, 1/2/5 the channel's
        assertTrue(z.getPluginList(0).get(0) instanceof DkDefaultPlugin);
        // Types 1, 2 and 5 each resolve to the channel's user, pay and update plug-ins as the
        // first entry of their lists.
        assertTrue(z.getPluginList(1).get(0) instanceof YouwangSDKUserPlugin);
        assertTrue(z.getPluginList(2).get(0) instanceof YouwangSDKPayPlugin);
        assertTrue(z.getPluginList(5).get(0) instanceof YouwangSDKUpdatePlugin);
        assertTrue(z.isSupportPlugin(1) && z.isLoadedPlugin(1));
        // Type 7 is absent from the config. The support and loaded checks give false, and the list
        // lookup gives null rather than an empty list.
        assertFalse(z.isSupportPlugin(7));
        assertFalse(z.isLoadedPlugin(7));
        assertNull(z.getPluginList(7));

        assertTrue(z.isSupportPluginMethod(0, "startup"));
        assertTrue(z.isSupportPluginMethod(1, "login"));
        assertFalse(z.isSupportPluginMethod(0, "noSuchMethod"));
        assertFalse(z.isSupportPluginMethod(7, "exitGame"));
        // Invoking a method on an unlisted type returns null instead of throwing.
        assertNull(z.invokePluginMethod(7, "exitGame"));

        // invoke reaches the plug-in with its data ...
        CustomData quick = new CustomData();
        // The plug-in reads the "quickLogin" key from the CustomData, and false clears the static
        // SDK_QUICK_LOGIN flag.
        quick.put("quickLogin", false);
        z.invokePluginMethod(0, "setQuickLogin", quick);
        assertFalse(SdkConstants.SDK_QUICK_LOGIN);
        // Put back to true because the flag is static and later tests in the same JVM would see
        // false.
        SdkConstants.SDK_QUICK_LOGIN = true;
        // ... and its answer reaches the game page: no role data -> submitFailed
        z.invokePluginMethod(1, "submitRoleInfo");
        // Waits up to 3000 ms for the page to receive submitFailed, which shows the plug-in's
        // answer reaches the game page.
        assertNotNull(AppHarness.jsCall("submitFailed", 3000));
    }

    @Test
    public void builtInListWhenNotRepacked() throws Exception {
        // A factory built by reflection keeps the shared instance and its repacked list untouched.
        Constructor<PluginFactory> ctor = PluginFactory.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        PluginFactory factory = ctor.newInstance();
        // Reset to true in finally so an exception while loading cannot leave later tests on the
        // built-in list.
        SdkConstants.SDK_REPACK = false;
        try {
            factory.loadPluginInfo(RuntimeEnvironment.getApplication());
        } finally {
            SdkConstants.SDK_REPACK = true;
        }
        // Names are available right after loadPluginInfo; plug-in objects exist only after
        // initAllPlugins below.
        assertEquals("com.zensavia.sdk.plugin.DkDefaultPlugin", factory.getPluginNameList(0).get(0));
        assertFalse(factory.isSupportPlugin(1));
        factory.initAllPlugins(null);
        assertTrue(factory.getPluginList(0).get(0) instanceof DkDefaultPlugin);
    }
}
