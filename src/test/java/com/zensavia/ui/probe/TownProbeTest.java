package com.zensavia.ui.probe;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.plugin.PluginFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TownProbeTest {
    @Test
    public void probe() {
        SdkConstants.SDK_REPACK = false;
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
        System.out.println("PROBE type1=" + PluginFactory.getInstance().isSupportPlugin(1) + " names1=" + PluginFactory.getInstance().getPluginNameList(1));
    }
}
