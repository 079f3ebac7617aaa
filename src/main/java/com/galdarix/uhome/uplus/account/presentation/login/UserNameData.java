/*
 * Immutable entry of the login page's account drop-down list: the account name, the login type
 * string and the last login time, all fixed at construction and read through getters.
 */
package com.galdarix.uhome.uplus.account.presentation.login;

/**
 * 登录页账号下拉列表的一项: 账号, 类型(quick 为短信登录, normal 为密码登录)与上次登录时间.
 */
public class UserNameData {
    private final String name;
    private final String type;
    private final long lastLoginTime;

    public UserNameData(String name, String type, long lastLoginTime) {
        this.name = name;
        this.type = type;
        this.lastLoginTime = lastLoginTime;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }
}
