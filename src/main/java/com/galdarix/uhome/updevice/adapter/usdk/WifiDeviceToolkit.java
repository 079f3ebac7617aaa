/*
 * Declares the Wi-Fi side of the device toolkit: log and trace settings, gateway connection with a
 * remote device list, message listener registration, device scanning, and several ways to put a
 * device on the network (SmartLink, soft AP, simple soft AP and password-less), plus bind-info
 * queries. Most operations report their outcome asynchronously through a callback rather than a
 * return value. Many come as overloads that add a timeout, a BSSID list or an UpTraceNode. The one
 * default method adapts the older soft-AP call onto the form that takes a preemptive flag.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.trace.UpTraceNode;

import java.util.ArrayList;
import java.util.List;

public interface WifiDeviceToolkit extends UpDeviceToolkit {

    void setLogLevel(WifiDeviceLogLevel logLevel, UpCommonCallback<String> callback);

    void setTraceEnabled(boolean enabled);

    /**
     * The remote device list is passed together with the host, uid and port; the outcome arrives
     * as a String result in the callback.
     */
    void connectToGateway(String host, String uid, int port, List<RemoteDeviceInfo> remoteDeviceList,
                          UpCommonCallback<String> callback);

    /**
     * Each register call has an unregister counterpart that takes the same listener object.
     */
    void registerMessageListener(MessageListener messageListener);

    void unregisterMessageListener(MessageListener messageListener);

    void registerGatewayMessageListener(GatewayMessageListener gatewayMessageListener);

    void unregisterGatewayMessageListener(GatewayMessageListener gatewayMessageListener);

    void disconnectFromGateway(UpCommonCallback<String> callback);

    /**
     * Found devices arrive through the scan callback; scanning is ended by stopScanDevice, which
     * has its own callback.
     */
    void startScanDevice(SmartLinkDeviceInfoCallback deviceInfoCallback);

    void stopScanDevice(UpCommonCallback<String> smartLinkStopCallback);

    /**
     * This overload takes raw Wi-Fi credentials and an int auth type, while the others take a
     * SmartLinkConfigInfo plus a timeout, a BSSID list or a trace node. Every overload reports the
     * configured device as a WifiDeviceBaseInfo.
     */
    void configDeviceBySmartLink(String wifiSsid, String wifiPassword, int wifiAuthType,
                                 UpCommonCallback<WifiDeviceBaseInfo> deviceCallback);

    void configDeviceBySmartLink(SmartLinkConfigInfo configInfo, boolean useManufacturerName,
                                 int timeout, UpCommonCallback<WifiDeviceBaseInfo> deviceCallback);

    void configDeviceBySmartLink(SmartLinkConfigInfo configInfo, boolean useManufacturerName, int timeout,
                                 ArrayList<String> binBssids, UpCommonCallback<WifiDeviceBaseInfo> deviceCallback);

    void configDeviceBySmartLink(SmartLinkConfigInfo configInfo, ArrayList<String> binBssids,
                                 UpTraceNode traceNode, UpCommonCallback<WifiDeviceBaseInfo> deviceCallback);

    void getSmartLinkConfigErrorInfo(UpCommonCallback<Integer> smartLinkConfigErrorCallback);

    void cancelSmartLinkConfig(UpCommonCallback<String> smartLinkCancelCallback);

    /**
     * The SoftApConfigCallback gets two separate results: invoke receives a String result, and
     * onConfigured receives the configured device's WifiDeviceBaseInfo.
     */
    void configDeviceBySoftAP(SoftAccessPointConfigInfo configInfo, boolean preemptive, int timeout,
                              SoftApConfigCallback softApConfigCallback);

    /**
     * The older soft-AP form (no preemption): the callback gets the send result and, when the configuring
     * then fails, that failure.
     */
    default void configDeviceBySoftAP(SoftAccessPointConfigInfo configInfo, int timeout, UpCommonCallback<String> callback) {
        // This call is never preemptive. The wrapped callback can be called from both paths: once
        // with the send result, and again only if configuring fails. A successful configuring is
        // not passed on, so callers that need the device must use the SoftApConfigCallback form.
        configDeviceBySoftAP(configInfo, false, timeout, new SoftApConfigCallback() {
            @Override
            public void invoke(com.galdarix.uhome.updevice.common.UpDeviceResult<String> result) {
                callback.invoke(result);
            }

            @Override
            public void onConfigured(UpDeviceResult<WifiDeviceBaseInfo> result) {
                if (!result.isSuccess()) {
                    callback.invoke(new UpDeviceResult<>(result.getError(), result.getExtraCode(), result.getExtraInfo(), result.getExtraInfo()));
                }
            }
        });
    }

    void configDeviceBySoftAP(SoftAccessPointConfigInfo configInfo, boolean preemptive, int timeout,
                              UpTraceNode traceNode, SoftApConfigCallback softApConfigCallback);

    void configDeviceBySoftAP(SoftAccessPointConfigInfo configInfo, UpTraceNode traceNode,
                              SoftApConfigCallback softApConfigCallback);

    void simplyConfigDeviceBySoftAP(SimpleSoftApConfigInfo configInfo, SoftApConfigCallback softApConfigCallback);

    void simplyConfigDeviceBySoftAP(SimpleSoftApConfigInfo configInfo, UpTraceNode traceNode,
                                    SoftApConfigCallback softApConfigCallback);

    /**
     * Takes no callback, so the caller gets no confirmation that cancelling took effect.
     */
    void cancelSoftApConfig();

    /**
     * Configures a device by its name without a password; the longer overload also takes a device
     * id and a trace node.
     */
    void configDeviceWithoutPassword(String deviceName, int timeout,
                                     UpCommonCallback<WifiDeviceBaseInfo> deviceCallback);

    void configDeviceWithoutPassword(String deviceName, String deviceId, int timeout, UpTraceNode traceNode,
                                     UpCommonCallback<WifiDeviceBaseInfo> deviceCallback);

    void getSoftApConfigInfo(UpCommonCallback<SoftAccessPointConfigInfo> softApConfigInfoCallback);

    void getSoftApConfigInfo(UpTraceNode traceNode,
                             UpCommonCallback<SoftAccessPointConfigInfo> softApConfigInfoCallback);

    /**
     * Bind info comes back as a String; the other overloads add a keepMilliseconds value, a trace
     * node, or both.
     */
    void getDeviceBindInfo(String deviceId, String proxyId, UpCommonCallback<String> deviceBindCallback);

    void getDeviceBindInfo(String deviceId, String proxyId, int keepMilliseconds,
                           UpTraceNode traceNode, UpCommonCallback<String> deviceBindCallback);

    void getDeviceBindInfo(String deviceId, String proxyId, UpTraceNode traceNode,
                           UpCommonCallback<String> deviceBindCallback);

    /**
     * These two return their values directly rather than through a callback.
     */
    String getClientId();

    List<WifiDeviceBaseInfo> getWifiDeviceBaseInfoList();

}
