/*
 * Talks to the router service in three chained asynchronous steps: read router info and check its
 * version, then, if no client secret is stored for that router MAC, fetch a local token and post a
 * bind request whose returned secret DataStore keeps. Each public entry point (discover, add,
 * list) reruns this check and only on success sends a signed JSON call to URL_IOT_GET, where
 * dev_id is the router MAC and sign is an MD5 over the body and secret. Results come back through
 * callbacks; the singleton also runs one check at construction and only logs its result.
 */
package com.galdarix.uhome.usdk.base.hiwifi;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONObject;
import okhttp3.Response;
import com.galdarix.library.okhttp.api.NetworkManager;
import com.galdarix.library.okhttp.api.StringCallback;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HiWifiService {
    // 路由器服务控制类
    private static final String VERSION = "version";
    private static final String CODE = "code";
    private static final String MAC = "mac";
    private static final String TIMESTAMP = "timestamp";
    private static final String SIGNATURE = "signature";
    private static final String IOT_LOCAL_TOKEN = "iot_local_token";
    private static final String APP_NAME = "app_name";
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String MSG = "msg";

    private static final String METHOD = "method";
    private static final String APP_ID = "app_id";
    private static final String LIST = "list";
    private static final String DATA = "data";
    private static final String VENDOR = "vendor";
    private static final String MACS = "macs";
    private static final String ARGUMENTS = "arguments";

    /**
     * Method names sent in the proxied call body; each one is used by one of the do* methods
     * below.
     */
    private static final String METHOD_DISCOVER = "device.iot.discover";
    private static final String METHOD_ADD = "device.iot.add";
    private static final String METHOD_LIST = "device.iot.list";
    private static final String VENDOR_HAIER = "haier";
    private static final String SSID = "ssid";

    // 异步请求
    private NetworkManager mNetworkManager;

    /**
     * Reports whether the router passed the version check and has a client secret; err only
     * matters when isOk is false, and the success paths also pass ERR_INTERNAL.
     */
    public interface CheckCallBack {
        void onCallBack(boolean isOk, ErrorConst err);
    }

    static final class InstanceHolder {

        private static HiWifiService instance = new HiWifiService();
    }

    public static HiWifiService getInstance() {
        return HiWifiService.InstanceHolder.instance;
    }

    /**
     * Built with a 15-second timeout; the constructor fires one environment check, so the first
     * getInstance call already starts network traffic and may store a router MAC and secret.
     */
    private HiWifiService() {
        mNetworkManager = NetworkManager.getNewClient(15, TimeUnit.SECONDS, false);

        checkWiFiEnvironment(new CheckCallBack() {
            @Override
            public void onCallBack(boolean isOk, ErrorConst err) {
                uSDKLogger.d("HiWifiService Router Support -> (%s)", isOk);
            }
        });
    }

    /**
     * Step one of the chain: GET router info, require code 0, parse app data for version and mac,
     * reject versions below 1.4 with ERR_USDK_ROUTER_VERSION_TOO_LOW, then save the MAC and go on
     * to checkIsBind. The other failures report ERR_INTERNAL, and each branch returns right after
     * its callback so the chain stops at the first failure.
     */
    private void checkWiFiEnvironment(final CheckCallBack back) {
        mNetworkManager.get(HiWifiConst.URL_ROUTER_INFO,
                null, new StringCallback() {
                    @Override
                    public void onResponse(Response response, String o) {
                        String body = o;
                        if (TextUtils.isEmpty(body)) {
                            uSDKLogger.i("checkWiFiEnvironment error , response is null or empty!");
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }

                        uSDKLogger.i("checkWiFiEnvironment get response <%s>!", body);

                        HiWifiResp resp;
                        try {
                            resp = JSON.parseObject(body, HiWifiResp.class);
                        } catch (Exception e) {
                            uSDKLogger.w("checkWiFiEnvironment excp -> %s", e);
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }

                        if (resp.getCode() != 0) {
                            uSDKLogger.i("checkWiFiEnvironment error code : %d", resp.getCode());
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }

                        JSONObject appData;
                        String version;
                        boolean versionOk;
                        try {
                            // A version string without a dot, or with a non-numeric part, throws
                            // inside checkRouterVersionIsOk and lands in this catch as
                            // ERR_INTERNAL.
                            appData = JSON.parseObject(resp.getAppData());
                            version = appData.getString(VERSION);
                            versionOk = checkRouterVersionIsOk(version);
                        } catch (Exception e) {
                            uSDKLogger.w("checkWiFiEnvironment excp -> %s", e);
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }

                        //  确认路由器是否支持
                        if (!versionOk) {
                            uSDKLogger.i("checkWiFiEnvironment error,router version not support <v:%s>!", version);
                            back.onCallBack(false, ErrorConst.ERR_USDK_ROUTER_VERSION_TOO_LOW);
                            return;
                        }

                        String mac = appData.getString(MAC);
                        if (TextUtils.isEmpty(mac)) {
                            uSDKLogger.i("checkWiFiEnvironment error,router mac not found !");
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }

                        // Must be stored before checkIsBind, because DataStore looks up the secret
                        // under this MAC.
                        DataStore.getInstance().setSearchedMac(mac);
                        checkIsBind(back);
                    }

                    @Override
                    public void onError(Response response, Exception error) {
                        uSDKLogger.i("checkWiFiEnvironment error , onError !" + error);
                        back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                    }
                });
    }

    /**
     * 判断是否本地已经绑定client_secret，如果没有需要向系统服务器获取
     */
    private void checkIsBind(CheckCallBack back) {
        // Secret for the MAC saved just before; a non-empty one skips the token and bind requests
        // entirely.
        String secret = DataStore.getInstance().getClientSecret();
        uSDKLogger.i("checkIsBind, get clientSecret is %s", TextUtils.isEmpty(secret) ? "empty" : "***");
        if (!TextUtils.isEmpty(secret)) { // 本地保存
            uSDKLogger.i("This router already Bind .");
            back.onCallBack(true, ErrorConst.ERR_INTERNAL);
            return;
        }
        bind(back);
    }

    /**
     * Form fields for the bind POST; one timeStamp value feeds both the timestamp field and
     * signatureSHA, so the two always match.
     */
    private Map<String, String> packageBindBody(String token, String mac) {
        long timeStamp = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put(CLIENT_ID, DataStore.getInstance().getClientId());
        params.put(IOT_LOCAL_TOKEN, token);
        params.put(MAC, mac);
        params.put(APP_NAME, DataStore.getInstance().getAppName());
        params.put(TIMESTAMP, String.valueOf(timeStamp));
        params.put(SIGNATURE,
                signatureSHA(timeStamp, DataStore.getInstance().getAppSecret(), DataStore.getInstance().getClientId()));
        return params;
    }

    /**
     * Step two: fetch an iot_local_token and the router's mac from the token endpoint and hand
     * both to iotBind; the mac sent comes from this response, not from DataStore.
     */
    private void bind(final CheckCallBack back) {
        // 生成token，然后发起绑定请求
        mNetworkManager.get(HiWifiConst.URL_IOT_LOCAL_TOKEN,
                null, new StringCallback() {
                    @Override
                    public void onResponse(Response response, String o) {
                        String body = o;
                        if (TextUtils.isEmpty(body)) {
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            uSDKLogger.i("bind error , response is null or empty!");
                            return;
                        }

                        uSDKLogger.i("bind get response <%s>!", body);

                        HiWifiResp resp;
                        try {
                            resp = JSON.parseObject(body, HiWifiResp.class);
                        } catch (Exception e) {
                            uSDKLogger.w("bind excp -> %s", e);
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }
                        if (resp == null) {
                            uSDKLogger.i("bind error, resp is null!");
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }
                        if (resp.getCode() != 0) {
                            uSDKLogger.i("bind error code : %d", resp.getCode());
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }

                        JSONObject appData = JSON.parseObject(resp.getAppData());
                        if (appData == null) {
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            uSDKLogger.i("bind error, get appData is null!");
                            return;
                        }
                        String token = appData.getString(IOT_LOCAL_TOKEN);
                        String mac = appData.getString(MAC);


                        iotBind(packageBindBody(token, mac), back);
                    }

                    @Override
                    public void onError(Response response, Exception error) {
                        back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                        uSDKLogger.i("bind error , onError !" + error);
                    }
                });
    }

    /**
     * Step three: POST the bind form. Code 0 with a non-empty client_secret stores it and reports
     * success; code 0 with an empty secret clears any stored one and reports false; any other code
     * logs msg and reports false.
     */
    private void iotBind(Map<String, String> params, final CheckCallBack back) {
        mNetworkManager.post(HiWifiConst.URL_IOT_BIND,
                null, params, new StringCallback() {
                    @Override
                    public void onResponse(Response response, String o) {
                        String content = o;
                        if (TextUtils.isEmpty(content)) {
                            back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                            uSDKLogger.i("iotBind error , response is null or empty!");
                            return;
                        }
                        uSDKLogger.i("iotBind get response!");

                        JSONObject rsp = JSON.parseObject(content);
                        if (rsp.getInteger(CODE) != 0) {
                            uSDKLogger.i("iotBind error, msg <%s>!", rsp.getString(MSG));
                        } else {
                            String secret = rsp.getString(CLIENT_SECRET);
                            // Stored under DataStore's searched MAC, so the next checkIsBind on
                            // the same router finds it.
                            DataStore.getInstance().setClientSecret(secret);

                            back.onCallBack(!TextUtils.isEmpty(secret), ErrorConst.ERR_INTERNAL);
                            return;
                        }

                        back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                    }

                    @Override
                    public void onError(Response response, Exception error) {
                        back.onCallBack(false, ErrorConst.ERR_INTERNAL);
                        uSDKLogger.i("iotBind error , onError !" + error);
                    }
                });
    }

    public interface ScanCallBack {
        void onCallBack(List<HiWifiDeviceInfo> infos);
    }

    /**
     * 判断当前路由器是否支持，支持时发现新设备
     */
    public void discoverDevice(final ScanCallBack back) {
        checkWiFiEnvironment(new CheckCallBack() {
            @Override
            public void onCallBack(boolean isOk, ErrorConst err) {
                if (isOk) {
                    doDiscoverDevice(back);
                } else {
                    back.onCallBack(new ArrayList<>(0));
                }
            }
        });
    }

    /**
     * 发现新设备
     */
    private void doDiscoverDevice(final ScanCallBack callBack) {
        final List<HiWifiDeviceInfo> infos = new ArrayList<>();

        JSONObject json = new JSONObject();
        json.put(METHOD, METHOD_DISCOVER);
        json.put(APP_ID, DataStore.getInstance().getAppId());
        json.put(CLIENT_ID, DataStore.getInstance().getClientId());

        JSONObject dataJson = new JSONObject();
        dataJson.put(VENDOR, VENDOR_HAIER);  // 厂商
        json.put(DATA, dataJson);

        // String.format fills dev_id with the router MAC and sign with the MD5; for MAC m and
        // digest d the URL ends in call?dev_id=m&sign=d.
        String url = String
                .format(Locale.getDefault(),
                        HiWifiConst.URL_IOT_GET,
                        DataStore.getInstance().getSearchedMac(),
                        signatureMD5(json.toString()));

        mNetworkManager.postJson(url, null, json.toString(), new StringCallback() {
            @Override
            public void onResponse(Response response, String o) {
                String content = o;
                try {
                    uSDKLogger.i("discoverDevice get data: %s", content);

                    HiWifiResp resp = JSON.parseObject(content, HiWifiResp.class);
                    // On any of the three codes listed in HiWifiConst the stored secret is
                    // cleared, so the next environment check goes through bind again, and an empty
                    // list is returned.
                    if (resp.getAppCode() == HiWifiConst.URL_IOT_GET_ERROR
                            || resp.getAppCode() == HiWifiConst.URL_IOT_GET_ERROR_1
                            || resp.getAppCode() == HiWifiConst.URL_IOT_GET_ERROR_2) {
                        DataStore.getInstance().setClientSecret(null);
                        callBack.onCallBack(infos);
                        return;
                    }

                    JSONObject jsonObject = JSON.parseObject(resp.getAppData());
                    JSONArray macJsonArray = jsonObject.getJSONArray(LIST);
                    for (int i = 0; i < macJsonArray.size(); i++) {
                        String mac = macJsonArray.getJSONObject(i).getString(MAC);
                        // Colons are stripped, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff";
                        // entries with no mac, no ssid, or an ssid not ending in "z" are skipped.
                        mac = mac == null ? null : mac.replaceAll(":", "");
                        String ssid = macJsonArray.getJSONObject(i).getString(SSID);
                        if (TextUtils.isEmpty(mac) || ssid == null || !ssid.endsWith("z")) {
                            continue;
                        }

                        HiWifiDeviceInfo info = new HiWifiDeviceInfo(mac, ssid);
                        infos.add(info);
                    }
                } catch (Exception e) {
                    uSDKLogger.w("doDiscoverDevice excp -> %s", e);
                }

                callBack.onCallBack(infos);
            }

            @Override
            public void onError(Response response, Exception error) {
                // A network failure also returns the empty list.
                callBack.onCallBack(infos);
            }
        });
    }

    /**
     * 将已配网后的mac添加到路由器控制列表中
     *
     * @param macList  已添加列表
     * @param callback 结果回调
     */
    public void configDeviceToHiWifi(final List<String> macList, final ISimpleCallback callback) {
        checkWiFiEnvironment(new CheckCallBack() {
            @Override
            public void onCallBack(boolean isOk, ErrorConst err) {
                if (isOk) {
                    doConfigDeviceToHiWifi(macList, callback);
                } else {
                    callback.onCallback(err);
                }
            }
        });
    }

    /**
     * Sends device.iot.add with the given MACs under data.arguments.macs; macList is copied into a
     * new ArrayList first, so later changes to the caller's list do not reach the body.
     */
    private void doConfigDeviceToHiWifi(List<String> macList, final ISimpleCallback callback) {
        JSONObject json = new JSONObject();
        json.put(METHOD, METHOD_ADD);
        json.put(APP_ID, DataStore.getInstance().getAppId());
        json.put(CLIENT_ID, DataStore.getInstance().getClientId());

        JSONObject dataJson = new JSONObject();
        dataJson.put(VENDOR, VENDOR_HAIER);

        JSONArray newMacJsonArray = new JSONArray(new ArrayList<>(macList));
        JSONObject arguments = new JSONObject();
        arguments.put(MACS, newMacJsonArray);
        dataJson.put(ARGUMENTS, arguments);
        json.put(DATA, dataJson);

        String url = String
                .format(Locale.getDefault(),
                        HiWifiConst.URL_IOT_GET,
                        DataStore.getInstance().getSearchedMac(),
                        signatureMD5(json.toString()));

        mNetworkManager.postJson(url, null, json.toString(), new StringCallback() {
            @Override
            public void onResponse(Response response, String o) {
                String content = o;
                try {
                    uSDKLogger.i("configDeviceToHiWifi get data: %s", content);

                    HiWifiResp resp = JSON.parseObject(content, HiWifiResp.class);
                    // The response's top-level code is mapped straight to an ErrorConst by id; any
                    // exception in this block ends as ERR_INTERNAL.
                    ErrorConst errorId = ErrorConst.getErrorConstById(resp.getCode());
                    callback.onCallback(errorId);
                } catch (Exception e) {
                    callback.onCallback(ErrorConst.ERR_INTERNAL);
                }
            }

            @Override
            public void onError(Response response, Exception error) {
                callback.onCallback(ErrorConst.ERR_INTERNAL);
            }
        });
    }

    /**
     * 查询路由器对应的列表
     *
     * @param callback 失败时调用
     */
    public void listHiWifiDevice(final ISimpleCallback callback) {
        checkWiFiEnvironment(new CheckCallBack() {
            @Override
            public void onCallBack(boolean isOk, ErrorConst err) {
                if (isOk) {
                    doListHiWifiDevice(callback);
                } else {
                    callback.onCallback(ErrorConst.ERR_USDK_NOT_SUPPORT);
                }
            }
        });
    }

    /**
     * Builds and signs a device.iot.list call the same way as discovery and posts it.
     */
    private void doListHiWifiDevice(ISimpleCallback callback) {
        JSONObject json = new JSONObject();
        json.put(METHOD, METHOD_LIST);
        json.put(APP_ID, DataStore.getInstance().getAppId());
        json.put(CLIENT_ID, DataStore.getInstance().getClientId());

        JSONObject dataJson = new JSONObject();
        dataJson.put(VENDOR, VENDOR_HAIER);
        json.put(DATA, dataJson);

        String url = String
                .format(Locale.getDefault(),
                        HiWifiConst.URL_IOT_GET,
                        DataStore.getInstance().getSearchedMac(),
                        signatureMD5(json.toString()));
        mNetworkManager.postJson(url, null, json.toString(), null);
    }

    private int convertRouterVersion(String version) {
        String ver[] = version.split("\\.");
        return Integer.parseInt(ver[0] + ver[1]);
    }

    /**
     * 现只支持不低于1.4的版本
     */
    private boolean checkRouterVersionIsOk(String version) {
        String subVersions[] = version.split("\\.");

        uSDKLogger.d("checkRouterVersionIsOk subVersions : <%s> <%s>", subVersions[0], subVersions[1]);

        if (Integer.parseInt(subVersions[0]) > HiWifiConst.ROUTER_VERSION_FIRST) {
            return true;
        }

        if (Integer.parseInt(subVersions[0]) == HiWifiConst.ROUTER_VERSION_FIRST
                && Integer.parseInt(subVersions[1]) >= HiWifiConst.ROUTER_VERSION_SECOND) {
            return true;
        }

        return false;
    }

    /**
     * Signs a proxied call as the MD5 of "call" followed by the exact request JSON and the client
     * secret stored for the current searched MAC.
     */
    private String signatureMD5(String request) {
        String signatrue = "";
        String str = "call" + request + DataStore.getInstance().getClientSecret();
        signatrue = Encrypt.md5(str);
        return signatrue;
    }

    /**
     * Builds the bind signature from the millisecond timestamp. For the digits "123456789", end
     * reads five digits backward from the second-to-last, "87654", and start the last four
     * reversed, "9876". Java evaluates 87654 * 9876 / 2 = 432835452 before subtracting, giving
     * -309378663, which is followed by appSecret and the client id and hashed with SHA-1.
     */
    private String signatureSHA(long timeStamp, String appSecret, String id) {
        String str = String.valueOf(timeStamp);
        String start = "";
        String end = "";
        int length = str.length();
        for (int i = 0; i < 5; i++) {
            end += str.charAt(length - i - 2);
        }
        for (int i = 0; i < 4; i++) {
            start += str.charAt(length - i - 1);
        }
        String decode = ((timeStamp - Long.parseLong(end) * Long.parseLong(start) / 2)) + appSecret + id;
        return Encrypt.sha1(decode);
    }
}
