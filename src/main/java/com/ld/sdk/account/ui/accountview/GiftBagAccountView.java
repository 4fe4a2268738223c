/*
 * Lists the game's gift bags from "center/gifts" through a GiftAdapter and handles claiming them.
 * After each load it counts gifts that are unclaimed and still have codes left, stores that in
 * AccountCenterInfo.giftCount and posts OPERATE_JUMP_UPDATE_GIFT_NUMBER through the popup's
 * Handler. A claim posts "center/gift/get", copies the returned code, sets the shared giftHot
 * flag, shows the red dot and reloads the list. The grid is only asked to redraw after a claim if
 * updateMyGiftHot was earlier given an owner, since the claim reuses the owner stored there.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.account.AccountCenterInfo;
import com.ld.sdk.account.entry.account.GiftItem;
import com.ld.sdk.common.util.ResourceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's gift bags: each with what it holds and how many codes are left, and a button that
 * claims one (the code is copied) or, once claimed, copies the code again. "My gifts" (23000)
 * carries a red dot while claimed gifts were not looked at there.
 */
public class GiftBagAccountView extends BaseAccountView {
    private final Handler handler;
    /**
     * The anonymous subclass supplies this page's row texts and routes button claims to the page's
     * own claim, which does the server round trip.
     */
    private final GiftAdapter adapter = new GiftAdapter(this) {
        @Override
        void fill(GiftItem gift, TextView content, TextView remain, TextView button) {
            content.setText(gift.content);
            remain.setText("剩余：" + gift.remain);
            // A claimed gift shows "复制" even when none remain; an unclaimed gift with remain 0
            // shows "已领完" and its button is disabled.
            button.setText(gift.code != null ? "复制" : gift.remain > 0 ? "领取" : "已领完");
            button.setEnabled(gift.code != null || gift.remain > 0);
        }

        @Override
        void claim(GiftItem gift) {
            GiftBagAccountView.this.claim(gift);
        }
    };
    /**
     * Listener last passed to updateMyGiftHot; while it is null a claim still updates the dot but
     * does not ask the grid to redraw.
     */
    private View.OnClickListener hotOwner;

    public GiftBagAccountView(Activity activity, Handler handler, View.OnClickListener listener) {
        super(activity, "ld_account_gift_view", "礼包");
        this.handler = handler;
        bind("my_gift_btn", UserCenterPopupWindow.OPERATE_JUMP_MY_GIFT, listener);
        ((ListView) find("gift_list")).setAdapter(adapter);
    }

    /**
     * Shows the red dot of "my gifts" as it is now and has the owner redraw the function grid,
     * whose gift cell carries the same dot.
     */
    public void updateMyGiftHot(View.OnClickListener owner) {
        hotOwner = owner;
        find("my_gift_hot").setVisibility(AccountCenterInfo.getInstance().giftHot ? View.VISIBLE : View.GONE);
        if (owner != null) {
            jump(owner, UserCenterPopupWindow.OPERATE_JUMP_UPDATE_HOT);
        }
    }

    @Override
    public void resetView() {
        request("center/gifts", null, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                show(list(data, GiftItem.class));
            }
        });
    }

    private void show(List<GiftItem> gifts) {
        adapter.gifts = gifts;
        adapter.notifyDataSetChanged();
        find("gift_empty").setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
        int claimable = 0;
        for (GiftItem gift : gifts) {
            // E.g. gifts (code null, remain 3), (code set, remain 3) and (code null, remain 0)
            // give a count of 1.
            if (gift.code == null && gift.remain > 0) {
                claimable++;
            }
        }
        AccountCenterInfo.getInstance().giftCount = claimable;
        handler.sendEmptyMessage(UserCenterPopupWindow.OPERATE_JUMP_UPDATE_GIFT_NUMBER);
    }

    private void claim(final GiftItem gift) {
        request("center/gift/get", params("giftId", gift.giftId), new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                String giftCode = data.optString("code");
                copy(activity, giftCode);
                toast("领取成功，礼包码已复制：" + giftCode);
                // giftHot is set locally so the red dot appears at once, before any new count from
                // the server.
                AccountCenterInfo.getInstance().giftHot = true;
                updateMyGiftHot(hotOwner);
                // Reloading refreshes remain and code for every row and recounts the claimable
                // gifts.
                resetView();
            }
        });
    }

    /** The rows (ld_account_gift_item) of a gift list; a tap on the button copies the code, or claims the gift without one. */
    abstract static class GiftAdapter extends BaseAdapter {
        private final BaseAccountView page;
        List<GiftItem> gifts = new ArrayList<>();

        GiftAdapter(BaseAccountView page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every text and the button listener are set again on each call
            // and a reused row never keeps another gift's state.
            if (convertView == null) {
                convertView = View.inflate(page.activity, ResourceUtil.getResId(page.activity, "layout", "ld_account_gift_item"), null);
            }
            final GiftItem gift = gifts.get(position);
            item(convertView, "gift_name").setText(gift.name);
            TextView button = item(convertView, "gift_get");
            fill(gift, item(convertView, "gift_content"), item(convertView, "gift_remain"), button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gift's code is checked at tap time; copying stays local, and only a
                    // claim reaches the server.
                    if (gift.code != null) {
                        copy(page.activity, gift.code);
                        page.toast("礼包码已复制：" + gift.code);
                    } else {
                        claim(gift);
                    }
                }
            });
            return convertView;
        }

        /** Sets what the row says of the gift. */
        abstract void fill(GiftItem gift, TextView content, TextView remain, TextView button);

        /**
         * Does nothing by default, so a subclass that does not override it leaves the button inert
         * for unclaimed gifts.
         */
        void claim(GiftItem gift) {
        }

        private TextView item(View row, String idName) {
            return (TextView) ResourceUtil.findView(page.activity, idName, row);
        }
    }
}
