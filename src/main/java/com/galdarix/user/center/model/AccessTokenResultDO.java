/*
 * Adds token_type to the inherited token fields; like them it has only a getter.
 */
package com.galdarix.user.center.model;

/**
 * 令牌接口的应答：在AccessToken之外带令牌类型（Authorization头的前缀，如Bearer）。
 */
public class AccessTokenResultDO extends AccessToken {
    private String token_type;

    public String getToken_type() {
        return token_type;
    }
}
