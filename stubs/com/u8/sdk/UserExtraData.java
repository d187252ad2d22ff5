// Stand-in for the channel SDK's role data: the eight fields the game submits.
package com.u8.sdk;

/**
 * Setters store role data with no getters; toString prints all eight fields, unset strings as null
 * and ints as 0.
 */
public class UserExtraData {
    private int dataType;
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleCTime;
    private String roleLevel;
    private int moneyNum;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    @Override
    public String toString() {
        return "dataType=" + dataType + ",serverID=" + serverID + ",serverName=" + serverName
                + ",roleID=" + roleID + ",roleName=" + roleName + ",roleCTime=" + roleCTime
                + ",roleLevel=" + roleLevel + ",moneyNum=" + moneyNum;
    }
}
