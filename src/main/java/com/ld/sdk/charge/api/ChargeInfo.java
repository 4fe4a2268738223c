package com.ld.sdk.charge.api;

/**
 * What the charge views ask of the charge screen.
 */
public interface ChargeInfo {
    /**
     * @param payAction 1 WeChat H5, 2 WeChat QR, 3 Alipay app, 4 Alipay QR, 5 LD-bit (confirmed), 6 cash coupon,
     *                  7 scan page, 8 LD-bit v2
     * @param payType   1 when LD-bit is used together with the pay action, else 0
     */
    void onPayClick(int payAction, int payType);

    /**
     * 105 back to the pay list, 106 open the coupon list, 107 stop the scan.
     */
    void onItemClick(int resultCodeType);

    /**
     * The coupon chosen in the coupon list, or null for none.
     */
    void onCouponsChange(Coupon coupon);

    /**
     * The back action of the charge views, next to the item codes of onItemClick.
     */
    void goBackView();
}
