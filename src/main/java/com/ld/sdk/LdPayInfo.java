package com.ld.sdk;

/**
 * Order the game asks the player to pay, given to {@link LdSdkManger#showChargeView}. The amount is
 * in cents, as an integer string.
 */
public class LdPayInfo {
    public String orderId;
    /**
     * Example: "600" is 600 cents, that is 6.00.
     */
    public String amount;
    public String productId;
    public String productDesc;
    public String productName;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
