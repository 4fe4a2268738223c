package com.ld.sdk.account.adapter;

import android.content.Context;

import com.ld.sdk.account.entry.account.AccountCenterInfo;

/**
 * The function grid of the user centre: 0 gift bags (claimable count, or a dot for claimed gifts
 * not yet looked at), 1 coupons (usable count), 2 LD-bit top-up, 3 VIP.
 */
public class FunctionGridAdapter extends CenterGridAdapter {

    public FunctionGridAdapter(Context context) {
        super(context, new String[]{"礼包", "优惠券", "雷币充值", "VIP"},
                new String[]{"ld_center_icon_gift", "ld_center_icon_coupons", "ld_center_icon_ldbit", "ld_center_icon_vip"});
    }

    @Override
    String getBadge(int position) {
        AccountCenterInfo info = AccountCenterInfo.getInstance();
        switch (position) {
            case 0:
                String gifts = count(info.giftCount);
                // A count wins over the dot; the dot shows only when no claimable gift is counted
                // and giftHot is set.
                return gifts != null ? gifts : info.giftHot ? "" : null;
            case 1:
                return count(info.couponCount);
            // Top-up and VIP never show a badge.
            default:
                return null;
        }
    }
}
