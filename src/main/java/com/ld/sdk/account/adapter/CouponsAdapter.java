/*
 * Binds a list of CouponItem objects to coupon rows for an AdapterView. getView inflates a row
 * layout, or reuses a recycled one through the CouponViewHolder kept in its tag. It then fills the
 * labels, colours, fade and images from the coupon's type, expiry and date fields. Because rows
 * are recycled, every branch that changes visibility, alpha or images has a counterpart that sets
 * them back. isShowDetailsIcon is fixed when the adapter is built and only chooses which pair of
 * background images is used.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.common.util.CouponFormatUtil;
import com.ld.sdk.common.util.FileUtil;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
    Context mContext;
    private List<CouponItem> itemList;
    private boolean isShowDetailsIcon;

    /**
     * Keeps the given list reference rather than a copy. notifyDataSetChanged makes the attached
     * view call getCount and getView again, so later outside changes to the list show up only
     * after another notify.
     */
    public void updateData(List<CouponItem> itemList)
    {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public CouponsAdapter(Context context, List<CouponItem> itemList, boolean isShowDetailsIcon)
    {
        this.mContext = context;
        this.itemList = itemList;
        this.isShowDetailsIcon = isShowDetailsIcon;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view with zero rows.
        return itemList != null ? itemList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, with no null or range guard.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids do not follow an item when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder couponViewHolder = null;
        // This is the view-holder pattern. A new row is inflated once and its holder is stored as
        // the tag, and later calls for a recycled row read the holder back instead of looking the
        // views up again.
        if(convertView == null)
        {
            convertView = View.inflate(mContext, ResourceUtil.getResourceId(mContext, "layout", "ld_account_coupons_item"), null);
            couponViewHolder = new CouponViewHolder(this, convertView);
            convertView.setTag(couponViewHolder);
        }
        else
        {
            couponViewHolder = (CouponViewHolder)convertView.getTag();
        }

        // Only the last row gets 30dp of bottom padding. Other rows get 0 so that a recycled
        // former last row loses its padding. For example, with 5 items only position 4 is padded.
        convertView.setPadding(0, 0, 0, (position == itemList.size() - 1) ? FileUtil.dp2px(mContext, 30): 0);

        if(itemList != null && position < itemList.size())
        {
            try
            {
                CouponItem couponItem = FileUtil.convertCoupon(itemList.get(position));
                // Type 1 shows the symbol in typeView and hides currencyView. Other types do the
                // reverse, so exactly one of the two is visible.
                if(couponItem.couponType == 1)
                {
                    couponViewHolder.typeView.setText("折");
                    couponViewHolder.typeView.setVisibility(View.VISIBLE);
                    couponViewHolder.currencyView.setVisibility(View.GONE);

                    // A maxLimit of 0 shows the no-threshold text instead of a maximum-deduction
                    // amount.
                    if(couponItem.maxLimit != 0)
                    {
                        couponViewHolder.conditionView.setText("最高抵扣" + CouponFormatUtil.formatAmount(couponItem.maxLimit) + "元");
                    }
                    else
                    {
                        couponViewHolder.conditionView.setText("无门槛（部分游戏不支持使用）");
                    }
                }
                else
                {
                    couponViewHolder.currencyView.setVisibility(View.VISIBLE);
                    couponViewHolder.typeView.setVisibility(View.GONE);
                    couponViewHolder.currencyView.setText("￥");
                    // For type 4 this condition text is replaced just below.
                    couponViewHolder.conditionView.setText("满 " + couponItem.couponCondition + " 元可用");
                }

                if(couponItem.couponType == 4){
                    couponViewHolder.conditionView.setText("任意金额可用");
                    // The balance line is shown only when couponRight differs, as text, from
                    // remainingAmount. For example, couponRight "50" with remainingAmount 50 hides
                    // it, and with remainingAmount 20 it shows the balance. In both branches the
                    // name shows the formatted couponRight.
                    if(!couponItem.couponRight.equals(""+couponItem.remainingAmount)) {
                        couponViewHolder.oldAmountView.setVisibility(View.VISIBLE);
                        couponViewHolder.oldAmountView.setText("余额: "+ CouponFormatUtil.formatAmount(couponItem.remainingAmount));
                        couponViewHolder.nameView.setText(CouponFormatUtil.formatAmountText(couponItem.couponRight));
                    }else{
                        couponViewHolder.oldAmountView.setVisibility(View.GONE);
                        couponViewHolder.nameView.setText(CouponFormatUtil.formatAmountText(couponItem.couponRight));
                    }
                }else{
                    // Types other than 4 hide the balance and show the plain coupon name.
                    couponViewHolder.oldAmountView.setVisibility(View.GONE);
                    couponViewHolder.nameView.setText(couponItem.name);
                }

                //根据券类型显示标签颜色、样式、text
                switch (couponItem.couponType) {
                    case 2://满减券
                        couponViewHolder.typeNameView.setText("满减券");
                        couponViewHolder.typeBgLayout.setBackgroundResource(ResourceUtil.getResourceId(mContext, "drawable", "ld_coupon_left_top_orange_bg"));
                        break;
                    case 1://折扣券
                        couponViewHolder.typeNameView.setText("折扣券");
                        couponViewHolder.typeBgLayout.setBackgroundResource(ResourceUtil.getResourceId(mContext, "drawable", "ld_coupon_left_top_purple_bg"));
                        break;
                    case 4:
                        couponViewHolder.typeNameView.setText("现金券");
                        couponViewHolder.typeBgLayout.setBackgroundResource(ResourceUtil.getResourceId(mContext, "drawable", "ld_coupon_left_top_red_bg"));
                        break;
                }

                //券失效显示
                if(couponItem.isexired == 1)
                {
                    couponViewHolder.typeBgLayout.setBackgroundResource(ResourceUtil.getResourceId(mContext, "drawable",
                            "ld_coupon_left_top_grey_bg"));
                    couponViewHolder.nameView.setAlpha(0.3f);
                    couponViewHolder.typeView.setAlpha(0.3f);
                    couponViewHolder.currencyView.setAlpha(0.3f);
                    couponViewHolder.deadlineView.setAlpha(0.3f);
                    couponViewHolder.descView.setAlpha(0.3f);
                    couponViewHolder.conditionView.setAlpha(0.3f);
                    couponViewHolder.oldAmountView.setAlpha(0.3f);
                    // isShowDetailsIcon picks one of two expired images here, and one of two
                    // active images in the else branch.
                    if(isShowDetailsIcon)
                        couponViewHolder.bgImageView.setImageResource(ResourceUtil.getResourceId(mContext, "drawable", "ld_coupon_no_discount"));
                    else
                        couponViewHolder.bgImageView.setImageResource(ResourceUtil.getResourceId(mContext, "drawable", "ld_coupon_no_details_discount"));
                }
                else
                {
                    couponViewHolder.nameView.setAlpha(1);
                    couponViewHolder.typeView.setAlpha(1);
                    couponViewHolder.currencyView.setAlpha(1);
                    couponViewHolder.deadlineView.setAlpha(1);
                    couponViewHolder.descView.setAlpha(1);
                    couponViewHolder.conditionView.setAlpha(1);
                    couponViewHolder.oldAmountView.setAlpha(1);
                    if(isShowDetailsIcon)
                        couponViewHolder.bgImageView.setImageResource(ResourceUtil.getResourceId(mContext, "drawable", "ld_coupon_discount"));
                    else
                        couponViewHolder.bgImageView.setImageResource(ResourceUtil.getResourceId(mContext, "drawable", "ld_coupon_discount_no_details"));
                }

                couponViewHolder.descView.setText(couponItem.couponDesc);
                // An isDate of 0 means no end date is shown.
                if(couponItem.isDate == 0)
                {
                    couponViewHolder.deadlineView.setText("有效期至：永久有效");
                }
                else
                {
                    // Appending "000" multiplies the value by 1000 as text, so 1700000000 becomes
                    // 1700000000000, before FileUtil.formatDate receives it.
                    couponViewHolder.deadlineView.setText("有效期至："+FileUtil.formatDate(couponItem.minDate+"000"));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return convertView;
    }
}
