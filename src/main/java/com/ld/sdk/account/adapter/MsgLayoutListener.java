package com.ld.sdk.account.adapter;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once the message text is laid out, shows the detail link only when the text did not fit in the
 * lines it may take, then stops listening.
 */
class MsgLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MsgViewPagerAdapter adapter;
    private final MsgViewHolder holder;

    MsgLayoutListener(MsgViewPagerAdapter adapter, MsgViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        Layout layout = holder.msgContentView.getLayout();
        // Not laid out yet: keep listening for the next layout pass.
        if (layout == null) {
            return;
        }
        // Removed before deciding, so the check runs once per bound holder.
        holder.msgDetailView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int lines = layout.getLineCount();
        // Either sign counts: more lines than allowed, or an ellipsis on the last line; no lines
        // at all means not cut.
        boolean cut = lines > holder.msgContentView.getMaxLines()
                || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
        holder.msgDetailView.setVisibility(cut ? View.VISIBLE : View.GONE);
    }
}
