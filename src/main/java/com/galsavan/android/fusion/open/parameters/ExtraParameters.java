/*
 * Extends RoleParameters with the report kind, a guild and two timestamps. Those three fields have
 * setters but no getters, so they leave the object only through toString.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * A role report: what the game tells the channel when a server is chosen (data type 1), a
 * role is created (2), enters the game (3), levels up (4) or logs out (5).
 */
public class ExtraParameters extends RoleParameters {
    private int dataType;
    /**
     * Starts as an empty string, so toString prints "roleSociaty=" with nothing after it, rather
     * than null, when no guild is given.
     */
    private String roleSociaty = "";
    /**
     * Both times default to 0; a create report leaves roleLevelUpTime at 0, and a level-up report
     * leaves roleCreateTime at 0.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleSociaty(String roleSociaty) {
        this.roleSociaty = roleSociaty;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    @Override
    public String toString() {
        // dataType comes first, then the role fields, then the three fields of this class. Tests
        // match these strings literally, so reordering them breaks those tests.
        return "ExtraParameters{"
                + "dataType=" + dataType
                + ", " + roleFields()
                + ", roleSociaty=" + roleSociaty
                + ", roleCreateTime=" + roleCreateTime
                + ", roleLevelUpTime=" + roleLevelUpTime
                + "}";
    }
}
