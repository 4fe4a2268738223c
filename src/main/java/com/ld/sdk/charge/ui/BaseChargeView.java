package com.ld.sdk.charge.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page of the charge screen; its title is shown above it.
 */
public abstract class BaseChargeView extends FrameLayout {

    public BaseChargeView(Context context) {
        super(context);
    }

    /**
     * Read for the header above this page; it may depend on page state.
     */
    public abstract String getTitle();
}
