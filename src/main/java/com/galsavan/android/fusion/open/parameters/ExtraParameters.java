package com.galsavan.android.fusion.open.parameters;

/**
 * A role report: what the game tells the channel when a server is chosen (data type 1), a
 * role is created (2), enters the game (3), levels up (4) or logs out (5).
 */
public class ExtraParameters {
    private int dataType;
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleSociaty = "";
    private String roleVip = "";
    private String roleBalance = "";
    private String roleBattlePower = "";
    private long roleCreateTime;
    private long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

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

    public void setRoleSociaty(String roleSociaty) {
        this.roleSociaty = roleSociaty;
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

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    @Override
    public String toString() {
        return "ExtraParameters{"
                + "dataType=" + dataType
                + ", serverId=" + serverId
                + ", serverName=" + serverName
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", roleSociaty=" + roleSociaty
                + ", roleVip=" + roleVip
                + ", roleBalance=" + roleBalance
                + ", roleBattlePower=" + roleBattlePower
                + ", roleCreateTime=" + roleCreateTime
                + ", roleLevelUpTime=" + roleLevelUpTime
                + "}";
    }
}
