/*
 * Holds process-wide SDK configuration in a single lazily created instance: the regional cloud
 * endpoints, credentials and app identity values that other code reads through getters. setArea
 * fills the gateway, web-service, profile, analytics, certificate and api domain fields together,
 * either from one of four built-in regions or from the custom data object. The constructor selects
 * region 0, so the endpoints are set from the start. setContext must run before the profile save
 * path or client id are read, since both derive from the context. Token changes are pushed to
 * registered observers on a background task, using a snapshot of the observer list.
 */
package com.galdarix.uhome.usdk.base.service;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.IDCAreaCustomData;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKRuntime {

    private Context mContext;

    private int mArea;

    private int mRootCa;

    private String mUGwDomain;

    private int mUGwPort;

    private String mUwsDomain;

    private String mProfileUrl;

    private String mToken;

    private String mAppKey;
    private String mAppId;

    private String mUUID;

    private String mClientId;

    private String mAppClientId;

    private String mAppVersion;

    private String mCountry;

    private String mNetCardName;

    private String mUserId;

    private String gioSessionID;

    private String mProfileSavePath;

    private String mAnalyticsUrl;

    private boolean isGetAPPVirtualGroupDevice;

    private boolean useDevListLocalCache;

    private int businessType;// see BusinessType

    /**
     * Guarded by this instance's monitor: every read and write goes through synchronized methods,
     * and notification iterates a copy.
     */
    private List<Observer> mObserverList = new ArrayList<>();

    private String mHaigeekDomain;

    /**
     * Source of endpoints for area 4; it must be set before setArea(4), which dereferences it.
     */
    private IDCAreaCustomData customData;

    private static final String GW_DOMAIN_CN = "gw.cloud.example";
    private static final String GW_DOMAIN_US = "gw-us.iot.example";
    private static final String GW_DOMAIN_EURO = "gw-euro.iot.example";
    private static final String GW_DOMAIN_SEA = "gw-sea.iot.example";
    private static final String UWS_DOMAIN_CN = "uws.cloud.example";
    private static final String UWS_DOMAIN_US = "uws-us.iot.example";
    private static final String UWS_DOMAIN_EURO = "uws-euro.iot.example";
    private static final String UWS_DOMAIN_SEA = "uws-sea.iot.example";

    private static final String PROFILE_URL_US = "https://standardcfm-us.iot.example:443/hardwareconfig/config/getDownUrlByFormat";
    private static final String PROFILE_URL_EURO = "https://standardcfm-euro.iot.example:443/hardwareconfig/config/getDownUrlByFormat";
    private static final String PROFILE_URL_SEA = "https://standardcfm-sea.iot.example:443/hardwareconfig/config/getDownUrlByFormat";
    private static final String PROFILE_URL_CN = "https://standardcfm.platform.example:443/hardwareconfig/app/config/getDownUrlByFormat";

    private static final String DM_PROFILE_URL = "https://standardcfm.platform.example:443/hardwareconfig/app/resource/configFile";
    private static final String DM_JS_DM_URL = "https://uws.cloud.example:443/opaas/jsapp/version/latest";
    private static final String DM_LPC_URL = "https://standardcfm.platform.example:443/hardwareconfig/app/resource/logicLimit";
    private static final String DM_LPC_TP_URL = "https://standardcfm.platform.example:443/hardwareconfig/app/resource/pcbLogicLimit";
    private static final String DM_TRC_URL = "https://standardcfm.platform.example:443/hardwareconfig/app/resource/transInfo";
    private static final String LPC_VIRTUAL_GROUP_URL = "https://uws.cloud.example:443/dcs/device-group/group/condition/info";


    private static final String ANALYTICS_URL_CHINA = "https://log.cloud.example:6050/logserver/v3/usdklog";
    private static final String ANALYTICS_URL_SOUTHEAST_ASIA = "https://bigdata-sea.iot.example/loggateway/v3/usdklog";

    private static final String HAIGEEK_URL_CN = "https://api.platform.example";
    private static final String HAIGEEK_URL_SEA = "https://api-sea.iot.example";

    private static final int ROOT_CA_CN = 0;
    private static final int ROOT_CA_GEA = 1;

    /**
     * Holder idiom: the JVM creates the instance on first access of SDKRuntimeHolder, so
     * construction is lazy and happens once without explicit locking.
     */
    public static SDKRuntime getInstance() {
        return SDKRuntimeHolder.instance;
    }

    static final class SDKRuntimeHolder {
        private static SDKRuntime instance = new SDKRuntime();
    }

    private SDKRuntime() {
        // Starts in region 0 so endpoint getters return values before any caller picks an area;
        // customData is still null here, which case 0 does not read.
        setArea(0);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {

        if (context == null) {
            uSDKLogger.w("setContext param context is null");
            mContext = null;
            mProfileSavePath = null;
            return;
        }
        // Keeps the application context rather than the passed one, so this singleton does not
        // hold on to a short-lived Activity.
        mContext = context.getApplicationContext();
        // Uses the passed context; the save path and app version are refreshed on every non-null
        // call.
        mProfileSavePath = SDKUtils.getSDKCacheFile(context).getPath();
        setAppVersion(SDKUtils.getAppVersionName(context));
    }

    public int getArea() {
        return mArea;
    }

    // area: 0 China, 1 US, 2 Europe, 3 Southeast Asia, 4 custom data
    public boolean setArea(int area) {

        // Assigned before the switch, so after an unknown area mArea holds that value while the
        // endpoint fields, apart from the api domain, keep their previous settings.
        mArea = area;

        switch (area) {
            case 0:
                mUGwDomain = GW_DOMAIN_CN;
                mUGwPort = 56811;
                mUwsDomain = UWS_DOMAIN_CN;
                mProfileUrl = PROFILE_URL_CN;
                mAnalyticsUrl = ANALYTICS_URL_CHINA;
                mRootCa = ROOT_CA_CN;
                mHaigeekDomain = HAIGEEK_URL_CN;
                break;

            case 1:
                mUGwDomain = GW_DOMAIN_US;
                // Built-in regions 1 to 3 share port 56815 and the second root CA; only region 0
                // uses port 56811 and ROOT_CA_CN.
                mUGwPort = 56815;
                mUwsDomain = UWS_DOMAIN_US;
                mProfileUrl = PROFILE_URL_US;
                // No analytics endpoint for this region, so getAnalyticsUrl returns null and
                // callers must handle that; the api domain field is not touched here and keeps
                // whatever an earlier area set.
                mAnalyticsUrl = null;
                mRootCa = ROOT_CA_GEA;
                break;

            case 2:
                mUGwDomain = GW_DOMAIN_EURO;
                mUGwPort = 56815;
                mUwsDomain = UWS_DOMAIN_EURO;
                mProfileUrl = PROFILE_URL_EURO;
                mAnalyticsUrl = null;
                mRootCa = ROOT_CA_GEA;
                break;

            case 3:
                mUGwDomain = GW_DOMAIN_SEA;
                mUGwPort = 56815;
                mUwsDomain = UWS_DOMAIN_SEA;
                mProfileUrl = PROFILE_URL_SEA;
                mAnalyticsUrl = ANALYTICS_URL_SOUTHEAST_ASIA;
                mRootCa = ROOT_CA_GEA;
                mHaigeekDomain = HAIGEEK_URL_SEA;
                break;

            // Every endpoint and the country come from customData; this is the only case that sets
            // mCountry.
            case 4:
                mUGwDomain = customData.getUserDomain();
                mUGwPort = customData.getUserPort();
                mUwsDomain = customData.getUwsDomain();
                mProfileUrl = customData.getProfileURL();
                mAnalyticsUrl = customData.getAnalyticsURL();
                mRootCa = ROOT_CA_GEA;
                mHaigeekDomain = customData.getHaigeekDomain();
                mCountry = customData.getCountry();
                uSDKLogger.d("set to custom area:" + customData);
                break;
            default:
                uSDKLogger.w("setArea error, area = %d", area);
                // Falls back to the region-0 api domain and reports failure; for example
                // setArea(7) returns false with the gateway and web-service domains unchanged.
                mHaigeekDomain = HAIGEEK_URL_CN;
                return false;
        }

        return true;
    }

    public String getUwsDomain() {
        return mUwsDomain;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getRootCa() {
        return mRootCa;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Never returns null: an unset or cleared token reads as the empty string.
     */
    public String getToken() {
        return mToken != null ? mToken : "";
    }

    public void setToken(String token) {

        // Only whether the token is null is logged, never its value.
        uSDKLogger.d("updateToken token to <%s>", token == null ? null : "***");

        // Setting the same non-null token again is a no-op and triggers no notification.
        if (mToken != null && mToken.equals(token)) {
            return;
        }

        // Observers receive the previous and the new token; because delivery is asynchronous,
        // mToken may already hold the new value when update runs.
        notifyObserver(Type.TOKEN, mToken, token);

        mToken = token;
    }

    public boolean isLowPlatform() {
        return AndroidDeviceUtil.isLowPlatform();
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public String getClientId() {

        // Computed from the stored context on first read and cached; while the result stays null
        // it is recomputed on each call. A value given to setClientId takes precedence.
        if (mClientId == null) {
            setClientId(AndroidDeviceUtil.getDCID(mContext));
        }

        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getAppClientId() {
        // An app-supplied id wins; a null or empty one falls back to the device-derived client id.
        return TextUtils.isEmpty(mAppClientId) ? getClientId() : mAppClientId;
    }

    public void setAppClientId(String appClientId) {
        uSDKLogger.d("updateAppClientId to <%s>", appClientId);
        mAppClientId = appClientId;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProfileUrl() {

        return mProfileUrl;
    }

    public ErrorConst setProfileUrl(String profileUrl) {

        // Null, empty or malformed URLs leave the current profile URL unchanged and return
        // ERR_USDK_INVALID_PARAM.
        if ((profileUrl != null) && (profileUrl.length() > 0)) {

            if (checkProfileUrl(profileUrl)) {
                uSDKLogger.d("setProfileServiceUrl url: <%s>", profileUrl);
                mProfileUrl = profileUrl;
                return ErrorConst.RET_USDK_OK;
            }
        }

        return ErrorConst.ERR_USDK_INVALID_PARAM;
    }

    public String getNetCardName() {
        return mNetCardName;
    }

    public void setNetCardName(String mNetCardName) {
        this.mNetCardName = mNetCardName;
    }

    private boolean checkProfileUrl(String profileUrl) {

        String regex = "(http|https)://([\\w.]+/?)\\S*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(profileUrl);

        return matcher.matches();
    }

    public String getUGwDomain() {
        return this.mUGwDomain;
    }

    public int getUGwPort() {
        return this.mUGwPort;
    }

    public String getAnalyticsUrl() {
        return mAnalyticsUrl;
    }

    public String getProfileSavePath() {
        // Appends a separator so callers can concatenate file names directly; setContext with a
        // non-null context must have run first for the path part to be set.
        return mProfileSavePath + "/";
    }

    /**
     * Random per process, created on first call and then reused; the check inside the lock stops
     * two racing threads from generating different values.
     */
    public String getUUID() {

        if (mUUID != null) {
            return mUUID;
        }

        synchronized (this) {

            if (mUUID == null) {
                mUUID = UUID.randomUUID().toString();
            }
        }

        return mUUID;
    }

    public String getGIOSessionID() {
        // Null and empty both read as the empty string.
        return TextUtils.isEmpty(gioSessionID) ? "" : gioSessionID;
    }

    public void setGIOSessionID(String gioSessionID) {
        this.gioSessionID = gioSessionID;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    /**
     * Keys that observers subscribe to; TOKEN is the only one raised by this class.
     */
    public enum Type {
        TOKEN
    }

    /**
     * Plain int constants for businessType; the setter does not check values against them.
     */
    public interface BusinessType {
        int UHOME = 0;
        int TOB = 1;
    }

    @SuppressWarnings("rawtypes")
    public static abstract class Observer<T> {

        /**
         * Compared by identity in notifyObserver to pick which observers receive a change.
         */
        private Type type;

        public Observer(Type type) {
            this.type = type;
        }

        public abstract void update(T oldT, T newT);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyObserver(final Type type, final Object oldValue, final Object newValue) {
        // Delivery runs off the caller's thread, so setToken returns before observers are updated,
        // and observers must not assume which thread calls them.
        new uSDKAsyncTask() {
            @Override
            public final Object doInBackground(Object[] args) {

                // Iterates a copy taken under the lock, so observers can register or unregister
                // during delivery without a ConcurrentModificationException.
                for (Observer o : getObserverList()) {
                    if (o.type == type) {
                        o.update(oldValue, newValue);
                    }
                }

                return null;
            }
        }.execute();
    }

    public boolean isGetAppVirtualGroupDevice() {
        return isGetAPPVirtualGroupDevice;
    }

    public void setGetAppVirtualGroupDevice(boolean getAppVirtualGroupDevice) {
        isGetAPPVirtualGroupDevice = getAppVirtualGroupDevice;
    }

    public boolean isUseDevListLocalCache() {
        return useDevListLocalCache;
    }

    public void setUseDevListLocalCache(boolean useDevListLocalCache) {
        this.useDevListLocalCache = useDevListLocalCache;
    }

    public String getHaigeekDomain() {
        return mHaigeekDomain;
    }

    public IDCAreaCustomData getCustomData() {
        return customData;
    }

    public void setCustomData(IDCAreaCustomData customData) {
        this.customData = customData;
    }

    /**
     * Returns a fresh copy on each call; changes to it do not affect the registered observers.
     */
    private synchronized List<Observer> getObserverList() {

        List<Observer> observers = new ArrayList<>();
        observers.addAll(mObserverList);

        return observers;
    }

    public synchronized void registerObserver(Observer o) {

        if (o == null) {
            return;
        }
        // Duplicates, judged by equals, are ignored so one observer is not updated twice per
        // change.
        if (!mObserverList.contains(o)) {
            mObserverList.add(o);
        }
    }

    public synchronized void unRegisterObserver(Observer o) {

        if (o == null) {
            return;
        }
        // Removing an observer that was never registered does nothing.
        mObserverList.remove(o);
    }

    //------------------------------ DM for JS driver (begin) ------------------------------

    public String getDmJsDmUrl() {
        // Fixed endpoints independent of setArea: these getters return the same URLs whatever
        // region is selected.
        return DM_JS_DM_URL;
    }

    public String getDmLpcTpUrl() {
        return DM_LPC_TP_URL;
    }

    public String getDmLpcUrl() {
        return DM_LPC_URL;
    }

    public String getDmProfileUrl() {
        return DM_PROFILE_URL;
    }

    public String getDmTrcUrl() {
        return DM_TRC_URL;
    }
    //------------------------------ DM for JS driver (end) ------------------------------

    //------------------------------ SDK Setting (begin) ------------------------------

    public String getLpcVirtualGroupUrl() {
        return LPC_VIRTUAL_GROUP_URL;
    }
    //------------------------------ SDK Setting (end) ------------------------------

}
