/*
 * Payment parameters for one order, nested as payinfo in channel order requests, with the role
 * info carried in roleinfo. Each field is a plain getter and setter pair with no validation, so
 * prices, counts and rates are stored exactly as given.
 */
package com.zensavia.ui.bean.http.pay;

import com.zensavia.ui.bean.http.roleinfo.CustomRoleInfoBean;

/**
 * 支付参数
 */
public class CustomPayParamBean {
    private String cp_order_id;
    /**
     * A boxed Float, so an unset price reads null rather than 0. A price set through the primitive
     * setter cannot be null.
     */
    private Float product_price;
    /**
     * Reads 0 when never set.
     */
    private int product_count;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String currency_name;
    private String ext;
    /**
     * An int, so only whole-number rates fit; if never set it reads 0.
     */
    private int exchange_rate;
    /**
     * Null unless set; the setter keeps a reference to the caller's role info object rather than a
     * copy.
     */
    private CustomRoleInfoBean roleinfo;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public Float getProduct_price() {
        return product_price;
    }

    /**
     * Takes a primitive float while the getter returns Float: setProduct_price(6.0f) makes
     * getProduct_price() return 6.0, and passing a null Float throws on unboxing.
     */
    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(int exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public CustomRoleInfoBean getRoleinfo() {
        return roleinfo;
    }

    public void setRoleinfo(CustomRoleInfoBean roleinfo) {
        this.roleinfo = roleinfo;
    }
}
