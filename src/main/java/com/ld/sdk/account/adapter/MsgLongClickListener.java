/*
 * Copies the text a message page shows at the moment of the long press to the clipboard under the
 * label "ld" and confirms with a toast, using the adapter's context.
 */
package com.ld.sdk.account.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.ld.sdk.common.util.LdToastUitl;

/**
 * A long press on a message copies its text.
 */
class MsgLongClickListener implements View.OnLongClickListener {
    private final MsgViewPagerAdapter adapter;
    private final MsgViewHolder holder;

    MsgLongClickListener(MsgViewPagerAdapter adapter, MsgViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) adapter.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            // Returning false leaves the press unconsumed and shows no toast.
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("ld", holder.msgContentView.getText()));
        LdToastUitl.ToastMessage(adapter.mContext, "内容已复制");
        // True marks the long press as consumed.
        return true;
    }
}
