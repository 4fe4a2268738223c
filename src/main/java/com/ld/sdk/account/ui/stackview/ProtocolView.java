package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

/**
 * The agreement summary: agree (111) ticks the agreement box of the page it was opened from,
 * disagree (112) just returns; the full text is action 24.
 */
public class ProtocolView extends LoadingView {

    /**
     * Each button is only bound to its action number; the page keeps no state of its own.
     */
    public ProtocolView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_protocol");
        bind("full_link", 24);
        bind("agree_btn", 111);
        bind("disagree_btn", 112);
    }
}
