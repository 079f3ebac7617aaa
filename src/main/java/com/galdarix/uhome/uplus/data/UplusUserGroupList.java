/*
 * Wraps an HDGetUserJoinGroup as the result of listing the groups a user has joined.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 获取用户加入的群列表 结果.
 */
public class UplusUserGroupList extends UplusResult {

    /** 获取用户加入的群列表接口对象. */
    private HDGetUserJoinGroup hdGetUserJoinGroup;

    public UplusUserGroupList() {
        // Starts from a new instance so the getter is non-null until the setter is given null.
        hdGetUserJoinGroup = new HDGetUserJoinGroup();
    }

    public HDGetUserJoinGroup getHdGetUserJoinGroup() {
        return hdGetUserJoinGroup;
    }

    public void setHdGetUserJoinGroup(HDGetUserJoinGroup hdGetUserJoinGroup) {
        this.hdGetUserJoinGroup = hdGetUserJoinGroup;
    }

}
