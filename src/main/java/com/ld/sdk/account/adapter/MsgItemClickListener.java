package com.ld.sdk.account.adapter;

import android.view.View;

import com.ld.sdk.account.entry.info.AccountMsgInfo;

/**
 * A click on a message (its text or its detail link) carries out the message's jump.
 */
class MsgItemClickListener implements View.OnClickListener {
    private final MsgViewPagerAdapter adapter;
    private final AccountMsgInfo info;

    MsgItemClickListener(MsgViewPagerAdapter adapter, AccountMsgInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The text and its detail link share this listener, so both make the same jump; the
        // clicked view is not used.
        adapter.clickJump(info.jumpType, info.jumpUrl);
    }
}
