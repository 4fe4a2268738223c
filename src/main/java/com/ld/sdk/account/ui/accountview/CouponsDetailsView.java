/*
 * Renders one CouponItem handed in by setData; resetView redraws the same item, and nothing is
 * drawn until setData has been called. The item is passed through FileUtil.convertCoupon first,
 * and the type of the result picks the kind, value and condition texts.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.common.util.CouponFormatUtil;
import com.ld.sdk.common.util.FileUtil;

/**
 * One coupon in full: its kind, value, condition, validity, the games it is for and its text.
 */
public class CouponsDetailsView extends BaseAccountView {
    private CouponItem item;

    public CouponsDetailsView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_account_coupon_details_view", "优惠券详情");
    }

    public void setData(CouponItem item) {
        this.item = item;
        show();
    }

    @Override
    public void resetView() {
        show();
    }

    private void show() {
        if (item == null) {
            return;
        }
        CouponItem coupon = FileUtil.convertCoupon(item);
        String kind;
        String value;
        String condition;
        // Types 1 and 4 get their own texts; any other type, 2 or an unknown one, is shown as a
        // full-reduction coupon with couponCondition as its threshold.
        switch (coupon.couponType) {
            case 1:
                kind = "折扣券";
                value = coupon.name;
                // A maxLimit of 0 means the discount has no cap and reads "无门槛".
                condition = coupon.maxLimit != 0 ? "最高抵扣" + CouponFormatUtil.formatAmount(coupon.maxLimit) + "元" : "无门槛";
                break;
            case 4:
                kind = "现金券";
                value = "￥" + coupon.name;
                condition = "任意金额可用，余额：" + CouponFormatUtil.formatAmount(coupon.remainingAmount) + "元";
                break;
            default:
                kind = "满减券";
                value = "￥" + coupon.name;
                condition = "满 " + coupon.couponCondition + " 元可用";
                break;
        }
        text("detail_type").setText(coupon.isexired == 1 ? kind + "（已失效）" : kind);
        text("detail_name").setText(value);
        text("detail_condition").setText(condition);
        text("detail_deadline").setText(coupon.isDate == 0 ? "有效期至：永久有效"
                : "有效期至：" + FileUtil.formatDate(coupon.minDate + "000"));
        text("detail_games").setText("适用游戏：" + (coupon.gameName == null || coupon.gameName.equals("") ? "全部游戏" : coupon.gameName));
        text("detail_desc").setText(coupon.couponDesc == null ? "" : coupon.couponDesc);
    }
}
