/*
 * Sends requests to the cloud services through one shared AsyncHttpClient held by a lazily created
 * singleton. Each public request first calls check with a bit mask to verify the app, phone and
 * user info it needs, and throws UpDeviceProxyException if any is missing. It then builds five
 * identity headers with prepareHeaders and resolves the host and port from the wrapper, falling
 * back to constants. Finally it sends either a UTF-8 JSON body or query parameters. Results arrive
 * asynchronously at the caller's ResponseHandlerInterface.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.cloud;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.app.AppInfo;
import com.galdarix.uhome.upbase.phone.PhoneInfo;
import com.galdarix.uhome.upbase.user.IUserInfo;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uphybrid.plugin.updevice.DependencyWrapper;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyException;
import com.galdarix.uhome.uphybrid.plugin.updevice.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.LOG;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonApi {
    
    /**
     * Bundles the arguments for getUserDeviceList. wrapper must be non-null, and any null or empty
     * filter field is left out of the request parameters.
     */
    public static class GetUserDeviceListParam {
        public DependencyWrapper wrapper;
        public String type;
        public String subType;
        public String specialCode;
        public String typeId;
        public ResponseHandlerInterface responseHandler;
    }
    
    public static final String HOST = "cloud.example";
    public static final int PORT_LOGIN = 9083;
    public static final int PORT_PMS = 6080;
    public static final int PORT_COMMON_APP = 6000;
    public static final String EMPTY = "";
    
    public static final String APPLICATION_JSON = "application/json";
                                                  
    /**
     * These are bit flags that callers combine with | and test with &. CHECK_FLAG_ALL is 1 | 2 | 4
     * = 7, which selects all three checks.
     */
    private static final int CHECK_APP_INFO = 1;
    private static final int CHECK_PHONE_INFO = 2;
    private static final int CHECK_USER_INFO = 4;
    private static final int CHECK_FLAG_ALL = 7;

    
    /**
     * This field is assigned only after the SSL socket factory is built. If any step before that
     * throws, the exception is logged and the field stays null.
     */
    private AsyncHttpClient asyncHttpClient;
    
    private static CommonApi instance;
    
    /**
     * The method is synchronized, so concurrent first callers still share one instance and one
     * client.
     */
    public static synchronized CommonApi getInstance() {
        if(null == instance) {
            instance = new CommonApi();
        }
        return instance;
    }
    
    /**
     * load(null, null) initialises an empty key store of the platform default type. That store is
     * wrapped in a CloudSSLSocketFactory with browser-compatible hostname verification, and the
     * factory is installed on the new client.
     */
    private CommonApi() {
        KeyStore trustStore;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            CloudSSLSocketFactory sf = new CloudSSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setSSLSocketFactory(sf);
        } catch (IOException e) {
            LOG.logger().error(e.getMessage(), e);
        } catch (CertificateException e) {
            LOG.logger().error(e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            LOG.logger().error(e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            LOG.logger().error(e.getMessage(), e);
        } catch (KeyStoreException e) {
            LOG.logger().error(e.getMessage(), e);
        } catch (KeyManagementException e) {
            LOG.logger().error(e.getMessage(), e);
        }
    }
    
    /**
     * Only app and phone info are checked here, since no logged-in user exists yet. Because
     * CHECK_USER_INFO is absent from the flags, prepareHeaders sends an empty accessToken header.
     */
    public void login(DependencyWrapper wrapper, String loginId, String password, ResponseHandlerInterface responseHandler) {
        check(wrapper, CHECK_APP_INFO | CHECK_PHONE_INFO);
        Header[] headers = prepareHeaders(wrapper, CHECK_APP_INFO | CHECK_PHONE_INFO);
        String hostname = getHostName(wrapper);
        int loginPort = getLoginPort(wrapper);
        String url = String.format(Locale.US, "https://%s:%d/security/userlogin", hostname, loginPort);
        JSONObject entityJsonObject = new JSONObject();
        // If a put fails, the exception is only logged, and the request is still sent with
        // whatever fields were already added.
        try {
            entityJsonObject.put("loginId", loginId);
            entityJsonObject.put("password", password);
            entityJsonObject.put("accType", "0");
            entityJsonObject.put("loginType", "1");
            entityJsonObject.put("sequenceId", wrapper.genSequenceIdentifier());
            entityJsonObject.put("thirdpartyAppId", EMPTY);
            entityJsonObject.put("thirdpartyAccessToken", EMPTY);
        } catch (JSONException e) {
            LOG.logger().error(e.getMessage(), e);
        }
        HttpEntity requestEntity = createRequestEntity(entityJsonObject);
        asyncHttpClient.post(wrapper.getContext(), url, headers, requestEntity, APPLICATION_JSON, responseHandler);
        
    }

    
    /**
     * This call needs app, phone and user info. The body combines the user id and app id with the
     * SDK version, Android version and device model read from the uSDK manager.
     */
    public void getAccessGateway(DependencyWrapper wrapper, ResponseHandlerInterface responseHandler) {
        check(wrapper, CHECK_FLAG_ALL);
        Header[] headers = prepareHeaders(wrapper, CHECK_FLAG_ALL);
        String hostName = getHostName(wrapper);
        int pmsPort = getPmsPort(wrapper);
        String url = String.format(Locale.US, "http://%s:%d/pms/userag/assign", hostName, pmsPort);
        IUserInfo userInfo = wrapper.getUserInfoProvider().getUserInfo();
        AppInfo appInfo = wrapper.getAppInfoProvider().getAppInfo();
        uSDKManager usdkManager = wrapper.getUsdkManager(); 
        JSONObject entityJsonObject = new JSONObject();
        try {
            entityJsonObject.put("userId", userInfo.getUserId());
            entityJsonObject.put("appId", appInfo.getAppId());
            entityJsonObject.put("usdkVers", usdkManager.getuSDKVersion());
            entityJsonObject.put("platform", usdkManager.getAndroidVersion());
            entityJsonObject.put("model", usdkManager.getDeviceModel());
        } catch (JSONException e) {
            LOG.logger().error(e.getMessage(), e);
        }
        HttpEntity requestEntity = createRequestEntity(entityJsonObject);
        asyncHttpClient.post(wrapper.getContext(), url, headers, requestEntity, APPLICATION_JSON, responseHandler);
        
    }
    
    /**
     * Optional filters become request parameters that the client adds to the GET. sequenceId is
     * written directly into the URL. For example, type "A" with an empty typeId sends only type=A
     * as a filter.
     */
    public void getUserDeviceList(GetUserDeviceListParam param) {
        check(param.wrapper, CHECK_FLAG_ALL);
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(param.type)) {
            params.add("type", param.type);
        }
        if(!TextUtils.isEmpty(param.subType)) {
            params.add("subType", param.subType);
        }
        if(!TextUtils.isEmpty(param.specialCode)) {
            params.add("specialCode", param.specialCode);
        }
        if(!TextUtils.isEmpty(param.typeId)) {
            params.add("typeIdentifier", param.typeId);
        }
        Header[] headers = prepareHeaders(param.wrapper, CHECK_FLAG_ALL);
        String hostName = getHostName(param.wrapper);
        int commonAppPort = getCommonAppPort(param.wrapper);
        IUserInfo userInfo = param.wrapper.getUserInfoProvider().getUserInfo();
        String url = String.format(Locale.US, "http://%s:%d/commonapp/users/%s/devices?sequenceId=%s", hostName, commonAppPort, userInfo.getUserId(), param.wrapper.genSequenceIdentifier());
        asyncHttpClient.get(param.wrapper.getContext(), url, headers, params, param.responseHandler);
    }
    
    /**
     * The devices are converted by JsonUtils into the "devices" array, posted alongside a fresh
     * sequence id to the user's device collection.
     */
    public void bindDevice(DependencyWrapper wrapper, UpCloudDevice[] cloudDeviceArray, ResponseHandlerInterface responseHandler) {
        check(wrapper, CHECK_FLAG_ALL);
        Header[] headers = prepareHeaders(wrapper, CHECK_FLAG_ALL);
        String hostName = getHostName(wrapper);
        int commonAppPort = getCommonAppPort(wrapper);
        IUserInfo userInfo = wrapper.getUserInfoProvider().getUserInfo();
        String url = String.format(Locale.US, "http://%s:%d/commonapp/users/%s/devices", hostName, commonAppPort, userInfo.getUserId());
        JSONObject entityJsonObject = new JSONObject();
        try {
            entityJsonObject.put("sequenceId", wrapper.genSequenceIdentifier());
            entityJsonObject.put("devices", JsonUtils.cloudDeviceArray2JsonArray(cloudDeviceArray));
        } catch (JSONException e) {
            LOG.logger().error(e.getMessage(), e);
        }
        HttpEntity requestEntity = createRequestEntity(entityJsonObject);
        asyncHttpClient.post(wrapper.getContext(), url, headers, requestEntity, APPLICATION_JSON, responseHandler);
    }
    
    /**
     * The DELETE carries no body, so the device id, sequence id and user id all go into the URL.
     * The user id appears both in the path and as userIds.
     */
    public void unbindDevice(DependencyWrapper wrapper, String cloudId, ResponseHandlerInterface responseHandler) {
        check(wrapper, CHECK_FLAG_ALL);
        Header[] headers = prepareHeaders(wrapper, CHECK_FLAG_ALL);
        String hostname = getHostName(wrapper);
        int commonAppPort = getCommonAppPort(wrapper);
        IUserInfo userInfo = wrapper.getUserInfoProvider().getUserInfo();
        String url = String.format(Locale.US, "http://%s:%d/commonapp/users/%s/devices/%s?sequenceId=%s&userIds=%s", hostname, commonAppPort, userInfo.getUserId(), cloudId, wrapper.genSequenceIdentifier(), userInfo.getUserId());
        asyncHttpClient.delete(wrapper.getContext(), url, headers, responseHandler);
    }
    
    /**
     * A null wrapper or an empty configured name falls back to HOST.
     */
    private String getHostName(DependencyWrapper wrapper) {
        String hostname = null;
        if(null != wrapper) {
            hostname = wrapper.getHaierHostName();
        }
        if(TextUtils.isEmpty(hostname)) {
            hostname = HOST;
        }
        return hostname;
    }
    
    /**
     * This port getter and the next two share one pattern: a null wrapper keeps the constant,
     * otherwise the configured port passes through validateServicePort with that constant as the
     * fallback.
     */
    private int getLoginPort(DependencyWrapper wrapper) {
        int loginPort = PORT_LOGIN;
        if(null != wrapper) {
            loginPort = validateServicePort(wrapper.getHaierLoginPort(), PORT_LOGIN);
        }
        return loginPort;
    }
    
    private int getPmsPort(DependencyWrapper wrapper) {
        int pmsPort = PORT_PMS;
        if(null != wrapper) {
            pmsPort = validateServicePort(wrapper.getHaierPmsPort(), PORT_PMS);
        }
        return pmsPort;
    }
    
    private int getCommonAppPort(DependencyWrapper wrapper) {
        int commonAppPort = PORT_COMMON_APP;
        if(null != wrapper) {
            commonAppPort = validateServicePort(wrapper.getHaierCommonAppPort(), PORT_COMMON_APP);
        }
        return commonAppPort;
    }
    
    /**
     * Values from 0 to 65535 inclusive are kept and anything else becomes the default. For
     * example, -1 and 70000 both yield defaultPort, while 0 is returned as 0.
     */
    private int validateServicePort(int configPort, int defaultPort) {
        int validatePort = defaultPort;
        if(configPort < 0 || configPort > 65535) {
            validatePort = defaultPort;
        } else {
            validatePort = configPort;
        }
        return validatePort;
    }
    
    /**
     * A null wrapper is rejected first. The checks then run in the order app, phone, user, and the
     * first failing one throws, so later ones never run.
     */
    private void check(DependencyWrapper wrapper, int flags) {
        if(null == wrapper) {
            throw new UpDeviceProxyException(UpDeviceProxyError.ILLEGAL_ARGUMENT, "DependencyWrapper is NULL.");
        }
        checkAppInfo(wrapper, flags);
        checkPhoneInfo(wrapper, flags);
        checkUserInfo(wrapper, flags);
    }
    
    /**
     * appId, appKey and versionName must all be non-empty, which covers the three fields
     * prepareHeaders reads from AppInfo.
     */
    private void checkAppInfo(DependencyWrapper wrapper, int flags) {
        if((flags & CHECK_APP_INFO) != 0) {
            AppInfo appInfo = wrapper.getAppInfoProvider().getAppInfo();
            if(null == appInfo || TextUtils.isEmpty(appInfo.getAppId()) || TextUtils.isEmpty(appInfo.getAppKey()) || TextUtils.isEmpty(appInfo.getVersionName())) {
                throw new UpDeviceProxyException(UpDeviceProxyError.GET_APP_INFO_FAIL);
            }
        }
    }

    /**
     * A missing PhoneInfo or an empty client id fails with GET_PHONE_INFO_FAIL.
     */
    private void checkPhoneInfo(DependencyWrapper wrapper, int flags) {
        if((flags & CHECK_PHONE_INFO) != 0) {
            PhoneInfo phoneInfo = wrapper.getPhoneInfoProvider().getPhoneInfo();
            if(null == phoneInfo || TextUtils.isEmpty(phoneInfo.getClientId())) {
                throw new UpDeviceProxyException(UpDeviceProxyError.GET_PHONE_INFO_FAIL);
            }
        }
    }
    
    /**
     * The user id and access token are both required. Without them the caller gets USER_NOT_LOGIN.
     */
    private void checkUserInfo(DependencyWrapper wrapper, int flags) {
        if((flags & CHECK_USER_INFO) != 0) {
            IUserInfo userInfo = wrapper.getUserInfoProvider().getUserInfo();
            if(null == userInfo || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getAccessToken())) {
                throw new UpDeviceProxyException(UpDeviceProxyError.USER_NOT_LOGIN);
            }
        }
    }
    
    /**
     * This method does no null checks of its own, so it depends on check having run first with the
     * same flags. It always reads app and phone info, so it expects both flags to be set. Slots
     * are fixed: 0 to 2 hold app fields, 3 the client id, and 4 the access token. For example,
     * flags 3 (app | phone) leave slot 4 as an empty accessToken.
     */
    private Header[] prepareHeaders(DependencyWrapper wrapper, int flags) {
        Header[] httpHeaders = new Header[5];
        
        AppInfo appInfo = wrapper.getAppInfoProvider().getAppInfo();
        httpHeaders[0] = new BasicHeader("appId", appInfo.getAppId());
        httpHeaders[1] = new BasicHeader("appKey", appInfo.getAppKey());
        httpHeaders[2] = new BasicHeader("appVersion", appInfo.getVersionName());
        
        PhoneInfo phoneInfo = wrapper.getPhoneInfoProvider().getPhoneInfo();
        httpHeaders[3] = new BasicHeader("clientId", phoneInfo.getClientId());
        
        if((flags & CHECK_USER_INFO) != 0) {
            IUserInfo userInfo = wrapper.getUserInfoProvider().getUserInfo();
            httpHeaders[4] = new BasicHeader("accessToken", userInfo.getAccessToken());
        } else {
            httpHeaders[4] = new BasicHeader("accessToken", EMPTY);
        }
        return httpHeaders;
    }
    
    /**
     * A null object, or an unsupported encoding, yields a null entity, which the post then sends
     * as the body.
     */
    private HttpEntity createRequestEntity(JSONObject obj) {
        HttpEntity httpEntity = null;
        if(null != obj) {
            try {
                httpEntity = new StringEntity(obj.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LOG.logger().error(e.getMessage(), e);
            }
        }
        return httpEntity;
    }
}
