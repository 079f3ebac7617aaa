/*
 * Pairs the account used for the last login with its login time in milliseconds, both fixed once
 * constructed.
 */
package com.galdarix.uhome.uplus.foundation.user;

/**
 * 上次登录的信息: 登录账号与时间(毫秒).
 */
public class LastLoginInfo {
    private final String account;
    private final long loginTime;

    public LastLoginInfo(String account, long loginTime) {
        this.account = account;
        this.loginTime = loginTime;
    }

    public String getAccount() {
        return account;
    }

    public long getLoginTime() {
        return loginTime;
    }
}
