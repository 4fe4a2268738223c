/*
 * Reuses GiftBagAccountView's adapter and overrides fill so each row shows the code, the claim
 * time and a copy label. resetView fetches center/mygifts. On success it replaces the adapter's
 * list and toggles the empty hint. It then clears giftHot on the shared AccountCenterInfo and
 * messages the popup handler to update the red dots. On failure only a toast appears, and the old
 * list stays.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.account.AccountCenterInfo;
import com.ld.sdk.account.entry.account.GiftItem;
import com.ld.sdk.common.util.FileUtil;

import org.json.JSONObject;

/**
 * The gift codes the account has claimed, newest first; a tap copies a code. Looking at them
 * clears the red dot of new gifts.
 */
public class MyGiftBagView extends BaseAccountView {
    /**
     * The popup's handler, used here only to send the red-dot update message.
     */
    private final Handler handler;
    private final GiftBagAccountView.GiftAdapter adapter = new GiftBagAccountView.GiftAdapter(this) {
        @Override
        void fill(GiftItem gift, TextView content, TextView remain, TextView button) {
            content.setText("礼包码：" + gift.code);
            // The numeric getTime value is turned into a string before FileUtil.formatDate formats
            // it.
            remain.setText("领取时间：" + FileUtil.formatDate(String.valueOf(gift.getTime)));
            button.setText("复制");
        }
    };

    public MyGiftBagView(Activity activity, Handler handler) {
        super(activity, "ld_account_my_gift_view", "我的礼包");
        this.handler = handler;
        ((ListView) find("my_gift_list")).setAdapter(adapter);
    }

    @Override
    public void resetView() {
        request("center/mygifts", null, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                adapter.gifts = list(data, GiftItem.class);
                adapter.notifyDataSetChanged();
                // The empty hint is visible only when the returned list has no items.
                find("my_gift_empty").setVisibility(adapter.gifts.isEmpty() ? View.VISIBLE : View.GONE);
                // The flag is cleared only after a successful fetch, so a failed request leaves
                // the red dot as it was.
                AccountCenterInfo.getInstance().giftHot = false;
                handler.sendEmptyMessage(UserCenterPopupWindow.OPERATE_JUMP_UPDATE_HOT);
            }
        });
    }
}
