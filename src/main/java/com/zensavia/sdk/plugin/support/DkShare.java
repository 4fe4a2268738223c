/*
 * Passes ShareParams to plugin 3's share method under the shareParams key. It does nothing when
 * plugin 3 is not loaded or lacks share, and there is no fallback.
 */
package com.zensavia.sdk.plugin.support;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.ShareParams;
import com.zensavia.sdk.plugin.PluginSdk;

public class DkShare {
    private DkShare() {
    }

    /**
     * 分享
     */
    public static void share(ShareParams data) {
        if (PluginSdk.isSupportMethod(3, "share")) {
            CustomData params = new CustomData();
            params.put("shareParams", data);

            PluginSdk.invokeMethod(3, "share", params);
        }
    }
}
