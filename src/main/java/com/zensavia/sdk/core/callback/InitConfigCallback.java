/*
 * One-method callback that delivers two CustomData configuration maps and a Bundle at once.
 */
package com.zensavia.sdk.core.callback;

import android.os.Bundle;

import com.zensavia.sdk.core.model.CustomData;

public interface InitConfigCallback {
    void onResult(CustomData lbInitConfig, CustomData lbExtConfig, Bundle bundle);
}
