/*
 * Holds the LD channel's order result, mapped field by field from the JSON keys in each
 * SerializedName; the getters are named partly after the JSON keys and partly in camel case.
 */
package com.drametor.gamesdk.channel.leidian.bean;

import com.google.gson.annotations.SerializedName;

/**
 * LD 渠道我方下单结果, 字段直接用于拉起 LD 支付
 */
public class CreateOrderResult {

    @SerializedName("order_id")
    private String order_id;
    /**
     * The amount is kept as the string the server sends; no number parsing happens here.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_desc")
    private String product_desc;
    @SerializedName("product_name")
    private String product_name;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("role_name")
    private String roleName;
    @SerializedName("server_id")
    private String serverId;
    @SerializedName("server_name")
    private String serverName;

    public String getOrder_id() {
        return order_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
