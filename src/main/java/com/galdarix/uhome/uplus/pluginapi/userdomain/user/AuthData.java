/*
 * Token set for the signed-in user; expiry is a string, while createTime is a long.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.user;

public interface AuthData {
    String getUHomeUserId();
    String getUHomeToken();
    String getAccessToken();
    String getRefreshToken();
    String getExpirationInSeconds();
    String getTokenType();
    String getScope();
    long getCreateTime();
}
