/*
 * One process-wide instance holds the session values as plain fields that start null, except the
 * environment. HttpClient.prepare reads the environment and the four identity values on every
 * request, so a setter call takes effect from the next request on.
 */
package com.galdarix.uhome.uplus.common.utils;

import com.galdarix.uhome.uplus.common.net.HSecurityEnvironment;

/**
 * The security module's session values: environment, app, client and the device being bound.
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    /**
     * Defaults to PRODUCTION, so requests go to the production host until setmCurEnv says
     * otherwise; setting null also leads HttpClient to production.
     */
    private HSecurityEnvironment mCurEnv = HSecurityEnvironment.PRODUCTION;
    /**
     * appId, appVersion and clientId are sent as headers of the same names and the token as
     * accessToken; any of them that is null is left out of the request.
     */
    private String appId;
    private String appVersion;
    private String clientId;
    private String uhomeToken;
    private String typeId;
    private String deviceName;
    private String productNo;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public HSecurityEnvironment getmCurEnv() {
        return mCurEnv;
    }

    public void setmCurEnv(HSecurityEnvironment mCurEnv) {
        this.mCurEnv = mCurEnv;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUhomeToken() {
        return uhomeToken;
    }

    public void setUhomeToken(String uhomeToken) {
        this.uhomeToken = uhomeToken;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }
}
