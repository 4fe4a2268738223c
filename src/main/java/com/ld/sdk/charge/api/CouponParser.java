/*
 * Collects coupons from the order XML as ChargeApi's parse loop feeds it tags. A <couponlist>
 * start creates the list, and a <coupon> start creates a current Coupon that later field tags fill
 * from their text. The </coupon> end tag appends that coupon to the list. Each tag is handled
 * inside its own try, so a field that fails to parse, or a field tag with no current coupon, is
 * printed and skipped while parsing continues. getCoupons returns null when no <couponlist> was
 * seen.
 */
package com.ld.sdk.charge.api;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

class CouponParser {
    private Coupon currentCoupon;
    private List listCoupons = null;
    final ChargeApi owner;

    CouponParser(ChargeApi chargeApi) {
        this.owner = chargeApi;
        this.currentCoupon = null;
    }

    final void onStartTag(String nodeName, XmlPullParser xmlParser) {
        String[] couponRight;

        try {
            // A second <couponlist> replaces the list and drops the coupons already collected.
            if (nodeName != null && "couponlist".trim().equals(nodeName)) {
                this.listCoupons = new ArrayList();
            } else if (nodeName != null && "coupon".trim().equals(nodeName)) {
                this.currentCoupon = new Coupon();
            } else if (nodeName != null && "coupon_id".trim().equals(nodeName)) {
                this.currentCoupon.id = xmlParser.nextText();
            } else if (nodeName != null && "coupon_desc".trim().equals(nodeName)) {
                this.currentCoupon.name = xmlParser.nextText();
            } else if (nodeName != null && "coupon_type".trim().equals(nodeName)) {
                this.currentCoupon.type = Integer.parseInt(xmlParser.nextText());
            } else if (nodeName != null && "coupon_right".trim().equals(nodeName)) {
                String right = xmlParser.nextText();
                this.currentCoupon.couponRight = right;
                // Type 1 holds a rate that is scaled by 10 to one decimal: "0.85" becomes 8.5, so
                // value is "8.5" and there is no threshold. Other types expect "threshold,value":
                // "100,20" gives threshold "100" and value "20". Any other shape leaves both
                // fields as they were.
                if (this.currentCoupon != null && this.currentCoupon.type == 1) {
                    double valDou = Double.valueOf(right);
                    valDou *= 10d;
                    this.currentCoupon.value = String.format("%.1f", valDou);
                    this.currentCoupon.threshold = null;
                } else {
                    couponRight = right.split(",");
                    if (couponRight != null && couponRight.length == 2) {
                        this.currentCoupon.threshold = couponRight[0];
                        this.currentCoupon.value = couponRight[1];
                    }
                }
            } else if ((nodeName != null && "game_code".trim().equals(nodeName)) || (nodeName != null && "game_name".trim().equals(nodeName))) {
                // game_code and game_name are not stored
            } else if (nodeName != null && "is_date".trim().equals(nodeName)) {
                int isDate = Integer.parseInt(xmlParser.nextText());
                // Text 0 sets isDate to true; any other number sets it to false.
                this.currentCoupon.isDate = isDate == 0;
            } else if (nodeName != null && "min_date".trim().equals(nodeName)) {
                this.currentCoupon.minDate = xmlParser.nextText();
            } else if (nodeName != null && "real_amount".trim().equals(nodeName)) {
                this.currentCoupon.payAmount = xmlParser.nextText();
            } else if (nodeName != null && "is_available".trim().equals(nodeName)) {
                int available = Integer.parseInt(xmlParser.nextText());
                // Only the value 1 marks the coupon usable.
                this.currentCoupon.usable = available == 1;
            } else if (nodeName != null && "remaining_amount".trim().equals(nodeName)) {
                this.currentCoupon.remainingAmount = Integer.parseInt(xmlParser.nextText());
            } else if (nodeName != null && "coupon_log_id".trim().equals(nodeName)) {
                this.currentCoupon.batchId = xmlParser.nextText();
            } else if (nodeName != null && "max_limit".trim().equals(nodeName)) {
                this.currentCoupon.maxLimit = Integer.parseInt(xmlParser.nextText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onEndTag(String nodeName, XmlPullParser parser) {
        // The test reduces to: the tag is coupon and a list exists. A <coupon> that comes before
        // any <couponlist> is parsed but never added. The list holds the current object itself, so
        // field tags that follow without a new <coupon> change a coupon that is already listed.
        if ((nodeName == null || !"couponlist".trim().equals(nodeName)) && nodeName != null && "coupon".trim().equals(nodeName) && this.listCoupons != null) {
            this.listCoupons.add(this.currentCoupon);
        }
    }

    public List getCoupons() {
        return this.listCoupons;
    }
}
