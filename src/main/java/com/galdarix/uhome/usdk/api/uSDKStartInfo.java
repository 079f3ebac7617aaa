/*
 * Mutable holder for the credentials and identifiers an app passes when starting the SDK: app ID
 * and key, secret key, user ID, token and client ID, and the gateway key and secret. Every field
 * starts null. Each setter stores its argument as given, with no validation and no effect on the
 * other fields.
 */
package com.galdarix.uhome.usdk.api;

public class uSDKStartInfo {
    private String appID;//开发者ID
    private String appKey;//开发者签名
    private String secretKey;//用户秘钥
    private String userID;//开发者服务器用户ID
    private String userToken;//用户token
    private String userClientID;//用户客户端ID
    private String gatewayKey;//网关公钥
    private String gatewaySecret;//网关密钥

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserClientID() {
        return userClientID;
    }

    public void setUserClientID(String userClientID) {
        this.userClientID = userClientID;
    }

    public String getGatewayKey() {
        return gatewayKey;
    }

    public void setGatewayKey(String gatewayKey) {
        this.gatewayKey = gatewayKey;
    }

    public String getGatewaySecret() {
        return gatewaySecret;
    }

    public void setGatewaySecret(String gatewaySecret) {
        this.gatewaySecret = gatewaySecret;
    }

    @Override
    public String toString() {
        return "uSDKStartInfo{" +
                "appID='" + appID + '\'' +
                ", appKey='" + appKey + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", userID='" + userID + '\'' +
                ", userToken='" + userToken + '\'' +
                ", userClientID='" + userClientID + '\'' +
                ", gatewayKey='" + gatewayKey + '\'' +
                ", gatewaySecret='" + gatewaySecret + '\'' +
                '}';
    }
}
