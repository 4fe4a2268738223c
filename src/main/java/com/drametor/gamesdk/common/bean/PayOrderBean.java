/*
 * Order parameters passed in by the game. Every field except orderId is fixed by the constructor;
 * orderId starts null and is filled by setOrderId once our server has created the order, so a
 * later query can use it. The empty constructor leaves every field null or 0.
 */
package com.drametor.gamesdk.common.bean;

/**
 * 支付订单参数
 */
public class PayOrderBean {

    private String cpOrderId;
    private String amount;
    private String goodsId;
    private String goodsName;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Role level as an int; other numeric-looking values such as amount are kept as strings.
     */
    private int level;
    private String extendParams;
    /**
     * 我方订单号, 用于查单
     */
    private String orderId;

    public PayOrderBean() {
    }

    /**
     * The game's order id is stored as cpOrderId, separate from our orderId.
     */
    public PayOrderBean(String gameOrderId, String amount, String goodsId, String goodsName, String roleId, String roleName,
                        String serverId, String serverName, int level, String extendParams) {
        this.cpOrderId = gameOrderId;
        this.amount = amount;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.level = level;
        this.extendParams = extendParams;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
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

    public int getLevel() {
        return level;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The only setter, called after our order is created; until then getOrderId returns null.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
