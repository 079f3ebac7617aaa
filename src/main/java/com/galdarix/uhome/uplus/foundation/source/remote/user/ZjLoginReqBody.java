package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Body for ZjUserApi.login: the account name and its password.
 */
public class ZjLoginReqBody {
    private final String username;
    private final String password;

    public ZjLoginReqBody(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
