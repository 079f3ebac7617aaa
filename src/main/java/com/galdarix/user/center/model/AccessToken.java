/*
 * Private fields with getters only, so nothing in this class assigns them; until they are filled
 * from outside, the strings read null and expires_in reads 0.
 */
package com.galdarix.user.center.model;

/**
 * 用户中心令牌：访问令牌、刷新令牌、有效期（秒）以及关联的家电平台用户和令牌。
 */
public class AccessToken {
    private String access_token;

    private String refresh_token;

    private long expires_in;

    private String uhome_user_id;

    private String uhome_access_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getUhome_user_id() {
        return uhome_user_id;
    }

    public String getUhome_access_token() {
        return uhome_access_token;
    }
}
