/*
 * Renders each pay action code in payTypes as a centered text cell and highlights the chosen one.
 * A tap writes the code into the owner's selectedIndex, redraws the grid and asks the owner to
 * refresh its WeChat button.
 */
package com.ld.sdk.charge.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ld.sdk.charge.util.ResUtils;

import java.util.List;

/**
 * The pay-type grid of CouponChargeView. The chosen pay action is kept in owner.selectedIndex.
 */
public class CouponAdapter extends BaseAdapter {
    final CouponChargeView owner;
    final Context context;
    /**
     * Holds Integer pay action codes, which getView and getSelectedPayType cast directly.
     */
    final List payTypes;

    public CouponAdapter(CouponChargeView owner, Context context, List payTypes) {
        this.owner = owner;
        this.context = context;
        this.payTypes = payTypes;
    }

    /**
     * The chosen pay action; the first one when the remembered one is not offered.
     */
    public int getSelectedPayType() {
        // Example: with payTypes [3, 1] and a remembered selectedIndex of 2, this test fails and
        // the method returns 3.
        if (payTypes.contains(owner.selectedIndex)) {
            return owner.selectedIndex;
        }
        // An empty payTypes list makes this throw IndexOutOfBoundsException, so the grid needs at
        // least one pay type.
        return (Integer) payTypes.get(0);
    }

    @Override
    public int getCount() {
        return payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is re-styled below on every bind, so nothing from its previous item is
        // left over.
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final int type = (Integer) payTypes.get(position);
        // 10dp converted to pixels, e.g. 20px at density 2.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setGravity(Gravity.CENTER);
        item.setText(nameOf(type));
        item.setTextColor(Color.parseColor("#333333"));
        item.setBackgroundResource(ResUtils.getResId(context, "drawable", "ld_charge_paytype_bg"));
        // Comparing with getSelectedPayType rather than selectedIndex highlights the fallback
        // first cell when the remembered type is not offered.
        item.setSelected(type == getSelectedPayType());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This order matters: store the choice, redraw every cell so only this one stays
                // selected, then let the owner update its button.
                owner.selectedIndex = type;
                notifyDataSetChanged();
                owner.updateWeixinButton();
            }
        });
        return item;
    }

    /**
     * Codes 5 and 8 share one label. An unknown code shows as its number, e.g. 9 shows "9".
     */
    private static String nameOf(int type) {
        switch (type) {
            case 1:
                return "微信支付";
            case 2:
                return "微信扫码";
            case 3:
                return "支付宝";
            case 4:
                return "支付宝扫码";
            case 5:
            case 8:
                return "雷币支付";
            case 6:
                return "现金券";
            case 7:
                return "扫码支付";
            default:
                return String.valueOf(type);
        }
    }
}
