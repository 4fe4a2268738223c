package com.ld.sdk.account.adapter;

import android.content.Context;

import com.ld.sdk.account.entry.account.AccountCenterInfo;

/**
 * The upper grid of the user centre: 0 messages (unread count), 1 orders, 2 QQ group.
 */
public class MsgBillQQGridAdapter extends CenterGridAdapter {

    public MsgBillQQGridAdapter(Context context) {
        super(context, new String[]{"消息", "订单", "QQ群"},
                new String[]{"ld_center_icon_msg", "ld_center_icon_orders", "ld_center_icon_qq"});
    }

    @Override
    String getBadge(int position) {
        // Only messages get a badge: the unread count, none at zero, "99+" above 99.
        return position == 0 ? count(AccountCenterInfo.getInstance().msgCount) : null;
    }
}
