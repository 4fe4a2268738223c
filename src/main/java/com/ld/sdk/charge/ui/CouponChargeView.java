/*
 * Builds the checkout panel for one order: it shows the amount, commodity and bill number, a
 * pay-type grid, and three price reductions (a coupon, paying with the ldbit balance, or a fixed
 * discount price), of which the user can apply one at a time. The constructor copies the order
 * fields and calls bindViews. bindViews attaches the listeners before any setup step changes a
 * switch, then computeLdbitEnough and selectDefaultCoupon pick the starting choice.
 * selectedCoupon, the two switch states and the pay-amount label are the shared state. Turning one
 * reduction on turns the other two off, through updateCouponView and the switch listeners.
 * getCouponParam reports the chosen coupon, or "0_0" when there is none or ldbit is on.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ld.sdk.charge.api.ChargeInfo;
import com.ld.sdk.charge.api.ChargeOrder;
import com.ld.sdk.charge.api.Coupon;
import com.ld.sdk.charge.util.AmountUtils;
import com.ld.sdk.charge.util.PaySPUtils;
import com.ld.sdk.charge.util.ResUtils;
import com.ld.sdk.charge.util.ScreenFitUtils;

import java.util.List;

public class CouponChargeView extends BaseChargeView {
    ChargeInfo chargeInfo;
    Context context;
    String channel = "";
    String productName;
    private String commodityName;

    private TextView ldbitAmountText;
    private TextView couponText;
    private GridView listView;
    private TextView noLdbitPayText;
    private Button payButton;
    /**
     * amountText is the order amount in yuan with two decimals, written once by bindOrderViews;
     * totalAmountText is the raw cent string from the order, used to work out a coupon's
     * deduction.
     */
    private String amountText;
    private String totalAmountText;
    ChargeOrder params;

    private View couponClickView;
    private TextView ldbitDescText;
    private ImageView ldbitDescImage;
    private View ldbitLayout;
    private TextView ldbitDeductionText;
    SwitchButton ldbitSwitch;
    /**
     * The stored pay type from PaySPUtils, or the first entry of payTypes when the stored value is
     * -1.
     */
    int selectedIndex;
    float payAmount;
    /**
     * The coupon currently applied, or null; setting ldbit or the discount on clears it through
     * updateCouponView(null).
     */
    public Coupon selectedCoupon;
    private View discountLayout;
    private TextView discountDescText;
    TextView discountDeductionText;
    SwitchButton discountSwitch;
    /**
     * Usable coupons counted by refreshCouponState; the cleared-coupon label in updateCouponView
     * also reads it.
     */
    int couponCount = 0;
    boolean ldbitChecked;
    boolean discountChecked;
    boolean ldbitEnough;
    /**
     * True only while the applied coupon is type 4 with a payAmount of exactly "0".
     */
    boolean zeroCash = false;
    CouponAdapter couponAdapter;
    PayLoadingDialog payDialog;
    /**
     * When true, refreshCouponState clears the coupon instead of applying selectedCoupon;
     * selectDefaultCoupon sets it false only when the coupon is the cheapest option.
     */
    private boolean couponSelected;
    private boolean skipCoupons = false;
    private boolean noDiscount = false;

    /**
     * @param activity   活动
     * @param order      订单参数
     * @param chargeInfo 支付信息
     */
    public CouponChargeView(Activity activity, ChargeOrder order, ChargeInfo chargeInfo) {
        super(activity);
        // With a null order or charge info nothing is inflated and every field keeps its default.
        if (order != null && chargeInfo != null) {
            this.chargeInfo = chargeInfo;
            context = activity;
            channel = order.channel;
            productName = order.productName;
            commodityName = order.commodityName;
            params = order;
            totalAmountText = order.amount;
            skipCoupons = order.noCoupon;
            // The same channel code also hides the coupon row, stops the default coupon from being
            // picked and changes the title.
            noDiscount = order.noDiscount || channel.equals("10086");
            // Emptying the list in place changes the caller's order object, so every later count
            // or search of its coupons finds none.
            if (skipCoupons) {
                if (params.orderInfo != null && params.orderInfo.coupons != null) {
                    params.orderInfo.coupons.clear();
                }
            }
            bindViews(activity);
        }
    }

    /**
     * 筛选 coupon
     *
     * @param couponList list
     * @return Coupon
     */
    private static Coupon findCheapestCoupon(List couponList) {
        // Picks the usable coupon with the lowest payAmount, parsed as an integer. Entries that
        // fail the cast or the parse are logged and skipped. Only a strictly lower price replaces
        // the best so far, so the first of equal minimums wins: usable amounts 3000, 2500, 2500
        // pick index 1. The winner is marked selected. With no usable coupon, null is returned.
        Coupon coupon = null;
        if (couponList != null) {
            int cheapestId = -1;
            int minPrice = Integer.MAX_VALUE;
            for (int i = 0; i < couponList.size(); i++) {
                try {
                    coupon = (Coupon) couponList.get(i);
                    if (coupon != null && coupon.usable) {
                        int price = Integer.valueOf(coupon.payAmount);
                        if (minPrice > price) {
                            minPrice = price;
                            cheapestId = i;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cheapestId != -1 && cheapestId < couponList.size()) {
                coupon = (Coupon) couponList.get(cheapestId);
                if (coupon != null) {
                    coupon.selected = true;
                }
                return coupon;
            }
        }
        return null;
    }

    /**
     * Turns cents into two-decimal yuan after the currency sign, with a leading minus when prefix
     * is true: 1250 with prefix gives a minus, the sign and 12.50.
     */
    private String formatYuan(int cents, boolean prefix) {
        String result = prefix ? "-" : "";
        float yuan = Float.parseFloat(cents / 100.0f + "");
        return result + "\u00a5 " + String.format("%.2f", yuan);
    }

    /**
     * 绑定主要view
     *
     * @param c Activity
     */
    private void bindViews(Activity c) {
        // The layout is inflated into this view itself. Every child is looked up by its resource
        // name at run time, so each name must exist in that layout.
        View view = LayoutInflater.from(c).inflate(ResUtils.getId(c, "layout", "ld_charge_list"), this);
        listView = (GridView) view.findViewById(getResources().getIdentifier("listView", "id", c.getPackageName()));
        ldbitLayout = ResUtils.findView(c, "ldbitLayoutView", view);
        ldbitDescText = (TextView) ResUtils.findView(c, "ldbit_desc_tv", view);
        ldbitDeductionText = (TextView) ResUtils.findView(c, "ldbit_deduction_tv", view);
        // params.orderInfo must be non-null from here on; the rest of setup reads it without a
        // check.
        ldbitDescText.setText("\u4f59\u989d: " + params.orderInfo.ldbitBalance + "\uff0c\u6ee1100\u53ef\u7528");
        ldbitDescImage = (ImageView) ResUtils.findView(c, "ldbit_desc_img", view);
        ldbitSwitch = (SwitchButton) ResUtils.findView(c, "ldbit_switch", view);

        noLdbitPayText = (TextView) ResUtils.findView(c, "no_ldbit_pay_tv", view);
        couponText = (TextView) view.findViewById(ResUtils.getId(c, "id", "couponsView"));
        payButton = (Button) view.findViewById(ResUtils.getId(c, "id", "cashcoupon_pay"));
        ldbitAmountText = (TextView) ResUtils.findView(c, "ldbit_and_charge_amount", view);
        couponClickView = view.findViewById(ResUtils.getId(c, "id", "couponsClickView"));

        discountLayout = view.findViewById(ResUtils.getId(c, "id", "discountLayoutView"));
        discountDescText = (TextView) view.findViewById(ResUtils.getId(c, "id", "discount_desc_tv"));
        discountDeductionText = (TextView) view.findViewById(ResUtils.getId(c, "id", "discount_deduction_tv"));
        discountSwitch = (SwitchButton) view.findViewById(ResUtils.getId(c, "id", "discount_switch"));
        // Listeners go on first, because the steps below change the switches and expect the labels
        // to follow.
        bindListeners();

        bindOrderViews(view);

        // Order matters. bindOrderViews sets amountText, which every reset to the full price uses.
        // computeLdbitEnough removes pay type 5 before setupCouponList builds the adapter from
        // payTypes. selectDefaultCoupon runs last because it reads ldbitEnough.
        computeLdbitEnough();
        updateCouponClickable();
        showDiscountInfo();
        setupCouponList();

        selectDefaultCoupon();
    }

    private void bindOrderViews(View view) {
        TextView orderView = (TextView) view.findViewById(ResUtils.getId(context, "id", "orderView"));
        TextView commodityView = (TextView) ResUtils.findView(context, "commodity_name", view);
        TextView amountView = (TextView) ResUtils.findView(context, "assemble_amount", view);

        // params.amount is in cents: "1999" gives 19.99 and amountText "19.99"; a null or
        // non-numeric amount throws here.
        payAmount = Float.parseFloat(params.amount) * 0.01f;

        amountText = String.format("%.2f", payAmount);
        amountView.setText("\u00a5 " + amountText);
        commodityView.setText(params.commodityName);

        if (orderView != null && params.orderInfo != null) {
            orderView.setText(params.orderInfo.billNo);
        }
    }

    /**
     * With a coupon, the label shows the deduction and the pay label shows the coupon's payAmount
     * in yuan, and both switches go off. With null, the pay label returns to the full amount only
     * when neither switch is on, the label shows the usable count or the none text, and every
     * coupon is unmarked. Either way the adapter redraws.
     */
    private void updateCouponView(final Coupon coupon) {
        this.selectedCoupon = coupon;
        couponText.setVisibility(View.VISIBLE);
        noLdbitPayText.setVisibility(View.GONE);
        if (coupon != null) {
            couponText.setText(coupon.name);
            couponText.setTextColor(Color.parseColor("#FD4E4E"));
            if (coupon.type == 1) {
                couponText.setText(coupon.value + " \u6298\u4f18\u60e0\u5238");
            } else if (coupon.type == 4) {
                couponText.setText("\u73b0\u91d1\u62b5\u6263\u5238");
            } else {
                couponText.setText("\u6ee1 " + coupon.threshold + " \u5143\u53ef\u7528");
            }
            String amount = coupon.payAmount;
            // A payAmount of "0" is shown as it is rather than converted.
            if (!coupon.payAmount.equals("0")) {
                amount = AmountUtils.centsToYuan(coupon.payAmount);
            }
            float couponAmount = Float.parseFloat(coupon.payAmount);
            float total = Float.parseFloat(totalAmountText);
            float deduction;
            // The deduction shown is total minus the coupon's pay amount, in cents. For example,
            // total 5000 and pay 3000 show 20.00. When the pay amount is not below the total, 0 is
            // shown.
            if (total > couponAmount) {
                deduction = total - couponAmount;
            } else {
                deduction = 0;
            }
            couponText.setText("-\u00a5 " + String.format("%.2f", deduction / 100));
            setPayAmountText(amount);
            // 是否为金额为0的现金抵扣券
            zeroCash = coupon.type == 4 && coupon.payAmount != null && coupon.payAmount.equals("0");
            // A coupon cannot be combined with ldbit or the discount, so both switches are turned
            // off.
            ldbitSwitch.setChecked(false);
            discountSwitch.setChecked(false);
        } else {
            zeroCash = false;
            // 如果点了'不使用抵用券'，但之前已经使用了雷币，那么需要支付雷币的数量，而不是订单数额
            // 还有，如果之前已经选用了打折的情况，那么要使用调整后的金额
            if (!ldbitSwitch.isChecked() && !discountSwitch.isChecked()) {
                setPayAmountText(amountText);
            }
            if (couponCount > 0) {
                couponText.setText(couponCount + "\u5f20\u53ef\u7528");
                couponText.setTextColor(Color.parseColor("#F96C40"));
            } else {
                couponText.setTextColor(Color.parseColor("#8a8a8a"));
                couponText.setText("\u65e0\u53ef\u7528\u4f18\u60e0\u5238");
            }
            if (params.orderInfo.coupons != null) {
                for (int i = 0; i < params.orderInfo.coupons.size(); i++) {
                    Coupon cpn = (Coupon) params.orderInfo.coupons.get(i);
                    cpn.selected = false;
                }
            }
        }
        if (couponAdapter != null) {
            couponAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置实际需要支付的金额
     *
     * @param amount 输入
     */
    private void setPayAmountText(String amount) {
        // A null or empty amount leaves the label empty, which refreshCouponState later checks
        // for.
        ldbitAmountText.setText(formatAmount(amount));
    }

    /**
     * 基于雷币是否选中，重新设置text
     *
     * @param isChecked flag
     */
    private void setLdbitChecked(boolean isChecked) {
        // With ldbit on, the deduction is the order amount minus ldbitPayAmount, in cents, and the
        // pay label shows ldbitPayAmount in yuan: 5000 and 4000 show 10.0 off and 40.0 to pay. The
        // coupon is cleared and the discount is turned off. With ldbit off, the full amount
        // returns only when no coupon and no discount are active.
        ldbitChecked = isChecked;
        if (isChecked) {
            int amount = Integer.valueOf(AmountUtils.toIntegerString(params.amount));
            amount -= params.orderInfo.ldbitPayAmount;
            ldbitDescText.setVisibility(View.GONE);
            ldbitDeductionText.setText("-\uffe5" + amount / 100f);
            setPayAmountText(params.orderInfo.ldbitPayAmount / 100f + "");
            updateCouponView(null);
            discountSwitch.setChecked(false);
        } else {
            ldbitDescText.setVisibility(View.VISIBLE);
            ldbitDescText.setText("\u4f59\u989d: " + params.orderInfo.ldbitBalance + "\uff0c\u6ee1100\u53ef\u7528");
            ldbitDeductionText.setText("");
            if (selectedCoupon == null && !discountSwitch.isChecked()) {
                setPayAmountText(amountText);
            }
        }
    }

    private String formatAmount(String amount) {
        if (amount == null || amount.equals("")) {
            return "";
        }
        return "\u00a5 " + amount;
    }

    /**
     * 设置支付方式列表的 adapter
     */
    private void setupCouponList() {
        // Indexing item 0 needs payTypes to be non-empty when nothing is stored.
        selectedIndex = PaySPUtils.getData(context);
        if (selectedIndex == -1) {
            selectedIndex = (Integer) params.payTypes.get(0);
        }

        couponAdapter = new CouponAdapter(this, context, params.payTypes);
        // Only landscape sets the column count: three for up to three pay types, otherwise four.
        // Portrait keeps the layout's own count.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (params.payTypes == null || params.payTypes.size() <= 3) {
                listView.setNumColumns(3);
            } else {
                listView.setNumColumns(4);
            }
        }
        listView.setAdapter(couponAdapter);
    }

    /**
     * 是否可以勾选卡券
     */
    private void updateCouponClickable() {
        if (skipCoupons || channel.equals("10086")) {
            couponClickView.setVisibility(View.GONE);
        } else {
            couponClickView.setEnabled(true);
        }
    }


    /**
     * Reads the balance and the amount as integers, strips pay type 5 and sets the ldbit row's
     * visibility. A balance of 6000 against an amount of 5000 makes ldbitEnough true when the row
     * is shown and noDiscount is off, and then ldbit is switched on.
     */
    private void computeLdbitEnough() {
        int ldbit = 0;
        int amount = 0;
        try {
            if (params.orderInfo.ldbitBalance != null && !params.orderInfo.ldbitBalance.equals("")) {
                ldbit = Integer.valueOf(params.orderInfo.ldbitBalance);
            }
            if (params.amount != null && !params.amount.equals("")) {
                amount = Integer.valueOf(AmountUtils.toIntegerString(params.amount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A balance or amount that fails to parse leaves that value at 0. With both at 0,
        // ldbitEnough is true unless noDiscount is set or the ldbit row is not shown.
        ldbitEnough = ldbit >= amount && !noDiscount && params.orderInfo.ldbitVisible != 0;

        // 去掉列表中值为5的支付方式
        for (int i = 0; i < params.payTypes.size(); i++) {
            // Only the first 5 is removed; the break ends the loop right after remove, so the
            // shifted indices are never read. This changes the caller's payTypes list.
            int pt = (Integer) params.payTypes.get(i);
            if (pt == 5) {
                params.payTypes.remove(i);
                break;
            }
        }
        ldbitLayout.setVisibility(View.VISIBLE);

        // 如果当前不显示雷币，那么隐藏相关布局
        if (params.orderInfo.ldbitVisible == 0) {
            ldbitLayout.setVisibility(View.GONE);
        }
        // When noDiscount is set, the ldbit row is hidden no matter what the visibility flag says.
        // Otherwise, a sufficient balance on a shown row turns ldbit on through its callback.
        if (noDiscount) {
            ldbitLayout.setVisibility(View.GONE);
        } else if (ldbitEnough) {
            ldbitSwitch.setCheckedAndCallback();
        }
    }


    /**
     * The discount row is only ever made visible here; when the discount is off, the row keeps the
     * visibility set by the layout.
     */
    private void showDiscountInfo() {
        if (params.orderInfo.discountEnabled) {
            discountLayout.setVisibility(View.VISIBLE);
            discountDescText.setText("\uff08" + params.orderInfo.discountDesc + "\uff09");
        }
    }

    /**
     * 各元素对应监听
     */
    private void bindListeners() {
        payButton.setOnClickListener(new PayClickListener(this));
        couponClickView.setOnClickListener(new CouponClickListener(this));
        ldbitSwitch.setOnTouchListener(new LdbitTouchListener(this));
        ldbitSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                ldbitChecked = isChecked;
                setLdbitChecked(isChecked);
                updateNoCouponHint();
            }
        });
        discountSwitch.setOnTouchListener(new DiscountTouchListener(this));
        discountSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                discountChecked = isChecked;
                if (discountChecked) {
                    // The discount deduction is the amount minus discountPrice, in cents: 5000 and
                    // 4200 show minus 8.00, and the pay label shows 42.00. params.amount must be a
                    // plain integer string here, or parseInt throws.
                    int total = Integer.parseInt(params.amount);
                    int amount = total - params.orderInfo.discountPrice;
                    discountDeductionText.setText(formatYuan(amount, true));
                    setPayAmountText(AmountUtils.centsToYuan(params.orderInfo.discountPrice + ""));
                    ldbitSwitch.setChecked(false);
                    updateCouponView(null);
                } else {
                    onDiscountUnchecked();
                }
                updateNoCouponHint();
            }
        });
        ldbitDescImage.setOnClickListener(new LdbitDescImageClickListener(this));
    }

    /**
     * Clears the discount label and flag; the full amount returns only when neither a coupon nor
     * ldbit holds the pay label.
     */
    final void onDiscountUnchecked() {
        discountDeductionText.setText("");
        discountChecked = false;
        if (selectedCoupon == null && !ldbitSwitch.isChecked()) {
            setPayAmountText(amountText);
        }
    }

    private void selectDefaultCoupon() {
        // When ldbit was already switched on by computeLdbitEnough, the default choice below is
        // skipped; the usable coupons are still counted.
        if (!(ldbitEnough && !noDiscount)) {
            // This can set selectedCoupon even when ldbit or the discount wins below.
            // couponSelected then stays true, and refreshCouponState clears the coupon through
            // updateCouponView(null).
            applyCheapestCoupon();
            Coupon cheapest = selectedCoupon;
            // Each option becomes its pay amount in cents, or MAX_VALUE when it is unavailable.
            // With a coupon at 3000, ldbit at 2800 and the discount at 2800, ldbit is below the
            // coupon and not above the discount, so ldbit is switched on.
            int cashCoupon = cheapest != null ? Integer.parseInt(cheapest.payAmount) : Integer.MAX_VALUE;
            int ldbit = noDiscount || params.orderInfo.ldbitPayAmount == 0 ? Integer.MAX_VALUE : params.orderInfo.ldbitPayAmount;
            int discount = !params.orderInfo.discountEnabled || params.orderInfo.discountPrice == 0 ? Integer.MAX_VALUE : params.orderInfo.discountPrice;

            // 选择三种优惠中支付金额最低的一种
            couponSelected = true;
            // On a tie the coupon wins over ldbit and the discount, and ldbit over the discount.
            // With no option at all no branch runs: couponSelected then stays true, and
            // refreshCouponState shows the full amount.
            if (cheapest != null && cashCoupon <= ldbit && cashCoupon <= discount) {
                couponSelected = false;
            } else if (ldbit < cashCoupon && ldbit <= discount) {
                ldbitSwitch.setCheckedAndCallback();
            } else if (discount < ldbit && discount < cashCoupon) {
                discountSwitch.setCheckedAndCallback();
            }
        }
        refreshCouponState();
    }

    /**
     * Unless disableCoupon parses to 1, the usable coupons are added to couponCount, which is set
     * to zero only when the field is created. Then the coupon is either cleared or applied, as
     * couponSelected decides. An unparsable disableCoupon counts as not disabled.
     */
    private void refreshCouponState() {
        if (!channel.equals("10086") && !skipCoupons) {
            boolean couponsDisabled = false;
            try {
                couponsDisabled = Integer.parseInt(params.disableCoupon) == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!couponsDisabled) {
                if (params.orderInfo != null && params.orderInfo.coupons != null && !params.orderInfo.coupons.isEmpty()) {
                    for (int i = 0; i < params.orderInfo.coupons.size(); i++) {
                        if (((Coupon) params.orderInfo.coupons.get(i)).usable) {
                            couponCount += 1;
                        }
                    }
                }
            } else {
                couponClickView.setClickable(false);
            }

            couponClickView.setClickable(true);
            if (couponCount > 0) {
                couponText.setText(couponCount + "\u5f20\u53ef\u7528");
                couponText.setTextColor(Color.parseColor("#F96C40"));
            } else {
                couponText.setTextColor(Color.parseColor("#757575"));
                couponText.setText("\u65e0\u53ef\u7528\u4f18\u60e0\u5238");
                couponClickView.setClickable(false);
            }
            if (couponSelected) {
                updateCouponView(null);
                return;
            }
            if (selectedCoupon != null) {
                updateCouponView(selectedCoupon);
            }
        } else {
            // On this path the full amount fills the pay label only if no earlier step has written
            // to it.
            if (ldbitAmountText.getText().toString().isEmpty()) {
                setPayAmountText(AmountUtils.centsToYuan(params.amount));
            }
        }
    }

    /**
     * 筛选 coupon - 仅开始的时候使用
     */
    private void applyCheapestCoupon() {
        // Besides choosing the coupon, this writes its id and batchId, joined by an underscore,
        // into params.couponParam.
        if (channel.equals("10086")) {
            return;
        }
        if (params.orderInfo != null && params.orderInfo.coupons != null && !params.orderInfo.coupons.isEmpty()) {
            Coupon cheapest = findCheapestCoupon(params.orderInfo.coupons);
            if (cheapest != null) {
                selectedCoupon = cheapest;
                params.couponParam = cheapest.id + "_" + cheapest.batchId;
            }
        }
    }

    /**
     * 根据雷币和折扣开关刷新优惠券提示
     */
    final void updateNoCouponHint() {
        // With no coupons the none text shows whatever the switches are. Otherwise an active
        // switch hides the coupon label and shows noLdbitPayText, with one message for ldbit and
        // another for the discount.
        if ((params.orderInfo.coupons == null || params.orderInfo.coupons.isEmpty())) {
            couponText.setTextColor(Color.parseColor("#8a8a8a"));
            couponText.setText("\u65e0\u53ef\u7528\u4f18\u60e0\u5238");
            couponText.setVisibility(View.VISIBLE);
        } else {
            if (ldbitSwitch.isChecked() || discountSwitch.isChecked()) {
                noLdbitPayText.setText(ldbitSwitch.isChecked() ? "\u4e0d\u53ef\u4e0e\u96f7\u5e01\u540c\u65f6\u4f7f\u7528" : "\u4e0d\u53ef\u7528");
            }
            noLdbitPayText.setVisibility(ldbitSwitch.isChecked() || discountSwitch.isChecked() ? View.VISIBLE : View.GONE);
            couponText.setVisibility(ldbitSwitch.isChecked() || discountSwitch.isChecked() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 刷新支付按钮
     */
    final void updateWeixinButton() {
        // Pay type 1 disables the pay button and shows a short toast when isWeixinAvilible returns
        // false; every other case enables it again.
        if (couponAdapter.getSelectedPayType() == 1 && !ScreenFitUtils.isWeixinAvilible(context)) {
            Toast.makeText(context, "\u672a\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
    }

    @Override
    public String getTitle() {
        // The checks run in order and the first match wins: the product name's contents, then the
        // channel code, then a commodity name equal to a fixed text, which returns the product
        // name itself.
        if (productName.contains("\u798f\u8c46")) {
            return "\u798f\u8c46\u5145\u503c";
        } else if (productName.contains("\u96f7\u5e01")) {
            return "\u96f7\u5e01\u5145\u503c";
        } else if (channel.equals("10086")) {
            return "\u96f7\u5e01\u5145\u503c";
        } else if (commodityName.equals("\u4e91\u624b\u673a")) {
            return productName;
        }
        return "\u6e38\u620f\u652f\u4ed8";
    }

    /**
     * chosen becomes couponSelected; a null coupon clears the current one.
     */
    public void setDiscountChosen(boolean chosen, Coupon coupon) {
        couponSelected = chosen;
        updateCouponView(coupon);
    }

    public void dismissPayDialog() {
        // Does nothing when no dialog is set or it is not showing.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    public String getCouponParam() {
        // While ldbit is on no coupon is reported, even if selectedCoupon is set. The returned
        // form matches params.couponParam.
        if (selectedCoupon != null && !ldbitSwitch.isChecked()) {
            return selectedCoupon.id + "_" + selectedCoupon.batchId;
        }
        return "0_0";
    }
}
