/*
 * Base class for ExtraParameters and PaymentParameters that holds the server and role. All eight
 * fields are strings that start empty, even values that look numeric such as level, VIP and
 * balance, so callers turn numbers into text before setting them.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * The game server and role that a role report or a purchase is for.
 */
public class RoleParameters {
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * Level and VIP are kept as text; nothing in this class parses them, so "10" and "010" stay
     * distinct values.
     */
    private String roleLevel = "";
    private String roleVip = "";
    /**
     * Balance and battle power have setters but no getters, so they leave the object only through
     * roleFields.
     */
    private String roleBalance = "";
    private String roleBattlePower = "";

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

    public String getRoleVip() {
        return roleVip;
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

    /** The role's fields as "name=value, ..." for toString. */
    protected String roleFields() {
        // Returns the fields without braces or a class name, for example "serverId=S1,
        // serverName=Server1, roleId=, ...", so each subclass's toString can wrap them in its own
        // braces.
        return ""
                + "serverId=" + serverId
                + ", serverName=" + serverName
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", roleVip=" + roleVip
                + ", roleBalance=" + roleBalance
                + ", roleBattlePower=" + roleBattlePower;
    }
}
