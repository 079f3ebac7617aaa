/*
 * Holds one eagerly created, process-wide IUserInfo slot that callers replace and read under the
 * same lock. It reads null until setUserInfo is first called.
 */
package com.galdarix.uhome.upbase.user;

/**
 * User info provider
 */
public class UserInfoProvider {

    private static UserInfoProvider instance = new UserInfoProvider();
    private IUserInfo userInfo;


    private UserInfoProvider() {

    }


    public static UserInfoProvider getInstance() {
        return instance;
    }


    public synchronized IUserInfo getUserInfo() {
        return userInfo;
    }

    public synchronized void setUserInfo(IUserInfo newUserInfo) {
        userInfo = newUserInfo;
    }

}
