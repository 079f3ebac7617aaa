/*
 * Manages local Bluetooth LE devices through one shared service instance built on BleOtaService.
 * Each public entry point checks its arguments and the device, builds a typed request, attaches
 * mSDKBaseNativeService as the native sender, and passes the request either to inherited
 * connect/disconnect logic or to MessageCommunication or BusinessCenter for sending. Results
 * return in response lambdas. There ErrorUtil turns the response into a uSDKError, and
 * CallbackCaller or the callback reports success or failure. checkDeviceAvailable gates several
 * commands, and attribute and operation calls are forwarded to base-class overloads with the
 * native sender added.
 */
package com.galdarix.uhome.control.local.ble;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.json.req.BeginUpdateRouterSsidPasswordReq;
import com.galdarix.uhome.control.base.json.req.DeviceAuthenticationReq;
import com.galdarix.uhome.control.base.json.req.DeviceConnectReq;
import com.galdarix.uhome.control.base.json.req.DeviceDisconnectReq;
import com.galdarix.uhome.control.base.json.req.DeviceUnbindNotifyReq;
import com.galdarix.uhome.control.base.json.req.EndUpdateRouterSsidPasswordReq;
import com.galdarix.uhome.control.base.json.resp.DeviceUnbindNotifyResp;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.json.req.CancelGetBleHistoryReq;
import com.galdarix.uhome.control.local.json.req.GetBleHistoryReq;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 本地BLE 设备管理
 */
public class LocalBleControlService extends BleOtaService {
    /**
     * The JVM loads the holder class, and so creates the instance, only when getInstance first
     * touches it. The service is therefore built lazily and only once per class loader.
     */
    private static class SingletonHolder {
        private static final LocalBleControlService instance = new LocalBleControlService();
    }

    /**
     * 获取实例
     * @return 实例
     */
    public static LocalBleControlService getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private, so the holder in getInstance is the only source of the service.
     */
    private LocalBleControlService() {
    }

    /**
     * Builds a DeviceConnectReq from the device record and the arguments, then passes it to the
     * inherited connectDevice. Any failure before that point goes to callback as an error code,
     * and nothing is sent.
     */
    public void connectDevice3(final String id, final String bleMacAddress, final String mpaasId,
                               final ProtocolType protocol, final String securityVersion, final boolean needProperties, final int isAuxConfigCapability,
                               final String protVers, final String sessionKey, final String randomNumber, final String cfgVer, final boolean isOwned,
                               final int configStatus, final boolean isSupportBleConfig, final String traceId, final String productCode,
                               final String securityKey, final String reserve1, final int uwtOnBleTT, final String dataFormat,
                               final ISimpleCallback callback) {
        // 先判断是否自动初始化过了
        if (!isModuleStarted()) {
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_MODULE_UNSTARTED);
            return;
        }
        final AbsControlDevice dev = getDevice(id);
        if (dev == null) {
            uSDKLogger.e("connect a not find device<id=%s>!!", id);
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }
        if (protocol == null) {
            uSDKLogger.e("try to connect device<id=%s> with null protocolType !!", id);
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_INTERNAL);
            return;
        }
        // Set on the device before connecting so that the inherited connect flow can read it.
        dev.setNeedProperties(needProperties);
        // A missing token is sent as an empty string, like the other null text fields below, so
        // those request fields never carry null.
        String token = SDKRuntime.getInstance().getToken();
        if (token == null) {
            token = "";
        }
        uSDKLogger.d("LocalBLEControlService connectDevice(%s,%s,%s) configVer:%s isBound:%s configStatus:%s.", id, mpaasId, bleMacAddress,
                cfgVer, isOwned, configStatus);
        final DeviceConnectReq req = new DeviceConnectReq();
        req.setModule(getModuleName());
        req.setDevId(id);
        req.setMacAddress("");
        req.setBleDevId(bleMacAddress);
        req.setIp("");
        req.setPort(0);
        // Mesh channels map to 3. Otherwise an accessory-Wi-Fi value of 1 gives 1 and any other
        // value gives 2; a non-mesh device with getAccessoryWifi() == 0 is sent as 2.
        req.setDeviceType(DeviceChannel.isBleMesh(dev.getChannel())
                ? 3 : (dev.getAccessoryWifi() == 1 ? 1 : 2));
        req.setProtocol(protocol.name());
        req.setToken(token);
        req.setSecurityVersion(securityVersion == null ? "" : securityVersion);
        req.setSharedPort(0);
        req.setNativeSender(mSDKBaseNativeService);
        req.setIsAuxConfigCapability(isAuxConfigCapability);
        req.setProtVers(protVers == null ? "" : protVers);
        req.setTraceId(traceId == null ? "" : traceId);
        req.setSecurityKey(securityKey);
        req.setUwtOnBleTT(uwtOnBleTT);
        req.setDataFormat(dataFormat);
        String mpaasId5 = mpaasId == null ? "" : mpaasId;
        // Session data matters only in the mode ApNameParser reports for cfgVer. An owned device
        // whose configStatus is not 1 sends its mpaas id with no session data. Otherwise the
        // session key and random number are sent, plus the mpaas id only when BLE config is
        // supported. For example, isOwned true, configStatus 1 and isSupportBleConfig false give
        // an empty uplus id plus the session key.
        if (ApNameParser.isWithoutWifiMode(cfgVer)) {
            if (isOwned && configStatus != 1) {
                req.setUplusId(mpaasId5);
                req.setSessionKey("");
                req.setRandomNumber(0);
            } else {
                req.setUplusId(isSupportBleConfig ? mpaasId5 : "");
                req.setSessionKey(sessionKey == null ? "" : sessionKey);
                // randomNumber arrives as text and is turned into an int by SDKUtils.convert2Int.
                req.setRandomNumber(SDKUtils.convert2Int(randomNumber));
            }
        } else {
            // Outside that mode the request carries the mpaas id with an empty session key and
            // random number 0.
            req.setUplusId(mpaasId5);
            req.setSessionKey("");
            req.setRandomNumber(0);
        }
        req.setProductCode(productCode != null ? productCode : "");
        super.connectDevice(dev, req, callback);
    }

    /**
     * Checks the id, then either clears the connected flag locally or sends a DeviceDisconnectReq
     * through the inherited disconnectDevice.
     */
    public void disconnectDevice(String deviceId, ISimpleCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            uSDKLogger.e("disconnect a empty param deviceId %s", deviceId);
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }
        AbsControlDevice device = getDevice(deviceId);
        if (device == null) {
            uSDKLogger.e("disconnect a not find device<id=%s>!!", deviceId);
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }
        // If the module is not running there is no native link to close, so the device is only
        // marked disconnected and the caller receives success.
        boolean moduleStarted = isModuleStarted();
        if (!moduleStarted) {
            device.setConnected(false);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }
        uSDKLogger.d("LocalBLEControlService disConnectDevice(%s)", deviceId);

        DeviceDisconnectReq req = new DeviceDisconnectReq();
        req.setModule(getModuleName());
        req.setDevId(deviceId);
        req.setNativeSender(mSDKBaseNativeService);
        disconnectDevice(device, req, callback);
    }

    /**
     * The base class reads these fixed values for module name, service type and request timeout.
     * getModuleName also fills the module field of most requests built here, and
     * updateRouterSsidPassword writes the same "ble" literally.
     */
    @Override
    public String getModuleName() {
        return "ble";
    }

    @Override
    public int getServiceType() {
        return 5;
    }

    @Override
    protected int getRequestTimeout() {
        return 60;
    }

    /**
     * These four overrides add mSDKBaseNativeService as the sender and pass everything else
     * unchanged to the base-class overloads.
     */
    @Override
    public void readDeviceAttribute(String deviceId, String name, List<Integer> action, String ip, final int port, Trace trace,
                                    ICallback<String> callback) {
        readDeviceAttribute(mSDKBaseNativeService, deviceId, name, action, ip, port, trace, callback);
    }

    @Override
    public void writeDeviceAttribute(String deviceId, String name, List<Integer> action, String ip, String value, final int port, Trace trace,
                                     ICallback<Void> callback) {
        writeDeviceAttribute(mSDKBaseNativeService, deviceId, name, action, ip, value, port, trace, callback);
    }

    @Override
    public void execDeviceOperation(String deviceId, String name, List<Integer> action, String ip, List<? extends DeviceArgument> args, final int port,
                                    Trace trace, String cmdOp, ICallback<Void> callback) {
        execDeviceOperation(mSDKBaseNativeService, deviceId, name, action, ip, args, port, trace, cmdOp, callback);
    }

    @Override
    public void executeOperationWithCommand(String deviceId, String name, List<Integer> action, String ip, List<? extends DeviceArgument> args,
                                            final int port, Trace trace, String command, ICallback<String> callback) {
        executeOperationWithCommand(mSDKBaseNativeService, deviceId, name, action, ip, args,
                port, trace, command, callback);
    }

    /**
     * A device counts as usable only in STATUS_READY or STATUS_CONNECTED. A null device gives
     * ERR_INTERNAL, and any other status gives ERR_USDK_DEVICE_NOT_CONNECTED. getBleHistory,
     * cancelBleHistory and sendProductionTestCommand all gate on this check.
     */
    @Override
    protected uSDKError checkDeviceAvailable(AbsControlDevice device) {
        if (device == null) {
            return ErrorConst.ERR_INTERNAL.toError();
        }
        if (device.getDeviceStatus() == DeviceStatus.STATUS_READY
                || device.getDeviceStatus() == DeviceStatus.STATUS_CONNECTED) {
            return ErrorConst.RET_USDK_OK.toError();
        }
        return ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError();
    }

    /**
     * Asks the native side to stop a history transfer. Checks run in this order: module started,
     * non-empty id, device available. Each failure reports its own error and stops before sending.
     */
    public void cancelBleHistory(String deviceId, ICallback<Void> callback) {
        if (!isModuleStarted()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        uSDKError deviceError = checkDeviceAvailable(getDevice(deviceId));
        if (!deviceError.sameAs(ErrorConst.RET_USDK_OK)) {
            CallbackCaller.failure(callback, deviceError);
            return;
        }

        CancelGetBleHistoryReq req = new CancelGetBleHistoryReq();
        req.setNativeSender(mSDKBaseNativeService);
        req.setDevId(deviceId);
        req.setModule(getModuleName());
        req.setTraceId("");
        // The request timeout and the wait given to sendRequest are both 15, so the two limits
        // stay equal.
        req.setTimeout(15);

        // The callback carries no data; only the converted response error decides success or
        // failure.
        MessageCommunication.newInstance().sendRequest(req, 15, (response) -> {
            uSDKError error = ErrorUtil.resp2Error(response);

            if (error.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, error);
            }
        });
    }

    /**
     * Starts a BLE history read with the same guards and timeout as cancelBleHistory. Success here
     * only confirms that the request was accepted; no history reaches callback.
     */
    public void getBleHistory(String deviceId, ICallback<Void> callback) {
        if (!isModuleStarted()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        uSDKError deviceError = checkDeviceAvailable(getDevice(deviceId));
        if (!deviceError.sameAs(ErrorConst.RET_USDK_OK)) {
            CallbackCaller.failure(callback, deviceError);
            return;
        }

        GetBleHistoryReq req = new GetBleHistoryReq();
        req.setNativeSender(mSDKBaseNativeService);
        req.setModule(getModuleName());
        req.setDevId(deviceId);
        req.setTraceId("");
        req.setTimeout(15);

        MessageCommunication.newInstance().sendRequest(req, 15, (response) -> {
            uSDKError error = ErrorUtil.resp2Error(response);

            if (error.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, error);
            }
        });
    }

    /**
     * Network quality queries are not offered here, so callback always receives
     * ERR_USDK_NOT_SUPPORT.
     */
    @Override
    public void sendRequest4(String id, int size, Trace trace, ICallback<NetworkQualityInfo> callback) {
        CallbackCaller.failure(callback, ErrorConst.ERR_USDK_NOT_SUPPORT.toError());
    }

    /**
     * Sends a BeginUpdateRouterSsidPasswordReq, mapping the arguments onto request fields as
     * written below. For example, userId fills the SSID field and traceId fills the country field.
     */
    public void updateRouterSsidPassword(String userId, String plainPassword, String bssid, String deviceId, String cfgVer, int timeout,
                                         String protectType, String ssidVer, String ssid, String host, int port, String traceId,
                                         String domain, ICallback<Void> callback) {
        String token = SDKRuntime.getInstance().getToken();
        long timestamp = System.currentTimeMillis();
        // Each request gets a fresh unsigned 32-bit bind code and the current time in
        // milliseconds.
        long bindCode = SDKUtils.getUnsigned32();

        String host2 = "";
        // host and port are joined only when host is non-empty, so "h" and 443 give "h:443".
        // Otherwise the domain field stays empty.
        if (!TextUtils.isEmpty(host)) {
            host2 = host + ":" + port;
        }

        String bssid2 = "";
        if (!TextUtils.isEmpty(bssid)) {
            bssid2 = bssid;
        }

        BeginUpdateRouterSsidPasswordReq req = new BeginUpdateRouterSsidPasswordReq();

        // Integer.parseInt throws on a null or non-numeric ssidVer. That, or any other exception
        // while filling the request, ends the call with ERR_USDK_INVALID_PARAM before anything is
        // sent.
        try {
            req.setModule("ble");
            req.setDevId(deviceId);
            req.setBleDevId(cfgVer);
            req.setSsid(userId);
            req.setPassword(plainPassword);
            req.setBssid(bssid2);
            req.setTimeout(timeout);
            req.setCfgVer(Integer.parseInt(ssidVer));
            req.setBindCode(bindCode);
            req.setToken(token);
            req.setTraceId("");
            req.setDomain(host2);
            req.setCountry(traceId);
            req.setTimestamp(timestamp);
            req.setDeviceType(1);
            req.setIsReconnection(1);
            req.setProtocol(protectType);
            req.setUplusId(ssid);
            req.setDataFormat(domain);
            req.setNativeSender(mSDKBaseNativeService);
            // The channel is looked up with the same value sent as the SSID, so it is non-zero
            // only while the phone is on that network.
            req.setWifiChannel(getChannelOfSsid(userId));
        } catch (Exception e) {

            uSDKLogger.d("updateRouterSSISPassword Exception e = %s", e.toString());

            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        // The caller's timeout bounds the wait. A generic timeout result becomes
        // ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT, and other errors pass through unchanged.
        MessageCommunication.newInstance().sendRequest(req, timeout, (response) -> {
            uSDKError result = ErrorUtil.resp2Error(response);

            if (result.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback,
                        result.sameAs(ErrorConst.ERR_USDK_TIMEOUT) ? ErrorConst.ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT.toError() : result);
            }
        });
    }

    /**
     * Sends the closing request for an SSID/password update, waiting a fixed 15 with no state
     * checks. protectType is carried in the BLE device id field.
     */
    public void endUpdateRouterSsidPassword(String deviceId, String protectType, ICallback<Void> callback) {
        EndUpdateRouterSsidPasswordReq req = new EndUpdateRouterSsidPasswordReq();
        req.setModule(getModuleName());
        req.setDevId(deviceId);
        req.setBleDevId(protectType);

        req.setNativeSender(mSDKBaseNativeService);

        MessageCommunication.newInstance().sendRequest(req, 15, (response) -> {
            uSDKError result = ErrorUtil.resp2Error(response);

            if (result.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, result);
            }
        });
    }

    /**
     * The DeviceAuthenticationReq is sent without a module name. Its response is only logged, so
     * callers get no result.
     */
    public void registerDeviceIfAbsent(String deviceId, String rssiSignalStr, String protectVer) {
        DeviceAuthenticationReq req = new DeviceAuthenticationReq();

        req.setDevId(deviceId);
        req.setDeviceRSSIThreshold(rssiSignalStr);
        req.setDataFormat(protectVer);
        req.setNativeSender(mSDKBaseNativeService);
        MessageCommunication.newInstance().sendRequest(req, 15, (response) -> {
            uSDKLogger.e("onDeviceAuthentication resp: %s", response.toString());
        });
    }

    /**
     * Sends a DeviceUnbindNotifyReq through BusinessCenter rather than MessageCommunication, with
     * a request timeout of 2 and a wait of 5.
     */
    public void notifyDeviceUnbind(String deviceId, SimpleCallback callback) {
        DeviceUnbindNotifyReq req = new DeviceUnbindNotifyReq();

        req.setModule(getModuleName());
        req.setDevId(deviceId);
        req.setTimeout(2);
        req.setNativeSender(mSDKBaseNativeService);

        BusinessCenter.newInstance().sendRequest(req, 5, (response) -> {
            DeviceUnbindNotifyResp resp2 = (DeviceUnbindNotifyResp) response;
            // The callback runs on uSDKAsyncTask 500 ms after the response arrives, not on the
            // response thread; a null callback is skipped.
            uSDKAsyncTask.execute(() -> {
                if (null != callback) {
                    callback.onCallback(ErrorUtil.resp2ErrorNew(resp2));
                }
            }, 500, TimeUnit.MILLISECONDS);
        });
    }

    /**
     * Decides whether the base class may read extended info for a device. The read is skipped
     * during OTA on protocol version "4" or in production test mode; otherwise the base rule
     * applies.
     */
    @Override
    protected boolean shouldGetExtInfo(AbsControlDevice device) {
        if (device == null) {
            uSDKLogger.w("LocalBLEControlService getAllProperty abort device null!");
            return false;
        }

        // The cast assumes that every device passed in here is a LocalBleDevice2.
        LocalBleDevice2 dev = (LocalBleDevice2) device;

        if (dev.isOtaRunning() && StringUtil.equals(dev.getProtocolVers(), "4")) {
            uSDKLogger.w("LocalBLEControlService getAllProperty abort when ota!");
            return false;
        }
        // 设备处于生产测试模式时不读取属性
        if (dev.isProdTestMode2()) {
            uSDKLogger.w("LocalBLEControlService getAllProperty abort when production test mode!");
            return false;
        }
        return super.shouldGetExtInfo(device);
    }

    /**
     * Sends raw bytes to a device in production test mode. The device must be in that mode, have
     * config status 0x01 and pass checkDeviceAvailable. A failed check reports
     * ERR_USDK_PROD_TEST_MODE_ILLEGAL or the availability error through callback.
     */
    public void sendProductionTestCommand(final String id, byte[] data, final SimpleCallback callback) {
        LocalBleDevice2 dev = (LocalBleDevice2) getDevice(id);

        if (!dev.isProdTestMode2()) {
            callback.onCallback(ErrorConst.ERR_USDK_PROD_TEST_MODE_ILLEGAL.toError());
            return;
        }
        ConfigurableDeviceInfo deviceInfo = dev.getUHomeDeviceInfo().getConfigurableInfo();
        if (dev.isProdTestMode2() && deviceInfo.getConfigStatus() != 0x01) {
            callback.onCallback(ErrorConst.ERR_USDK_PROD_TEST_MODE_ILLEGAL.toError());
            return;
        }
        uSDKError result = checkDeviceAvailable(dev);
        if (!result.sameAs(ErrorConst.RET_USDK_OK)) {
            callback.onCallback(result);
            return;
        }
        // Passes the data to sendGenTTRequest with an empty string, 0 and 8194 as the other
        // arguments. resp2ErrorNew converts the response for callback.
        sendGenTTRequest(id, "", 0, 8194, data, (response) -> callback.onCallback(ErrorUtil.resp2ErrorNew(response)));
    }

    @Override
    public String getNetworkType() {
        // Reports "3" while BluetoothUtils finds Bluetooth enabled, and "0" otherwise.
        if (BluetoothUtils.isBluetoothIsEnable()) {
            return "3";
        } else {
            return "0";
        }
    }

    /**
     * 当前连接的wifi与ssid一致时，获取其2.4G信道
     * @param ssid ssid
     * @return channel，获取不到时为0
     */
    public static int getChannelOfSsid(String ssid) {
        // Each lookup failure yields 0: no context, no current SSID, a different SSID, or a
        // channel reading of -1.
        Context context = SDKRuntime.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        String connectedSsid = NetUtil.getCurrentSSID(context);
        if (StringUtil.isNullOrBlank(connectedSsid)) {
            return 0;
        }
        boolean connected = StringUtil.equals(ssid, connectedSsid);

        if (connected) {
            int channel = NetUtil.getWifi24GChannel(context);
            return channel != -1 ? channel : 0;
        }

        return 0;
    }

    /**
     * Reports the module as started unconditionally, so the ERR_MODULE_UNSTARTED checks here pass
     * and disconnectDevice goes on to send its request.
     */
    @Override
    protected boolean isModuleStarted() {
        return true;
    }

    /**
     * No state query is made, and callback is not invoked here.
     */
    @Override
    protected void getDeviceState(String id, ISimpleCallback callback) {
        // do nothing
    }
}
