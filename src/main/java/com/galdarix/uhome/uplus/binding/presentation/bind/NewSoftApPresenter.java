/*
 * Runs the SoftAP bind flow for a device. It finds the device's hotspot, joins it, passes it to
 * the BindBySoftAP use case, moves the phone back to the network in bindingInfo, and finishes the
 * bind. startBind, the restart hooks and several error paths all lead into config(). config()
 * builds one RxJava chain on the io scheduler and handles the use case's progress events on the
 * main thread. The shared bindStatus field records the current stage, and restartBind,
 * onWifiConnect and handleUnitException choose their next action from it. apInfo holds the hotspot
 * SSID/BSSID and is reused by later runs, while a broadcast receiver marks Wi-Fi changes during
 * the use case.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindBySoftAP;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.domain.wifi.APConnector;
import com.galdarix.uhome.uplus.binding.domain.wifi.APConnectorForTarget30;
import com.galdarix.uhome.uplus.binding.domain.wifi.APRouteHolder;
import com.galdarix.uhome.uplus.binding.domain.wifi.Security;
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 传统SoftAP配网
 *
 */
public class NewSoftApPresenter extends NewStepPresenter {

    /**
     * Used three ways: the first countdown shown by startBind, the number of scan attempts in
     * scan() (about one a second, so roughly 30 s), and, halved to 15, the connect timeout on
     * Android Q and later.
     */
    private static final int SOFT_AP_SCAN_COUNT_DOWN = 30;

    /**
     * Countdown that replaces the scan countdown once the use case reports SEND_INFO.
     */
    private static final int SOFT_AP_BIND_COUNT_DOWN = 90;

    /**
     * Hotspot SSID/BSSID of the device. It stays null until startBind, scan(), restartBindSwitchAp
     * or onWiFiConnectInAp fills it. A non-null value makes scanAndConnectAP skip scanning, and
     * the receiver compares the current SSID against it.
     */
    private WiFiBaseInfo apInfo;

    /**
     * Guard so the receiver is registered and unregistered at most once per pairing; register and
     * unregister both flip it.
     */
    private boolean hasRegisteredNetworkCallback = false;
    private SoftAPConnectReceiver softAPConnectReceiver = new SoftAPConnectReceiver();

    /**
     * Sets up the three UI steps and tags the inherited productInfo as a SoftAP bind before any
     * flow starts.
     */
    NewSoftApPresenter(Context context, BindContract.NewStepView view) {
        super(context, view);

        // Step ids 1 to 3 are kept in stepList at indices 0 to 2, and config() reads them by index
        // (0 for connect-AP, 1 for config, 2 for bind), so the add order must stay as is.
        BindStepInfo bindStepInfo1 = new BindStepInfo();
        bindStepInfo1.setStepId(1);
        bindStepInfo1.setText(context.getString(R.string.config_step_1));
        bindStepInfo1.setTips(context.getString(R.string.config_step_tips_1));
        bindStepInfo1.setBindStage(AnalyticBindStage.SOFTAP_CONNECT_AP);
        stepList.add(bindStepInfo1);

        BindStepInfo bindStepInfo2 = new BindStepInfo();
        bindStepInfo2.setStepId(2);
        bindStepInfo2.setText(context.getString(R.string.config_step_wifi_2));
        bindStepInfo2.setTips(context.getString(R.string.config_step_tips_2));
        bindStepInfo2.setBindStage(AnalyticBindStage.SOFTAP_CONFIG);
        stepList.add(bindStepInfo2);

        BindStepInfo bindStepInfo3 = new BindStepInfo();
        bindStepInfo3.setStepId(3);
        bindStepInfo3.setText(context.getString(R.string.config_step_3));
        bindStepInfo3.setTips(context.getString(R.string.config_step_tips_3));
        bindStepInfo3.setBindStage(AnalyticBindStage.SOFTAP_BIND);
        stepList.add(bindStepInfo3);

        // Inherited configuration-type code for this flow; its meaning is defined by the base
        // presenter.
        cfg = "2";
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.SOFTAP.getPosition());
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
    }


    /**
     * Builds apInfo before calling config(), either from the Wi-Fi the phone is already on or from
     * a device the Discoverer has already seen. Setting SOFTAP_CONNECT_AP_SUCCESS here makes
     * config() skip both scan and connect.
     */
    @Override
    public void startBind() {
        super.startBind();
        Log.logger().debug("BindingDevice SoftAP START");
        stepView.showBindConfigSubTitle(context.getString(R.string.binding_device_tips));
        stepView.startCountdown(SOFT_AP_SCAN_COUNT_DOWN);

        String productWifiName = productInfo.getWifiName();
        String ssid = WifiHelper.getSsid(context);
        // A prefix match counts as being on the hotspot. For example, with product name "U-X" and
        // current SSID "U-X1234", scanning and connecting are skipped and the BSSID is looked up
        // from the 2.4 GHz network of that SSID.
        if (ssid.startsWith(productWifiName)) {
            Log.logger().debug("BindingDevice SoftAP START already connected ap, ssid = {}", ssid);
            bindStatus = BindStatus.SOFTAP_CONNECT_AP_SUCCESS;
            String bssid = WifiHelper.get24GBssid(context, ssid);
            apInfo = new WiFiBaseInfo();
            apInfo.setSsid(ssid);
            apInfo.setBssid(bssid);
        }else {
            // If nothing is discovered, apInfo keeps its previous value, which is null on a first
            // run, and config() falls through to scan(). The BSSID comes from the discovered BSSID
            // when it is not empty, otherwise from the device id converted by transMacToBssid,
            // otherwise it is left unset.
            DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoverInfoByHotName(productWifiName);
            if (null != discoverInfo) {
                apInfo = new WiFiBaseInfo();
                if (null != discoverInfo.getHotSpotName()) {
                    apInfo.setSsid(discoverInfo.getHotSpotName());
                }
                if (!TextUtils.isEmpty(discoverInfo.getBSSID())) {
                    apInfo.setBssid(discoverInfo.getBSSID());
                }else if (discoverInfo.getDevId() != null) {
                    apInfo.setBssid(WifiHelper.transMacToBssid(discoverInfo.getDevId()));
                }
            }
        }
        Logger logger = Log.logger();
        logger.debug("BindingDevice.SoftAP START ApInfo={}", apInfo == null ? "null" : apInfo.toString());
        // Runs asynchronously; startBind returns before any scan or connect happens.
        config();
    }

    /**
     * 获取SDK结构体{@link SDKDiscoverInfo}
     * @return 从{@link Discoverer}中根据热点名获取SDK发现到的设备结构体
     */
    @Override
    public SDKDiscoverInfo getSDKDiscoverInfo() {
        DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoverInfoByHotName(productInfo.getWifiName());
        // Null is returned when no device has been discovered under the product's hotspot name.
        if (null != discoverInfo) {
            Log.logger().debug("BindingDevice.SoftAP getSDKDiscoverInfo = " + discoverInfo.getSdkDiscoverInfo());
            return discoverInfo.getSdkDiscoverInfo();
        }else {
            Log.logger().debug("BindingDevice.SoftAP getSDKDiscoverInfo = null");
        }
        return null;
    }

    /**
     * Resumes the flow according to the stage set before the pause. The stages are set by
     * switchAp, switchRouter, a password error or a success. Any other status does nothing here.
     */
    @Override
    public void restartBind() {
        super.restartBind();
        Log.logger().debug("BindingDevice SoftAp RESTART");

        String ssid = WifiHelper.getSsid(context);
        if (bindStatus == BindStatus.BIND_FAILURE_PASSWORD_ERROR) {
            restartBindPswError();
        } else if (bindStatus == BindStatus.SOFTAP_SWITCH_AP) {
            restartBindSwitchAp(ssid);
        } else if (bindStatus == BindStatus.SOFTAP_SWITCH_ROUTER) {
            // Exact SSID equality is required here, unlike the 2.4 GHz prefix match accepted in
            // delayCheckDisconnectAPResult. The result is only reported; bindStatus is not
            // changed.
            boolean result = ssid.equals(bindingInfo.getSsid());
            gioConnectRouterResult("2", result);

            TraceTool.responseBackHomeWifiTrace(TraceTool.requestBackHomeWifiTrace(), result, true);
        } else if (bindStatus == BindStatus.SUCCESS) {
            view.jumpSuccessPage();
        }
    }

    /**
     * 重新绑定时,密码错误处理
     */
    private void restartBindPswError() {
        // Resetting to IDLE means config() will not treat the AP as connected. It rescans only if
        // apInfo is null; otherwise it reuses apInfo and reconnects.
        bindStatus = BindStatus.IDLE;
        Log.logger().debug("BindingDevice SoftAp restartBindPswError config");
        config();
    }

    /**
     * 重新绑定时,在连接AP中处理
     */
    private void restartBindSwitchAp(String ssid) {
        // Succeeds only if the user has joined a network whose SSID starts with the product
        // hotspot name; otherwise the error dialog is shown again and the status stays
        // SOFTAP_SWITCH_AP.
        if (ssid.startsWith(productInfo.getWifiName())) {
            gioConnectResult("3");

            stepView.dismissShowConnectApFailureDialog();
            bindStatus = BindStatus.SOFTAP_CONNECT_AP_SUCCESS;

            String bssid = WifiHelper.get24GBssid(context, ssid);
            apInfo = new WiFiBaseInfo();
            apInfo.setSsid(ssid);
            apInfo.setBssid(bssid);
            // apInfo is rebuilt from the current network and the status is set to connected before
            // config(), so that run goes straight to the use case.
            stepRetry();
            Log.logger().debug("BindingDevice SoftAp restartBindSwitchAp config");
            config();
        } else {
            stepView.showConnectApErrorDialog(productInfo.getWifiName());
        }
    }

    @Override
    public void retryBind() {
        super.retryBind();
        Log.logger().debug("BindingDevice SoftAp RETRY");
    }

    /**
     * Only records the stage; restartBind acts on it later.
     */
    @Override
    public void switchAp() {
        bindStatus = BindStatus.SOFTAP_SWITCH_AP;
    }

    @Override
    public void switchRouter() {
        bindStatus = BindStatus.SOFTAP_SWITCH_ROUTER;
    }

    /**
     * Moves the phone off the device hotspot after the use case reports SWITCH_AP. On success the
     * status becomes SOFTAP_CONFIG, which lets onWifiConnect dismiss the dialog once that network
     * comes back.
     */
    @Override
    protected void onSwitchRouter() {
        super.onSwitchRouter();
        Log.logger().debug("BindingDevice.SoftAP onSwitchRouter parameter={},{}",
                bindingInfo.getSsid(), bindingInfo.getBssid());
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap(s -> {
                    // On Q and later only the AP disconnect is requested; the result is then
                    // judged by waiting for the system to return to a saved network rather than by
                    // connecting directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        APConnectorForTarget30.INSTANCE.disconnectAP();
                        return delayCheckDisconnectAPResult();
                    } else {
                        // Before Q the connector joins the network in bindingInfo by SSID alone.
                        return new APConnector(context, bindingInfo.getSsid()).connect();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(value -> {
                    Log.logger().debug("BindingDevice.SoftAP onSwitchRouter result={}", value);
                    gioConnectRouterResult("1", value);
                    TraceTool.responseBackHomeWifiTrace(TraceTool.requestBackHomeWifiTrace(), value, false);
                    // A false result leaves bindStatus unchanged and asks the user to switch
                    // networks by hand.
                    if (!value) {
                        stepView.showConnectRouterFailureDialog(bindingInfo.getSsid());
                    } else {
                        bindStatus = BindStatus.SOFTAP_CONFIG;
                    }
                }, this::handleUnitException);
    }

    /**
     * Waits 10 seconds after the AP disconnect, then emits true if the phone is on the bindingInfo
     * SSID or on a network that isWifiSamePrefix24GWifi pairs with it.
     */
    private Observable<Boolean> delayCheckDisconnectAPResult() {
        return Observable.just("")
                .delay(10, TimeUnit.SECONDS)
                .flatMap(s -> {
                    String currentSsid = WifiHelper.getSsid(context);
                    Log.logger().debug("BindingDevice.SoftAP delayCheckDisconnectAPResult ssid = {}，" +
                            "bindingInfo.ssid {}", currentSsid, bindingInfo.getSsid());
                    return Observable.just(android.text.TextUtils.equals(currentSsid, bindingInfo.getSsid())
                            || WifiHelper.isSamePrefix24GWifi(currentSsid, bindingInfo.getSsid()));
                });
    }

    /**
     * Sets the bind timeout to 105 for this flow.
     */
    @Override
    protected void setBindTimeout() {
        bindingInfo.setBindTimeout(105);
    }

    /**
     * Main pipeline. It marks step 1, ensures the hotspot is scanned and joined, pins the route to
     * the AP, then runs BindBySoftAP with apInfo. Each Process event is dispatched on the main
     * thread, and only the SUCCESS event reaches the subscriber. Any error in any stage goes to
     * handleUnitException.
     */
    private void config() {
        Log.logger().debug("BindingDevice.SoftAP config");
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap(s -> {
                    stepExecute(stepList.get(0).getStepId());
                    handleStepAnimation(1,1);
                    // Set by startBind, restartBindSwitchAp and onWiFiConnectInAp so that a phone
                    // already on the hotspot skips scan and connect.
                    if (bindStatus == BindStatus.SOFTAP_CONNECT_AP_SUCCESS) {
                        return Observable.just(true);
                    }
                    return scanAndConnectAP();
                })
                .flatMap(result -> {
                    handleStepAnimation(1,2);
                    // Holds the network route to the AP while the use case talks to the device.
                    // SWITCH_AP, BIND and handleUnitException release it.
                    APRouteHolder.getInstance(context).hold();
                    canGetRouterIp = WifiHelper.canGetRouterIp(context);
                    Log.logger().debug("BindingDevice SoftAp canGetRouterIp = " + canGetRouterIp);

                    // The receiver is registered only for the use-case phase. The first
                    // non-CONNECT event or any error unregisters it.
                    registerNetworkCallback();
                    // apInfo must be set by this point; every path above either assigns it or has
                    // just confirmed a connection to it.
                    return new BindBySoftAP().executeUseCase(apInfo);
                }).observeOn(AndroidSchedulers.mainThread())
                .filter(value -> {
                    Log.logger().debug("BindingDevice.SoftAP config process=" + value.getProcess());
                    // Unregisters on every event after CONNECT. Repeated calls are harmless
                    // because of the hasRegisteredNetworkCallback guard.
                    if (value.getProcess() != BindBySoftAP.Process.CONNECT) {
                        unregisterNetworkCallback();
                    }
                    switch (value.getProcess()) {
                        case CONNECT:
                            break;
                        case SWITCH_AP:
                            Log.logger().debug("BindingDevice.SoftAP config SWITCH_AP");
                            // The route hold is released before onSwitchRouter so the phone can
                            // leave the hotspot.
                            APRouteHolder.getInstance(context).relieveHold();
                            onSwitchRouter();
                            break;
                        case SEND_INFO:
                            Log.logger().debug("BindingDevice.SoftAP config SEND_INFO");
                            // The scan countdown is stopped and the progress filled before the
                            // 90-second bind countdown starts, so the two countdowns never run
                            // together.
                            stepView.stopCountdown();
                            stepView.setProgress(100);

                            stepView.startCountdown(SOFT_AP_BIND_COUNT_DOWN);
                            bindStatus = BindStatus.SOFTAP_SEND_CONFIG_INFO;
                            stepExecute(stepList.get(1).getStepId());
                            handleStepAnimation(2,1);
                            break;
                        case BIND:
                            Log.logger().debug("BindingDevice.SoftAP config BIND");
                            bindStatus = BindStatus.BIND;
                            stepExecute(stepList.get(2).getStepId());
                            handleStepAnimation(3,1);

                            // From BIND onward the device no longer needs the AP route;
                            // onSendSucceed continues in the base presenter.
                            APRouteHolder.getInstance(context).relieveHold();
                            onSendSucceed();
                            break;
                        case SUCCESS:
                            break;
                        default:
                            break;
                    }
                    // Filters out every event except SUCCESS; CONNECT, SWITCH_AP, SEND_INFO and
                    // BIND are only handled for their side effects above.
                    return value.getProcess() == BindBySoftAP.Process.SUCCESS;
                })
                .doOnSubscribe(this::addDisposable)
                .subscribe(value -> {
                    Log.logger().debug("BindingDevice.SoftAP response = " + value.toString());
                    stepView.setProgress(100);
                    stepView.stopCountdown();
                    // Passes the device id, type id and name from the use case's SUCCESS event to
                    // the shared success handling.
                    handleSuccess(value.getDeviceId(), value.getTypeId(), value.getDeviceName());
                    onBindSucceed();
                }, this::handleUnitException);
    }

    /**
     * Scanned simply means a hotspot has been recorded, whatever the current status.
     */
    private boolean isAPScanned() {
        return apInfo != null;
    }

    /**
     * Requires both a recorded hotspot and the connected status.
     */
    private boolean isAPConnected() {
        return (bindStatus == BindStatus.SOFTAP_CONNECT_AP_SUCCESS && apInfo != null);
    }

    /**
     * Emits true once the hotspot is known and joined. It reuses a recorded apInfo instead of
     * scanning, but still writes a scan trace with it. It advances bindStatus through SCAN_AP,
     * SCAN_AP_SUCCESS, CONNECT_AP and CONNECT_AP_SUCCESS, and a failure surfaces as AP_NOTHING or
     * AP_UNUNITED.
     */
    private Observable<Boolean> scanAndConnectAP() {
        return Observable.just("")
                .flatMap(s -> {
                    if (isAPScanned()) {
                        String productWifiName = TextUtils.isEmpty(productInfo.getWifiName()) ? "U-" : productInfo.getWifiName();
                        TraceNode traceNode = traceScanAPRequest(productInfo.getBindType(), productWifiName);
                        traceScanAPResponse(traceNode, apInfo);
                        return Observable.just(apInfo);
                    }
                    bindStatus = BindStatus.SOFTAP_SCAN_AP;
                    return scan();
                })
                .map(apInfo -> {
                    // The lambda's apInfo shadows the field, so this.apInfo is needed to store it.
                    // Setting SCAN_AP_SUCCESS here means the connect check after the one-second
                    // delay passes only if bindStatus has been set to connected again by then.
                    bindStatus = BindStatus.SOFTAP_SCAN_AP_SUCCESS;
                    this.apInfo = apInfo;
                    return true;
                })
                .delay(1, TimeUnit.SECONDS)

                .flatMap(result -> {
                    if (isAPConnected()) {
                        String configApInfo = new Gson().toJson(apInfo);
                        TraceNode traceNode = traceConnectAPRequest(productInfo.getProxAuth(),
                                productInfo.getBindType(), configApInfo);
                        traceConnectAPResponse(traceNode, true);
                        return Observable.just(true);
                    }
                    bindStatus = BindStatus.SOFTAP_CONNECT_AP;
                    return connect();
                })
                .filter(r -> {
                    // Reached only when connect() or the shortcut emitted true, because connect()
                    // throws on false; the gio result "2" records a connection made by the flow
                    // itself.
                    gioConnectResult("2");
                    bindStatus = BindStatus.SOFTAP_CONNECT_AP_SUCCESS;
                    return true;
                });
    }

    /**
     * Polls the Discoverer instead of scanning Wi-Fi directly. Each attempt waits one second,
     * looks up the hotspot name and throws if nothing is found. The retryWhen below resubscribes
     * until the attempt limit is reached.
     */
    private Observable<WiFiBaseInfo> scan() {
        String productWifiName = productInfo.getWifiName();
        Log.logger().debug("BindingDevice.SoftAP scan parameter={}", productWifiName);
        TraceNode traceNode = traceScanAPRequest(productInfo.getBindType(), productWifiName);
        return Observable.timer(1, TimeUnit.SECONDS)
                .map(it -> {
                    DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoverInfoByHotName(productWifiName);
                    if (null == discoverInfo) {
                        // The plain Exception is only a signal for retryWhen; it never reaches the
                        // subscriber.
                        throw new Exception();
                    }
                    apInfo = new WiFiBaseInfo();
                    apInfo.setSsid(discoverInfo.getHotSpotName());
                    if (!TextUtils.isEmpty(discoverInfo.getBSSID())) {
                        apInfo.setBssid(discoverInfo.getBSSID());
                    } else {
                        // Unlike startBind, a missing device id is not checked here and is passed
                        // straight to transMacToBssid.
                        apInfo.setBssid(WifiHelper.transMacToBssid(discoverInfo.getDevId()));
                    }
                    return apInfo;
                })
                .filter(result -> {
                    Log.logger().debug("BindingDevice.SoftAP scan result={}", result.toString());
                    traceScanAPResponse(traceNode, result);
                    return true;
                })
                .retryWhen(throwableObservable -> throwableObservable.zipWith(Observable.range(1, SOFT_AP_SCAN_COUNT_DOWN),
                        (throwable, i) -> {
                            // On the 30th failure, UnitException AP_NOTHING replaces the retry. It
                            // reaches handleUnitException, which shows the no-hotspot dialog.
                            if (i == SOFT_AP_SCAN_COUNT_DOWN) {
                                Log.logger().debug("BindingDevice.SoftAP scan result=null");
                                traceScanAPResponse(traceNode, null);
                                throw new UnitException(UnitException.Error.AP_NOTHING);
                            }
                            return i;
                        }));
    }

    /**
     * Joins the hotspot in apInfo with an empty password and emits true, or fails with
     * AP_UNUNITED. It reads apInfo's SSID and BSSID immediately, so apInfo must be non-null when
     * it is called.
     */
    private Observable<Boolean> connect() {
        Log.logger().debug("BindingDevice.SoftAP connect parameter={},{}",
                apInfo.getSsid(), apInfo.getBssid());

        String configApInfo = new Gson().toJson(apInfo);
        TraceNode traceNode = traceConnectAPRequest(productInfo.getProxAuth(),
                productInfo.getBindType(), configApInfo);
        return Observable.just("")
                .flatMap(s -> {
                    // On Q and later the connector gets 15 seconds and the stream a 16-second
                    // timeout. A timeout or any error becomes a plain false, which the filter
                    // turns into AP_UNUNITED.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        return APConnectorForTarget30.INSTANCE
                                .connectAP(context, apInfo.getSsid(), apInfo.getBssid(), "", SOFT_AP_SCAN_COUNT_DOWN / 2)
                                .timeout((SOFT_AP_SCAN_COUNT_DOWN / 2) + 1, TimeUnit.SECONDS)
                                .onErrorResumeNext(observer -> {
                                    observer.onNext(false);
                                    observer.onComplete();
                                });
                    } else {
                        // Before Q the connector is given Security.NONE, and errors from it pass
                        // straight through without becoming false.
                        return new APConnector(context, apInfo.getSsid(),
                                apInfo.getBssid(), "", Security.NONE).connect();
                    }
                })
                .filter(result -> {
                    Log.logger().debug("BindingDevice.SoftAP connect result={}", result);
                    traceConnectAPResponse(traceNode, result);
                    // Tracing happens before the throw, so failed connects are recorded too.
                    if (!result) {
                        throw new UnitException(UnitException.Error.AP_UNUNITED);
                    }
                    return true;
                });
    }

    /**
     * Starts a scan trace node; the response helper completes it.
     */
    private TraceNode traceScanAPRequest(String productId, String productWifiName) {
        return TraceTool.requestScanApTrace(productId, productWifiName);
    }

    private void traceScanAPResponse(TraceNode traceNode, WiFiBaseInfo result) {
        // A null result (the scan gave up) is traced as an empty string. The JSON text is
        // Gson-encoded a second time, so "rrt" holds it as a JSON string literal.
        String scanResult = result == null ? "" : new Gson().toJson(result);

        Map<String, String> responses = new HashMap<>();
        responses.put("code", "00000");
        responses.put("rrt", new Gson().toJson(scanResult));
        TraceTool.responseScanApTrace(traceNode, responses);
    }

    /**
     * Only productId and the JSON form of apInfo are passed to the trace.
     */
    private TraceNode traceConnectAPRequest(String deviceId, String productId, String apInfo) {
        return TraceTool.requestConnectApTrace(productId, apInfo);
    }

    /**
     * Records a response such as {"connect":true} with code "00000".
     */
    private void traceConnectAPResponse(TraceNode traceNode, boolean result) {
        JSONObject response = new JSONObject();
        try {
            response.put("connect", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String connectResult = response.toString();

        Map<String, String> responses = new HashMap<>();
        responses.put("code", "00000");
        responses.put("rrt", connectResult);
        TraceTool.responseConnectApTrace(traceNode, responses);
    }

    /**
     * Turns each failure into a next step. The route hold is released first and the receiver
     * unregistered last, whatever the error. Missing AP or a failed connect show a dialog and wait
     * for the user. Error 13016 reruns config(), 16018 retries the bind step, a wrong Wi-Fi
     * password prompts the user, and anything else stops the bind.
     */
    @Override
    protected void handleUnitException(Throwable throwable) {
        super.handleUnitException(throwable);
        APRouteHolder.getInstance(context).relieveHold();

        if (throwable instanceof UnitException) {
            UnitException e = (UnitException) throwable;
            // Each gio code here marks an outcome: "0" for no hotspot found, "1" for a failed
            // connect.
            if (e.getError() == UnitException.Error.AP_NOTHING) {
                bindStatus = BindStatus.SOFTAP_CONNECT_AP_NOTHING;
                stepView.showConnectApNothingDialog(productInfo.getWifiName());
                gioConnectResult("0");

            } else if (e.getError() == UnitException.Error.AP_UNUNITED) {
                bindStatus = BindStatus.SOFTAP_CONNECT_AP_FAILURE;
                stepView.showConnectApFailureDialog(productInfo.getWifiName());
                gioConnectResult("1");

            } else if (e.getError() == UnitException.Error.SOFTAP_13016_ERROR) {
                // Setting SCAN_AP_SUCCESS rather than connected makes the rerun of config() reuse
                // apInfo but reconnect to the hotspot.
                bindStatus = BindStatus.SOFTAP_SCAN_AP_SUCCESS;
                gioConfigResultForStep1(e.getRetCode());
                Log.logger().debug("BindingDevice SoftAp handleUnitException config");
                config();

            }
		   else if(e.getError() == UnitException.Error.BIND_16018_ERROR){
               // The UI is moved back to step 3 before retryBind, which only logs here after the
               // base class retries.
               gioConfigResultForStep1(e.getRetCode());
			   stepExecute(stepList.get(2).getStepId());
			   handleStepAnimation(3, 1);
			   retryBind();
     }
     	else if(e.getError() == UnitException.Error.BIND_WIFI_PSW_ERROR){
             // restartBind later reads this status to run config() again through
             // restartBindPswError.
             bindStatus = BindStatus.BIND_FAILURE_PASSWORD_ERROR;
             gioConfigResultForStep1(e.getRetCode());

             BindingInfo obj = DeviceBindDataCache.getInstance().getBindingInfo();
             stepView.showPasswordErrorDialog(obj.getSsid());
         } else {
             // Any other UnitException is reported with its return code, and the countdown and
             // bind are stopped. A non-UnitException is reported as "novalue".
             gioConfigResultForStep1(e.getRetCode());
             stepView.stopCountdown();
             stopBind();
         }
        } else {
            gioConfigResultForStep1("novalue");
            stepView.stopCountdown();
            stopBind();
        }

        // Runs even after config() has been called again above; that call runs asynchronously, so
        // registration for the new run happens later on the io thread.
        unregisterNetworkCallback();
    }

    /**
     * Reacts to Wi-Fi connections only in the stages that wait for the user. Empty SSIDs are
     * ignored, and other stages ignore the event.
     */
    @Override
    public void onWifiConnect(String currentSsid, String currentBssid) {
        if (TextUtils.isEmpty(currentSsid)) {
            return;
        }
        // onWiFiConnectInAp sets the status to connected when the SSID matches, so at most one of
        // these two branches acts on an event.
        if (bindStatus == BindStatus.SOFTAP_CONNECT_AP_FAILURE
                || bindStatus == BindStatus.SOFTAP_CONNECT_AP_NOTHING) {
            onWiFiConnectInAp(currentSsid);
        }
        if (bindStatus == BindStatus.SOFTAP_CONFIG) {
            onWiFiConnectInConfig(currentSsid);
        }
    }

    /**
     * Treats a manual connection to an SSID starting with the product hotspot name as a connected
     * AP and restarts config(), which then skips scanning and connecting.
     */
    private void onWiFiConnectInAp(String currentSsid) {
        Log.logger().debug("BindingDevice SoftAp onWiFiConnectInAp ssid=" + currentSsid);
        if (currentSsid.startsWith(productInfo.getWifiName())) {
            gioConnectResult("3");

            bindStatus = BindStatus.SOFTAP_CONNECT_AP_SUCCESS;
            stepView.dismissShowConnectApFailureDialog();
            stepRetry();

            // apInfo is rebuilt only when nothing was recorded. The lookup uses the name "U-" when
            // the product has no hotspot name. If nothing is discovered, apInfo stays null into
            // config().
            if (apInfo == null) {
                String productWifiName = productInfo.getWifiName();
                if (TextUtils.isEmpty(productWifiName)) {
                    productWifiName = "U-";
                }
                DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoverInfoByHotName(productWifiName);
                if (null != discoverInfo) {
                    apInfo = new WiFiBaseInfo();
                    apInfo.setSsid(discoverInfo.getHotSpotName());
                    if (!TextUtils.isEmpty(discoverInfo.getBSSID())) {
                        apInfo.setBssid(discoverInfo.getBSSID());
                    } else {
                        apInfo.setBssid(WifiHelper.transMacToBssid(discoverInfo.getDevId()));
                    }
                }
            }
            Log.logger().debug("BindingDevice SoftAp onWiFiConnectInAp config");
            config();
        }
    }

    /**
     * Closes the dialog only on an exact match with the bindingInfo SSID.
     */
    private void onWiFiConnectInConfig(String currentSsid) {
        if (currentSsid.equals(bindingInfo.getSsid())) {
            stepView.dismissDialog();
        }
    }

    /**
     * Listens for NETWORK_STATE_CHANGED_ACTION broadcasts. The flag is set before registering, and
     * a registration exception is only logged.
     */
    private void registerNetworkCallback() {
        if (hasRegisteredNetworkCallback) {
            return;
        }
        Log.logger().debug("BindingDevice SoftAp registerNetworkCallback");
        hasRegisteredNetworkCallback = true;
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        try {
            context.registerReceiver(softAPConnectReceiver, wifiFilter);
        } catch (Exception e) {
            Log.logger().debug("BindingDevice SoftAp registerNetworkCallback err={}", e.getMessage());
        }
    }

    private void unregisterNetworkCallback() {
        // The inherited isWiFiChanged flag is cleared on every call, even when no receiver is
        // registered, so each run starts with it false.
        isWiFiChanged = false;
        if (!hasRegisteredNetworkCallback) {
            return;
        }
        Log.logger().debug("BindingDevice SoftAp unregisterNetworkCallback");
        hasRegisteredNetworkCallback = false;
        try {
            context.unregisterReceiver(softAPConnectReceiver);
        } catch (Exception e) {
            Log.logger().debug("BindingDevice SoftAp unregisterNetworkCallback err={}", e.getMessage());
        }
    }

    /**
     * Marks the inherited isWiFiChanged flag when Wi-Fi drops or settles on a network other than
     * the hotspot. It never clears the flag; only unregisterNetworkCallback does.
     */
    private class SoftAPConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String currentSsid = WifiHelper.getSsid(context);

            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Log.logger().debug("BindingDevice SoftAp SoftAPConnectReceiver currentSsid: "
                    + currentSsid + " , wifiInfo= " + wifiInfo);
            // WifiInfo may be null on some devices, and the broadcast is then ignored.
            if (wifiInfo == null) {
                return;
            }

            SupplicantState supl_state = wifiInfo.getSupplicantState();
            // DISCONNECTED always counts as a change. COMPLETED counts only once apInfo is known
            // and its SSID differs from the current one.
            if (supl_state == SupplicantState.DISCONNECTED) {
                isWiFiChanged = true;
                Log.logger().debug("BindingDevice SoftAp SoftAPConnectReceiver wifi lost");
            } else if (supl_state == SupplicantState.COMPLETED) {
                if (apInfo != null && !TextUtils.equals(currentSsid, apInfo.getSsid())) {
                    isWiFiChanged = true;
                    Log.logger().debug("BindingDevice SoftAp SoftAPConnectReceiver wifi changed");
                }
            }
        }
    }
}
