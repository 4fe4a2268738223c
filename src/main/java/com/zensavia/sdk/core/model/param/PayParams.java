/*
 * Mutable bean carrying one payment request from the game: order and product identifiers, price,
 * quantity, currency name and exchange rate, a free-form extension string and the buyer's
 * RoleInfoParams. Every field has a plain getter and setter with no validation, so any value,
 * including null strings or a zero price, is stored as given. DkDefaultPlugin reads it from a
 * CustomData under the key payParams and converts it with CheckHelper, and the checking happens on
 * that converted bean.
 */
package com.zensavia.sdk.core.model.param;

/**
 * 用户上传的支付参数
 */
public class PayParams {
    private String orderId;
    /**
     * Held as a float, so toString prints it with a decimal point: a price of 6 shows as
     * price=6.0.
     */
    private float price;
    private int count;
    private String productId;
    private String productName;
    private String productDesc;
    private int exchangeRate;
    private String currencyName;
    private String extension;
    private RoleInfoParams roleInfo;

    public PayParams() {
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public float getPrice() {
        return this.price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getExchangeRate() {
        return this.exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getCurrencyName() {
        return this.currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public RoleInfoParams getRoleInfo() {
        return this.roleInfo;
    }

    public void setRoleInfo(RoleInfoParams roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * Concatenates every field in declaration order; a null string or roleInfo prints as null, and
     * roleInfo contributes whatever its own toString returns.
     */
    public String toString() {
        return "PayParams{" + "orderId=" + this.orderId + ", " + "price=" + this.price + ", " + "count=" + this.count + ", " + "productId=" + this.productId + ", " + "productName=" + this.productName + ", " + "productDesc=" + this.productDesc + ", " + "exchangeRate=" + this.exchangeRate + ", " + "currencyName=" + this.currencyName + ", " + "extension=" + this.extension + ", " + "roleInfo=" + this.roleInfo + '}';
    }
}
