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
import com.ld.sdk.common.util.FileUtil2;
import com.ld.sdk.common.util.ResourceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift codes the account has claimed, newest first; a tap copies a code. Looking at them
 * clears the red dot of new gifts.
 */
public class MyGiftBagView extends BaseAccountView {
    private final Handler handler;
    private final MyGiftAdapter adapter = new MyGiftAdapter();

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
                find("my_gift_empty").setVisibility(adapter.gifts.isEmpty() ? View.VISIBLE : View.GONE);
                AccountCenterInfo.getInstance().giftHot = false;
                handler.sendEmptyMessage(UserCenterPopupWindow.OPERATE_JUMP_UPDATE_HOT);
            }
        });
    }

    private class MyGiftAdapter extends BaseAdapter {
        List<GiftItem> gifts = new ArrayList<>();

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
            if (convertView == null) {
                convertView = View.inflate(activity, ResourceUtil.getResId(activity, "layout", "ld_account_gift_item"), null);
            }
            final GiftItem gift = gifts.get(position);
            item(convertView, "gift_name").setText(gift.name);
            item(convertView, "gift_content").setText("礼包码：" + gift.code);
            item(convertView, "gift_remain").setText("领取时间：" + FileUtil2.formatDate(String.valueOf(gift.getTime)));
            TextView button = item(convertView, "gift_get");
            button.setText("复制");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copy(activity, gift.code);
                    toast("礼包码已复制：" + gift.code);
                }
            });
            return convertView;
        }

        private TextView item(View row, String idName) {
            return (TextView) ResourceUtil.findView(activity, idName, row);
        }
    }
}
