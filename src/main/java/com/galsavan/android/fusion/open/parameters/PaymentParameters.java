package com.galsavan.android.fusion.open.parameters;

/**
 * A purchase the game asks for: the product, its price and the role that buys it.
 */
public class PaymentParameters {
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleVip = "";
    private String roleBalance = "";
    private String roleBattlePower = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private long price;
    private String cpOrderId = "";
    private String extension = "";
    private boolean fixedPayments;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleBattlePower(String roleBattlePower) {
        this.roleBattlePower = roleBattlePower;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFixedPayments(boolean fixedPayments) {
        this.fixedPayments = fixedPayments;
    }

    @Override
    public String toString() {
        return "PaymentParameters{"
                + "serverId=" + serverId
                + ", serverName=" + serverName
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", roleVip=" + roleVip
                + ", roleBalance=" + roleBalance
                + ", roleBattlePower=" + roleBattlePower
                + ", productId=" + productId
                + ", productName=" + productName
                + ", productDesc=" + productDesc
                + ", price=" + price
                + ", cpOrderId=" + cpOrderId
                + ", extension=" + extension
                + ", fixedPayments=" + fixedPayments
                + "}";
    }
}
