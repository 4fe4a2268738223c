/*
 * Lists the order's coupons under an extra leading "no coupon" row. The adapter calls coupons() on
 * every request, so it always follows the list currently held by orderInfo. The selection lives in
 * each Coupon's selected flag, not in the view. A tap clears all flags through clearCoupons, marks
 * the tapped usable coupon, and reports it to ChargeInfo.onCouponsChange, or reports null for the
 * first row.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.charge.api.ChargeInfo;
import com.ld.sdk.charge.api.ChargeOrder;
import com.ld.sdk.charge.api.Coupon;
import com.ld.sdk.charge.util.AmountUtils;

import java.util.List;

/**
 * The order's coupons: the first row drops the coupon, a usable row chooses it (ChargeInfo.onCouponsChange).
 */
public class CouponsView extends BaseChargeView {
    final ChargeOrder info;
    final ChargeInfo chargeInfo;
    private final CouponsListAdapter adapter;

    public CouponsView(Activity activity, ChargeOrder info, ChargeInfo chargeInfo, int width, int height) {
        super(activity);
        this.info = info;
        this.chargeInfo = chargeInfo;
        ListView listView = new ListView(activity);
        adapter = new CouponsListAdapter();
        listView.setAdapter(adapter);
        // A height of 0 or less means wrap content. A width of 0 or less leaves this view's own
        // layout params to its parent.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, height > 0 ? height : LayoutParams.WRAP_CONTENT));
        if (width > 0) {
            setLayoutParams(new LayoutParams(width, height > 0 ? height : LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns null when orderInfo is missing, and the adapter then counts zero coupons.
     */
    List coupons() {
        return info.orderInfo != null ? info.orderInfo.coupons : null;
    }

    /**
     * Unchecks every coupon and redraws. With no list, it only redraws.
     */
    public void clearCoupons() {
        List list = coupons();
        if (list != null) {
            for (Object o : list) {
                ((Coupon) o).selected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getTitle() {
        return "选择优惠券";
    }

    private class CouponsListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            List list = coupons();
            // Always at least one row. For example, 3 coupons give 4 rows.
            return 1 + (list == null ? 0 : list.size());
        }

        @Override
        public Object getItem(int position) {
            // Positions are shifted by one because row 0 is the "no coupon" entry, which has no
            // Coupon.
            return position == 0 ? null : coupons().get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            final Coupon coupon = (Coupon) getItem(position);
            if (coupon == null) {
                row.setText("不使用优惠券");
                row.setTextColor(Color.parseColor("#333333"));
                // Enabled is set in both branches because a recycled row may come from a disabled,
                // unusable coupon.
                row.setEnabled(true);
            } else {
                row.setText((coupon.selected ? "✓ " : "") + describe(coupon));
                row.setTextColor(Color.parseColor(coupon.usable ? "#FD4E4E" : "#8a8a8a"));
                row.setEnabled(coupon.usable);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an unusable coupon returns early and leaves the current selection
                    // untouched.
                    if (coupon != null && !coupon.usable) {
                        return;
                    }
                    // Clearing before marking keeps at most one coupon selected at a time.
                    clearCoupons();
                    if (coupon != null) {
                        coupon.selected = true;
                    }
                    // Receives null when the first row was tapped.
                    chargeInfo.onCouponsChange(coupon);
                }
            });
            return row;
        }
    }

    /**
     * Builds the row text. For example, a type other than 1 or 4 with threshold 100 and value 20
     * gives "满100元减20元". A payAmount of "1999" cents is appended as 19.99.
     */
    private static String describe(Coupon coupon) {
        String kind;
        if (coupon.type == 1) {
            kind = coupon.value + "折优惠券";
        } else if (coupon.type == 4) {
            kind = "现金抵扣券";
        } else {
            kind = "满" + coupon.threshold + "元减" + coupon.value + "元";
        }
        String text = (coupon.name != null ? coupon.name + "  " : "") + kind;
        if (coupon.payAmount != null) {
            text += "  实付¥" + AmountUtils.centsToYuan(coupon.payAmount);
        }
        if (coupon.minDate != null) {
            text += "  有效期至" + coupon.minDate;
        }
        return coupon.usable ? text : text + "（不可用）";
    }
}
