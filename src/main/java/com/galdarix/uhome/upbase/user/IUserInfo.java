/*
 * Read-only view of a user's identity, contact details, access token, account state, gateway
 * address and keyed profile values.
 */
package com.galdarix.uhome.upbase.user;

public interface IUserInfo {
    String getProfile(String key);
    String getUserId();
    public String getAccessGatewayHost();
    public int getAccessGatewayPort();
    public int getAccountType();
    public int getStatus();
    public String getAccessToken();
    public String getEmail();
    public String getMobile();
    public String getLoginName();
}
