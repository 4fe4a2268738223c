/*
 * Finds each child view of one message page once, by resource name with the adapter's context, so
 * the adapter and the listeners that hold this holder reach them directly.
 */
package com.ld.sdk.account.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceUtil;

/**
 * The child views of one message page (ld_dialog_msg_item_layout), found by name.
 */
class MsgViewHolder {
    final MsgViewPagerAdapter adapter;
    View msgBadgeView;
    ImageView msgImageView;
    TextView msgContentView;
    TextView msgTimeView;
    View msgDetailView;

    MsgViewHolder(MsgViewPagerAdapter adapter, View layout) {
        this.adapter = adapter;
        // The image and text views are cast; a view of another type under those names throws
        // ClassCastException here.
        msgBadgeView = ResourceUtil.findViewByName(adapter.mContext, "msg_badge", layout);
        msgImageView = (ImageView) ResourceUtil.findViewByName(adapter.mContext, "msg_image", layout);
        msgContentView = (TextView) ResourceUtil.findViewByName(adapter.mContext, "msg_content", layout);
        msgTimeView = (TextView) ResourceUtil.findViewByName(adapter.mContext, "msg_time", layout);
        msgDetailView = ResourceUtil.findViewByName(adapter.mContext, "msg_detail", layout);
    }
}
