package com.bradalix.pay.virtual;

/**
 * Stand-in for the channel aggregator's pay order (see BCSDK): holds what the SDK sets.
 */
public class PayParams {

    private String orderId;
    private String price;
    private String productId;
    private String productName;
    private String extension;
    private String roleId;
    private String roleName;
    private Integer roleLevel;
    private String serverId;
    private String serverName;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderId() {
        return orderId;
    }
}
