/*
 * One list and one adapter serve both modes. isLdBit sets the mode and the title, then reloads.
 * resetView numbers each request and captures the mode, so a late answer to an older request is
 * dropped, including one from the other mode. show hands the list and the captured mode to the
 * adapter, then writes the summary line. In LD-bit mode that line is the balance from the
 * response; otherwise it counts the orders and sums the paid ones.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.account.OrderItem;
import com.ld.sdk.common.util.ResourceUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The account's orders in this game, newest first, with the sum of the paid ones; in LD-bit mode
 * (isLdBit(true), the LD-bit details) the LD-bit records instead: top-ups (+) and spending (-),
 * with the balance. Only the answer to the latest request is shown.
 */
public class OrdersAccountView extends BaseAccountView {
    private final OrderAdapter adapter = new OrderAdapter();
    /**
     * Mode used for the next request. The adapter gets its own copy only when an answer arrives,
     * so rows and list always match one mode.
     */
    private boolean ldBit;
    /**
     * Incremented for every request; only the answer whose number still equals it is shown.
     */
    private int requestNo;

    public OrdersAccountView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_account_orders_view", "订单");
        ((ListView) find("orders_list")).setAdapter(adapter);
    }

    public void isLdBit(boolean ldBit) {
        this.ldBit = ldBit;
        setTitle(ldBit ? "雷币明细" : "订单");
        resetView();
    }

    @Override
    public void resetView() {
        // Example: requests 3 and 4 are both pending. When the answer to 3 arrives, requestNo is
        // already 4, so it is ignored.
        final int no = ++requestNo;
        // Captured so that switching mode while a request is pending cannot label an answer with
        // the wrong mode.
        final boolean mode = ldBit;
        request("center/orders", params("type", mode ? "ldbit" : "game"), new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // The staleness check comes before the error check, so errors from outdated
                // requests show no toast either.
                if (no != requestNo) {
                    return;
                }
                if (code != 0) {
                    toast(msg);
                    return;
                }
                // optInt gives 0 when the response has no "ldbit" field.
                show(list(data, OrderItem.class), mode, data.optInt("ldbit"));
            }
        });
    }

    private void show(List<OrderItem> orders, boolean mode, int balance) {
        adapter.orders = orders;
        adapter.ldBit = mode;
        adapter.notifyDataSetChanged();
        find("orders_empty").setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        if (mode) {
            text("orders_summary").setText("雷币余额：" + yuan(balance));
        } else {
            int paid = 0;
            int sum = 0;
            for (OrderItem order : orders) {
                // State 0 counts as paid, matching the adapter's "已支付" label.
                if (order.state == 0) {
                    paid++;
                    // Example: amounts 600 (paid), 3000 (unpaid) and 1200 (paid) give 3 orders, 2
                    // paid, and a sum of 1800 passed to yuan.
                    sum += order.amount;
                }
            }
            text("orders_summary").setText("共 " + orders.size() + " 笔订单，已支付 " + paid + " 笔，合计 ￥" + yuan(sum));
        }
    }

    private class OrderAdapter extends BaseAdapter {
        List<OrderItem> orders = new ArrayList<>();
        boolean ldBit;
        /**
         * One formatter is reused for every row this adapter draws.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row layout is inflated only when there is no recycled row to reuse.
                convertView = View.inflate(activity, ResourceUtil.getResId(activity, "layout", "ld_account_order_item"), null);
            }
            OrderItem order = orders.get(position);
            item(convertView, "order_name").setText(order.productName);
            // createTime is passed to Date as milliseconds since the epoch, and the order id
            // follows the time.
            item(convertView, "order_time").setText(format.format(new Date(order.createTime)) + "  " + order.orderId);
            if (ldBit) {
                // The sign comes from the stored amount and the magnitude from its absolute value:
                // -3000 becomes "-" plus yuan(3000), and 0 gets "+".
                item(convertView, "order_amount").setText((order.amount >= 0 ? "+" : "-") + yuan(Math.abs(order.amount)));
                // The state is blanked explicitly because a recycled row may still hold "已支付" or
                // "未支付" from game mode.
                item(convertView, "order_state").setText("");
            } else {
                item(convertView, "order_amount").setText("￥" + yuan(order.amount));
                item(convertView, "order_state").setText(order.state == 0 ? "已支付" : "未支付");
            }
            return convertView;
        }

        /**
         * Looks the id name up inside the given row, not in the page.
         */
        private TextView item(View row, String idName) {
            return (TextView) ResourceUtil.findView(activity, idName, row);
        }
    }
}
