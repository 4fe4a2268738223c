/*
 * Keeps one selected index into the fixed amount list and uses it for three things: the grid
 * highlight, the pay button's price label and the order sent to the charge screen. Tapping a grid
 * cell moves the index, redraws the grid and relabels the button. resetView fills the VIP line and
 * shows the balance twice: first from the cached AccountCenterInfo, then again when the callback
 * passed to loadUserInfo runs. The pay button builds a payment order from the selected amount and
 * passes it to the SDK's charge screen. A success code runs resetView again, so the balance is
 * read once more.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.entry.account.AccountCenterInfo;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * LD-bit top-up: the balance, a choice of amounts (1 yuan = 1 LD-bit) and a button that pays the
 * chosen amount on the charge screen as an order of the product "ldbit"; paid, the balance is asked
 * again. The details (22000) list the LD-bit records.
 */
public class LDBitChargeView extends BaseAccountView {
    /** The amounts offered, in yuan. */
    private static final int[] AMOUNTS = {6, 30, 68, 128, 328, 648};
    /**
     * Given by the caller and fixed for the life of the view; shown as passed, after "VIP", and
     * never refreshed here.
     */
    private final String vipLevel;
    /**
     * Index into AMOUNTS, starting at 0 (6 yuan). It is only set from grid positions, so it stays
     * within 0..5. resetView does not clear it, so a choice survives reopening the page.
     */
    private int selected;

    public LDBitChargeView(Activity activity, String vipLevel, View.OnClickListener listener) {
        super(activity, "ld_account_ldbit_charge_view", "雷币充值");
        this.vipLevel = vipLevel;
        bind("ldbit_details_btn", UserCenterPopupWindow.OPERATE_JUMP_LDBIT_DETAILS, listener);
        final AmountAdapter adapter = new AmountAdapter();
        GridView grid = (GridView) find("ldbit_amount_grid");
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is set first, then the grid is redrawn so getView colours cells by the
                // new index, then the button label follows.
                selected = position;
                adapter.notifyDataSetChanged();
                showButton();
            }
        });
        find("ldbit_charge_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charge();
            }
        });
    }

    @Override
    public void resetView() {
        text("ldbit_vip").setText("当前等级：VIP" + vipLevel);
        // Relabels the button for whatever index is still selected from an earlier visit.
        showButton();
        // Shows the cached balance at once, so the line is filled while loadUserInfo runs; the
        // callback writes it again.
        showBalance();
        loadUserInfo(new Runnable() {
            @Override
            public void run() {
                showBalance();
            }
        });
    }

    private void showBalance() {
        text("ldbit_balance").setText("雷币余额：" + yuan(AccountCenterInfo.getInstance().ldbit));
    }

    private void showButton() {
        text("ldbit_charge_btn").setText("立即充值 ￥" + AMOUNTS[selected]);
    }

    private void charge() {
        if (session() == null) {
            toast("请先登录");
            return;
        }
        int yuan = AMOUNTS[selected];
        LdPayInfo info = new LdPayInfo();
        // The id is the prefix "ldbit" followed by the current time in milliseconds.
        info.orderId = "ldbit" + System.currentTimeMillis();
        // Sent as yuan times 100 in a string: 30 yuan gives "3000", and 648 gives "64800".
        info.amount = String.valueOf(yuan * 100);
        info.productId = "ldbit";
        info.productName = yuan + "雷币";
        info.productDesc = "雷币充值";
        // Role and server fields are set to empty strings rather than left null.
        info.roleId = "";
        info.roleName = "";
        info.serverId = "";
        info.serverName = "";
        LdSdkManger.getInstance().showChargeView(activity, info, new PayCallback() {
            @Override
            public void callback(int code, String uid, String orderNo, String timestamp, String desc) {
                // Only code 0 is acted on; any other result code leaves the page as it was, with
                // no message.
                if (code == 0) {
                    toast("充值成功");
                    resetView();
                }
            }
        });
    }

    private class AmountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return AMOUNTS.length;
        }

        @Override
        public Object getItem(int position) {
            return AMOUNTS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view only when it is a TextView; otherwise a new cell is created
            // for this activity.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 24, 0, 24);
            cell.setText(AMOUNTS[position] + "雷币\n￥" + AMOUNTS[position]);
            // Text and background both depend on whether this position is the selected index, so
            // notifyDataSetChanged is enough to move the highlight. Colour resources are looked up
            // by name through ResourceUtil.
            cell.setTextColor(position == selected ? Color.WHITE : Color.parseColor("#333333"));
            cell.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getResId(activity, "color",
                    position == selected ? "ld_center_accent" : "ld_center_home_bg")));
            return cell;
        }
    }
}
