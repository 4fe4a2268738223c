/*
 * Holds the child views of one coupon row so that CouponsAdapter.getView can fill a recycled row
 * without looking its views up again. Each view is found by its resource name through
 * ResourceUtil, using the owning adapter's context.
 */
package com.ld.sdk.account.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceUtil;

class CouponViewHolder {
    public View backgroundView;
    public TextView nameView;
    public TextView typeView;
    public TextView currencyView;
    public TextView deadlineView;
    public TextView descView;
    public TextView conditionView;
    public TextView oldAmountView;
    public ImageView bgImageView;

    public View typeBgLayout;
    public TextView typeNameView;

    final CouponsAdapter couponsAdapter;

    /**
     * Needs couponsAdapter.mContext to be set already, because every lookup uses it. Each cast
     * throws ClassCastException if the layout gives a name to a view of another type. currencyView
     * is looked up under the name "typeView1", and oldAmountView under "old_amount".
     */
    public CouponViewHolder(CouponsAdapter couponsAdapter, View convertView) {
        this.couponsAdapter = couponsAdapter;
        this.backgroundView = ResourceUtil.findViewByName(couponsAdapter.mContext, "backgroundView", convertView);
        this.nameView = (TextView) ResourceUtil.findViewByName(couponsAdapter.mContext, "nameView", convertView);
        this.typeView = (TextView) ResourceUtil.findViewByName(couponsAdapter.mContext, "typeView", convertView);
        this.currencyView = (TextView) ResourceUtil.findViewByName(couponsAdapter.mContext, "typeView1", convertView);
        this.deadlineView = (TextView) ResourceUtil.findViewByName(couponsAdapter.mContext, "deadlineView", convertView);
        this.descView = (TextView) ResourceUtil.findViewByName(couponsAdapter.mContext, "descView", convertView);
        this.conditionView = (TextView) ResourceUtil.findViewByName(couponsAdapter.mContext, "conditionView", convertView);
        this.oldAmountView = (TextView) ResourceUtil.findViewByName(couponsAdapter.mContext, "old_amount", convertView);
        this.bgImageView = (ImageView) ResourceUtil.findViewByName(couponsAdapter.mContext, "bg_img", convertView);
        this.typeBgLayout = ResourceUtil.findViewByName(couponsAdapter.mContext, "type_bg_layout", convertView);
        this.typeNameView = (TextView) ResourceUtil.findViewByName(couponsAdapter.mContext, "type_name", convertView);
    }
}
