/*
 * Loads the account's coupons from "center/coupons" each time the page is shown, feeds them to a
 * CouponsAdapter and counts the ones not expired. That count goes into the shared
 * AccountCenterInfo.couponCount, and the popup's Handler is told with
 * OPERATE_JUMP_UPDATE_COUPON_NUMBER so the grid can redraw. Taps reach the popup through its click
 * listener, not the Handler.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.CouponsAdapter;
import com.ld.sdk.account.entry.account.AccountCenterInfo;
import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.common.util.ResourceUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * The account's coupons (usable first, then expired, as the server orders them) with how many can
 * still be used; a tap on a coupon opens its details (18000, the coupon riding on the clicked view
 * under the tag key coupon_details_id).
 */
public class CouponsAccountView extends BaseAccountView {
    private final Handler handler;
    private final CouponsAdapter adapter;

    public CouponsAccountView(Activity activity, Handler handler, final View.OnClickListener listener) {
        super(activity, "ld_account_coupons_view", "优惠券");
        this.handler = handler;
        // resetView fills this adapter through updateData after each successful load.
        adapter = new CouponsAdapter(activity, null, true);
        ListView listView = (ListView) find("coupons_list");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A throwaway view carries both tags: the plain tag is the jump code the listener
                // reads, the keyed tag holds the tapped coupon.
                View item = new View(CouponsAccountView.this.activity);
                item.setTag(UserCenterPopupWindow.OPERATE_JUMP_COUPON_DETAILS);
                item.setTag(ResourceUtil.getId(CouponsAccountView.this.activity, "id", "coupon_details_id"), adapter.getItem(position));
                listener.onClick(item);
            }
        });
    }

    @Override
    public void resetView() {
        request("center/coupons", null, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    // On failure the list, the count text and the shared count keep what the last
                    // successful load set.
                    return;
                }
                List<CouponItem> coupons = list(data, CouponItem.class);
                int usable = 0;
                for (CouponItem coupon : coupons) {
                    // Any isexired value other than 1 counts as usable, e.g. three coupons with
                    // isexired 0, 1, 0 give "可用优惠券 2 张".
                    if (coupon.isexired != 1) {
                        usable++;
                    }
                }
                adapter.updateData(coupons);
                text("coupons_count").setText("可用优惠券 " + usable + " 张");
                find("coupons_empty").setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
                AccountCenterInfo.getInstance().couponCount = usable;
                handler.sendEmptyMessage(UserCenterPopupWindow.OPERATE_JUMP_UPDATE_COUPON_NUMBER);
            }
        });
    }
}
