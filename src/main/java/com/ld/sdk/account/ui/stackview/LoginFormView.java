package com.ld.sdk.account.ui.stackview;

import android.content.Context;
import android.view.View;

/**
 * A sign-in form page: Enter submits it (LoginActivity).
 */
public abstract class LoginFormView extends LoadingView {

    /**
     * layout is the page's layout name, passed to LoadingView unchanged.
     */
    protected LoginFormView(Context context, View.OnClickListener listener, String layout) {
        super(context, listener, layout);
    }
}
