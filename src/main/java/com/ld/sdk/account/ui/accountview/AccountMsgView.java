/*
 * Fetches the account's messages from "center/messages" in resetView, hands them to a ViewPager
 * adapter and keeps the "n/total" label in step with the selected page. On success it zeroes the
 * shared AccountCenterInfo.msgCount and posts OPERATE_JUMP_UPDATE_MSG_NUMBER through the popup's
 * Handler so the grid can redraw. A jump from a message posts OPERATE_JUMP_CLOSE_POPWINDOW.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.MsgClickListener;
import com.ld.sdk.account.adapter.MsgViewPagerAdapter;
import com.ld.sdk.account.entry.account.AccountCenterInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * The account's messages, one a page (newest first), with "n/total" under them. Loading them
 * reads them on the server, so the unread count on the grid drops to 0. A message whose jump
 * closes the dialog or the page closes the user centre.
 */
public class AccountMsgView extends BaseAccountView {
    private final Handler handler;
    private final ViewPager pager;
    /**
     * Size of the list last shown, read by showIndex; 0 blanks the label.
     */
    private int total;

    public AccountMsgView(Activity activity, final Handler handler) {
        super(activity, "ld_account_msg_view", "消息");
        this.handler = handler;
        pager = (ViewPager) find("msg_pager");
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    public void resetView() {
        request("center/messages", null, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    // A failed load still shows an empty list, so the empty hint replaces whatever
                    // the page showed before.
                    show(list(null, AccountMsgInfo.class));
                    return;
                }
                show(list(data, AccountMsgInfo.class));
                // The load has marked the messages read, so the unread count is zeroed here before
                // the Handler asks the grid to redraw.
                AccountCenterInfo.getInstance().msgCount = 0;
                handler.sendEmptyMessage(UserCenterPopupWindow.OPERATE_JUMP_UPDATE_MSG_NUMBER);
            }
        });
    }

    private void show(List<AccountMsgInfo> messages) {
        total = messages.size();
        pager.setAdapter(new MsgViewPagerAdapter(messages, activity, false, new MsgClickListener() {
            @Override
            public void onJumped() {
                handler.sendEmptyMessage(UserCenterPopupWindow.OPERATE_JUMP_CLOSE_POPWINDOW);
            }
        }));
        find("msg_empty").setVisibility(total == 0 ? View.VISIBLE : View.GONE);
        pager.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
        // Sets the label for the first page of the new adapter, e.g. "1/5" for five messages, or
        // blanks it when the list is empty.
        showIndex(0);
    }

    private void showIndex(int position) {
        // position is zero-based, so position 2 of 5 messages reads "3/5".
        text("msg_index").setText(total == 0 ? "" : (position + 1) + "/" + total);
    }
}
