/*
 * Drives the device-binding screen: start shows the product image, then startBind stores a 90 bind
 * timeout and registers a Wi-Fi receiver with this presenter as both connect and disconnect
 * listener. Success handlers set bindStatus, cancel subscriptions and unregister the receiver
 * through destroyBind, and copy the device ids and SSID/BSSID into the singleton
 * DeviceBindDataCache before moving the view on. stopBind is the failure exit: it tears down the
 * same resources, wipes stored credentials, shows the failure page and broadcasts a false result.
 * The remaining methods forward page, dialog and click events to AnalyticsTool, and to
 * BehaviorTrace when its API object is non-null.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence;
import com.galdarix.uhome.uplus.binding.data.persistence.PersistenceKt;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.DiscoverStage;
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByCellular;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByRetry;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.domain.wifi.OnConnectListener;
import com.galdarix.uhome.uplus.binding.domain.wifi.OnDisconnectListener;
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiConnectReceiver;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper;
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备绑定基类
 */
public class BindPresenter implements BindContract.Presenter, BindContract.AnalyticsPresenter, OnConnectListener, OnDisconnectListener {

    /**
     * Flag values that gioConfigResult sends for canGetRouterIp and isWiFiChanged: true becomes
     * "1" and false becomes "0".
     */
    private static final String RESULT_CONNECT_ROUTER_SUCCESS = "1";

    private static final String RESULT_CONNECT_ROUTER_FAILURE = "0";

    protected Context context;

    BindContract.View view;

    /**
     * Taken from DeviceBindDataCache in the constructor; setCacheParameter writes it back to the
     * cache after setting the type id.
     */
    protected ProductInfo productInfo;

    /**
     * Also taken from the cache in the constructor, so success and failure data written here land
     * on that cached BindingInfo object.
     */
    protected BindingInfo bindingInfo;

    /**
     * Read in this class only by gioConfigResult, which reports it as "1" or "0".
     */
    protected boolean canGetRouterIp = false;

    protected boolean isWiFiChanged = false;

    /**
     * Holds every Rx subscription added through addDisposable; clearDisposable disposes them and
     * empties the list, from both stopBind and destroyBind.
     */
    private final List<Disposable> disposableList;

    /**
     * Created in the constructor, registered in startBind and unregistered in both stopBind and
     * destroyBind.
     */
    private final WifiConnectReceiver receiver;

    /**
     * Starts at IDLE; the success handlers set SUCCESS and handleUnitException sets FAILURE.
     */
    BindStatus bindStatus = BindStatus.IDLE;

    /**
     * Set to the current epoch milliseconds each time analyticsPageAppear reports the page.
     */
    long timeInterval = 0;

    /**
     * Passed unchanged to BindByRetry in retryBind.
     */
    String cfg = "1";

    /**
     * Incremented before each password-dialog report and never reset, so the first show reports
     * "1", the second "2", and so on for the life of this instance.
     */
    private int passwordDialogRetryCount = 0;

    BindPresenter(Context context, BindContract.View view) {
        this.context = context;
        this.view = view;
        this.productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        this.bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        disposableList = new ArrayList<>();
        // setPresenter runs before receiver is assigned on the next line, so receiver is still
        // null while that call runs.
        this.view.setPresenter(this);
        receiver = new WifiConnectReceiver(context);
    }

    @Override
    public void start() {
        // The image URL comes from getDeviceImg, which yields "" when productInfo is null.
        view.showDeviceImage(getDeviceImg());
        startBind();
    }

    @Override
    public void startBind() {
        Log.logger().debug("BindingDevice START");
        // The timeout is stored before the receiver starts delivering Wi-Fi callbacks.
        setBindTimeout();
        receiver.register(this, this);
    }

    @Override
    public void restartBind() {
        // Only logs here; restarting is left to overrides.
        Log.logger().debug("BindingDevice RESTART");
    }

    /**
     * 重试绑定
     */
    @Override
    public void retryBind() {
        // Emits one dummy item on the io scheduler, swaps it for the BindByRetry use case run with
        // cfg, and delivers the result on the Android main thread. A result goes to handleSuccess
        // with its device id, type id and name; an error goes to handleUnitException. The
        // subscription is tracked so stopBind or destroyBind can cancel a retry still in flight.
        Log.logger().debug("BindingDevice RETRY");
        addDisposable(Observable
                .just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap((ignored) -> new BindByRetry().executeUseCase(cfg))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((value) ->
                                handleSuccess(value.getDeviceId(), value.getTypeId(), value.getDeviceName()),
                        (error) -> handleUnitException(error)));
    }

    @Override
    public void stopBind() {
        Log.logger().debug("BindingDevice STOP");
        // The router trace runs first, while the cached SSID and BSSID are still present.
        requestRouterTrace();
        // Subscriptions are cancelled and the receiver unregistered before navigation, so no
        // pending result or Wi-Fi callback reaches the presenter after the failure page is shown.
        clearDisposable();
        receiver.unregister();
        // Clears the stored Wi-Fi password for soft-AP style bind types, then the hotspot name and
        // password, then blanks the saved SSID/BSSID.
        clearPassword();
        clearHotPointInfo();
        saveFreBssid(false);
        jumpFailurePage();
        sendBindFailureBroadcast();
    }

    @Override
    public void destroyBind() {
        // Success-path teardown: unlike stopBind it leaves stored credentials in place, does not
        // navigate and sends no broadcast.
        Log.logger().debug("BindingDevice DESTROY");
        clearDisposable();
        receiver.unregister();
    }

    /**
     * Stores a fixed 90 on the shared BindingInfo; protected so a subclass can set another value.
     */
    protected void setBindTimeout() {
        bindingInfo.setBindTimeout(90);
    }

    @Override
    public void switchAp() {
    }

    @Override
    public void switchRouter() {
    }

    /**
     * Success path that reports bindingResult with code "3", the cached password type or "novalue"
     * when it is null, and the cached SSID. It then marks success, tears down and saves the
     * SSID/BSSID, but unlike handleSuccess it caches no device ids and does not navigate.
     */
    void handleQCSuccess() {
        Log.logger().debug("BindingDevice BindPresenter handleQCSuccess");

        if (BehaviorTrace.getApi() != null) {
            String pwdType = bindingInfo.getPasswordType() != null ? bindingInfo.getPasswordType() : "novalue";
            String ssid = bindingInfo.getSsid();
            BehaviorTrace.getApi().bindingResult(pwdType, "3", null, ssid);
        }

        bindStatus = BindStatus.SUCCESS;
        destroyBind();
        saveFreBssid(true);
    }

    void handleSuccess(String deviceId, String typeId, String deviceName) {
        // Order matters: status first, then teardown, so no further callback can overwrite the
        // result, then caching, then navigation, so the next page reads the new ids.
        Log.logger().debug("BindingDevice BindPresenter handleSuccess " + "deviceId = " + deviceId + " typeId = " + typeId);
        bindStatus = BindStatus.SUCCESS;
        destroyBind();
        setCacheParameter(deviceId, typeId, deviceName);
        saveFreBssid(true);
        jumpSuccessPage();
    }

    /**
     * Multi-device variant: caches one MultipleInfo per result and calls jumpFinishPage, which
     * does nothing here.
     */
    void handleSuccess(List<BindByCellular.CellularResultInfo> cellularResults) {
        bindStatus = BindStatus.SUCCESS;
        destroyBind();
        setCacheParameter(cellularResults);
        saveFreBssid(true);
        jumpFinishPage();
    }

    /**
     * Empty hook; the delay is not used here.
     */
    void dismissSignalLevelDialogAndConfig(long delay) {
    }

    /**
     * The type id goes on the ProductInfo, which is stored back into the cache; device id and name
     * go on BindingInfo.
     */
    private void setCacheParameter(String deviceId, String typeId, String deviceName) {
        Log.logger().debug("BindingDevice BindPresenter setCacheParameter " + "deviceId = " + deviceId + " typeId = " + typeId);
        productInfo.setTypeId(typeId);
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
        bindingInfo.setDeviceId(deviceId);
        bindingInfo.setDeviceName(deviceName);
    }

    /**
     * 绑定成功缓存结果
     *
     * @param cellularResults 结果列表
     */
    private void setCacheParameter(List<BindByCellular.CellularResultInfo> cellularResults) {
        // Each result gives one MultipleInfo with its id, type id and name, but the name is then
        // replaced with the product's app type name, or the localized intelligent_device string
        // when that is empty. Example: two results and an empty app type name give two entries,
        // both named with that string. An empty list stores an empty cellular list.
        List<MultipleInfo> multipleInfos = new ArrayList<>();
        String appTypeName = TextUtils.isEmpty(productInfo.getAppTypeName()) ? context.getString(R.string.intelligent_device) : productInfo.getAppTypeName();
        for (BindByCellular.CellularResultInfo resultInfo : cellularResults) {
            MultipleInfo multipleInfo = new MultipleInfo(resultInfo.getDeviceId(), resultInfo.getTypeId(), resultInfo.getDeviceName());
            multipleInfo.setDeviceName(appTypeName);
            multipleInfos.add(multipleInfo);
        }
        bindingInfo.setCellularList(multipleInfos);
    }

    /**
     * Success copies the cached BindingInfo's SSID and BSSID into the cached WiFiBaseInfo bean;
     * failure sets both to "".
     */
    private void saveFreBssid(boolean isSucc) {
        WiFiBaseInfo freBssidBean = DeviceBindDataCache.getInstance().getFreBssidBean();
        // Read fresh from the cache here rather than using the field captured in the constructor.
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        if (isSucc) {
            freBssidBean.setSsid(bindingInfo.getSsid());
            freBssidBean.setBssid(bindingInfo.getBssid());
        } else {
            freBssidBean.setSsid("");
            freBssidBean.setBssid("");
        }
    }

    private void jumpSuccessPage() {
        view.jumpSuccessPage();
    }

    protected void jumpFinishPage() {}

    /**
     * Any throwable marks FAILURE, but only a UnitException copies its code, message and device id
     * into BindingInfo; other errors leave the cached error fields as they were. No page change
     * happens here.
     */
    void handleUnitException(Throwable throwable) {
        bindStatus = BindStatus.FAILURE;
        if (throwable instanceof UnitException) {
            UnitException unitException = (UnitException) throwable;
            setCacheError(unitException);
            setCacheDeviceId(unitException.getDeviceId());
        }
    }

    private void setCacheError(UnitException unitException) {
        bindingInfo.setErrorCode(unitException.getRetCode());
        bindingInfo.setErrorInfo(unitException.getRetInfo());
    }

    private void setCacheDeviceId(String deviceId) {
        bindingInfo.setDeviceId(deviceId);
    }

    void jumpFailurePage() {
        view.jumpFailurePage();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process see it;
     * the boolean extra "result" is always false here.
     */
    private void sendBindFailureBroadcast() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.binding.BindResult");
        intent.putExtra("result", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onWifiConnect(String ssid, String bssid) {
    }

    @Override
    public void onWifiDisconnect() {
    }

    void addDisposable(Disposable disposable) {
        disposableList.add(disposable);
    }

    /**
     * Null entries are skipped; the list is emptied afterwards so a later clear does not dispose
     * them twice.
     */
    private void clearDisposable() {
        for (Disposable disposable : disposableList) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
        disposableList.clear();
    }

    private String getDeviceImg() {
        // Uses the second image URL; "" when no product info is cached.
        return productInfo != null ? productInfo.getImageUrl2() : "";
    }

    @Override
    public void setPassword(String bssid, Editable editable) {
        // Runs only when the first argument is non-empty and editable is non-null. The first
        // argument is stored as the SSID and also persisted with the password through
        // WifiPersistence, and the BSSID is derived from it by WifiHelper.get24GBssid.
        if (!TextUtils.isEmpty(bssid) && editable != null) {
            BindingInfo info = DeviceBindDataCache.getInstance().getBindingInfo();
            info.setSsid(bssid);
            info.setPassword(editable.toString());
            info.setBssid(WifiHelper.get24GBssid(context, bssid));
            DeviceBindPersistence.WifiPersistence.getInstance().setConnectWifiParameters(bssid, editable.toString());
        }
    }

    @Override
    public SDKDiscoverInfo getSDKDiscoverInfo() {
        Log.logger().debug("BindingDevice BindPresenter getSDKDiscoverInfo");
        return null;
    }

    @Override
    public void afreshBind() {
    }

    @Override
    public void cachePasswordTypeFind() {
        // Marks the cached password type as "3".
        DeviceBindDataCache.getInstance().getBindingInfo().setPasswordType("3");
    }

    private void clearPassword() {
        // Requires a non-null bind type, since equals is called on it. For the six listed types
        // the cached SSID is persisted with an empty password; any other type leaves stored
        // credentials untouched.
        if (productInfo.getBindType().equals("SoftAP") ||
                productInfo.getBindType().equals("SmartAP") ||
                productInfo.getBindType().equals("SmartLink") ||
                productInfo.getBindType().equals("BLE&SoftAP") ||
                productInfo.getBindType().equals("safety_tuya_ez") ||
                productInfo.getBindType().equals("SoftAPOnly")) {
            DeviceBindPersistence.WifiPersistence.getInstance().setConnectWifiParameters(DeviceBindDataCache.getInstance().getBindingInfo().getSsid(), "");
        }
    }

    private void clearHotPointInfo() {
        // Clears the persisted hotspot name and password for every bind type.
        PersistenceKt.clearHotPointName();
        PersistenceKt.clearHotPointPassword();
    }

    @Override
    public void analyticsPageAppear(String referPageId) {

        // Reads the product from the cache, not from the field, and replaces each null value with
        // "" before the map is sent.
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        HashMap<String, String> gaPageParameter = new HashMap<>();
        gaPageParameter.put("referPageid", referPageId == null ? "" : referPageId);
        gaPageParameter.put("devtype", productInfo.getAppTypeName() == null ? "" : productInfo.getAppTypeName());
        gaPageParameter.put("prodno", productInfo.getProductNo() == null ? "" : productInfo.getProductNo());
        gaPageParameter.put("bindtype", productInfo.getBindType() == null ? "" : productInfo.getBindType());
        gaPageParameter.put("model", productInfo.getModel() == null ? "" : productInfo.getModel());
        gaPageParameter.put("traceid", TraceTool.getTraceId());
        gaPageParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaPageParameter.put("eventCategory", "showBindProcess");
        AnalyticsTool.onPageEvent(context, "page_appear", "", gaPageParameter);
        // Taken after the event is sent, as the start time for this page.
        timeInterval = System.currentTimeMillis();

    }

    @Override
    public void analyticsPageDisappear() {

    }

    /**
     * Like the other analytics methods below, tags the event with the current trace id, the
     * binding page id and an event category.
     */
    @Override
    public void analyticsClickNavbarPop() {
        HashMap<String, String> gaClickParameter = new HashMap<>();
        gaClickParameter.put("traceid", TraceTool.getTraceId());
        gaClickParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaClickParameter.put("eventCategory", "showBindProcess");
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", gaClickParameter);
    }

    @Override
    public void analyticsAlertQuit() {
        // Reported as an alert event; the cancel counterpart below is reported as a click with a
        // fixed label.
        HashMap<String, String> gaAlertParameter = new HashMap<>();
        gaAlertParameter.put("traceid", TraceTool.getTraceId());
        gaAlertParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaAlertParameter.put("eventCategory", "showBindProcess");
        AnalyticsTool.onAlertEvent(context, "alert_quit", "", gaAlertParameter);
    }

    @Override
    public void analyticsAlertQuitCancel() {
        HashMap<String, String> gaAlertParameter = new HashMap<>();
        gaAlertParameter.put("traceid", TraceTool.getTraceId());
        gaAlertParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaAlertParameter.put("eventCategory", "showBindProcess");
        AnalyticsTool.onClickEvent(context, "alert_quit_cancel", "知道了", gaAlertParameter);
    }

    @Override
    public void analyticsSetupAlertQuit() {
        // This method and the two after it use the manualSetupWifi category instead of
        // showBindProcess.
        HashMap<String, String> gaAlertParameter = new HashMap<>();
        gaAlertParameter.put("traceid", TraceTool.getTraceId());
        gaAlertParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaAlertParameter.put("eventCategory", "manualSetupWifi");
        AnalyticsTool.onAlertEvent(context, "alert_quit", "", gaAlertParameter);
    }

    @Override
    public void analyticsSetupClickQuitConfirm() {
        HashMap<String, String> gaAlertParameter = new HashMap<>();
        gaAlertParameter.put("traceid", TraceTool.getTraceId());
        gaAlertParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaAlertParameter.put("eventCategory", "manualSetupWifi");
        AnalyticsTool.onClickEvent(context, "click_quit_confirm", "退出", gaAlertParameter);
    }

    @Override
    public void analyticsSetupClickQuitReConfig() {
        HashMap<String, String> gaAlertParameter = new HashMap<>();
        gaAlertParameter.put("traceid", TraceTool.getTraceId());
        gaAlertParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaAlertParameter.put("eventCategory", "manualSetupWifi");
        AnalyticsTool.onClickEvent(context, "click_quit_reConfig", "重新设置", gaAlertParameter);
    }

    @Override
    public void analyticsAlertScanAp() {
        HashMap<String, String> gaAlertParameter = new HashMap<>();
        gaAlertParameter.put("traceid", TraceTool.getTraceId());
        gaAlertParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaAlertParameter.put("eventCategory", "showBindProcess");
        AnalyticsTool.onAlertEvent(context, "alert_scanAp", "", gaAlertParameter);
    }

    @Override
    public void analyticsAlertConnectAp() {
        HashMap<String, String> gaAlertParameter = new HashMap<>();
        gaAlertParameter.put("traceid", TraceTool.getTraceId());
        gaAlertParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaAlertParameter.put("eventCategory", "showBindProcess");
        AnalyticsTool.onAlertEvent(context, "alert_connectAp", "", gaAlertParameter);
    }

    @Override
    public void analyticsAlertConnectOtherAp() {
        HashMap<String, String> gaAlertParameter = new HashMap<>();
        gaAlertParameter.put("traceid", TraceTool.getTraceId());
        gaAlertParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaAlertParameter.put("eventCategory", "showBindProcess");
        // Adds the phone's currently connected SSID as read by WifiHelper at the time of the
        // event.
        gaAlertParameter.put("ssid", WifiHelper.getSsid(context));
        AnalyticsTool.onAlertEvent(context, "alert_connectOtherAp", "", gaAlertParameter);
    }

    @Override
    public void analyticsAlertConnectRouter() {
        HashMap<String, String> gaAlertParameter = new HashMap<>();
        gaAlertParameter.put("traceid", TraceTool.getTraceId());
        gaAlertParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaAlertParameter.put("eventCategory", "showBindProcess");
        gaAlertParameter.put("ssid", WifiHelper.getSsid(context));
        AnalyticsTool.onAlertEvent(context, "alert_connectRouter", "", gaAlertParameter);
    }

    @Override
    public void analyticsClickConnectRouterOK() {
        HashMap<String, String> gaClickParameter = new HashMap<>();
        gaClickParameter.put("traceid", TraceTool.getTraceId());
        gaClickParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaClickParameter.put("eventCategory", "showBindProcess");
        AnalyticsTool.onClickEvent(context, "click_connectRouterOK", "去设置", gaClickParameter);
    }

    @Override
    public void analyticsClickConnectRouterCancel() {
        HashMap<String, String> gaClickParameter = new HashMap<>();
        gaClickParameter.put("traceid", TraceTool.getTraceId());
        gaClickParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaClickParameter.put("eventCategory", "showBindProcess");
        AnalyticsTool.onClickEvent(context, "click_connectRouterCancel", "取消", gaClickParameter);
    }

    @Override
    public void analyticsAlertHotspot() {
        HashMap<String, String> gaAlertParameter = new HashMap<>();
        gaAlertParameter.put("traceid", TraceTool.getTraceId());
        gaAlertParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaAlertParameter.put("eventCategory", "showBindProcess");
        // Alert event sent with a fixed descriptive label instead of an empty one.
        AnalyticsTool.onAlertEvent(context, "alert_Hotspot", "提示用户开启手机热点弹窗", gaAlertParameter);
    }

    @Override
    public void analyticsClickHotspotSetup() {
        HashMap<String, String> gaClickParameter = new HashMap<>();
        gaClickParameter.put("traceid", TraceTool.getTraceId());
        gaClickParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaClickParameter.put("eventCategory", "showBindProcess");
        AnalyticsTool.onClickEvent(context, "click_setup", "", gaClickParameter);
    }

    private void requestRouterTrace() {
        // Traces only when both BSSID and SSID are non-null; the router model is looked up from
        // persistence by BSSID and sent with the cached device id.
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        if (bindingInfo.getBssid() != null && bindingInfo.getSsid() != null) {
            String routerModel = DeviceBindPersistence.WifiPersistence.getInstance().getRouterModel(bindingInfo.getBssid());
            TraceTool.bindFailedRouterInfoTrace(bindingInfo.getBssid(), bindingInfo.getSsid(), routerModel, bindingInfo.getDeviceId());
        }
    }

    @Override
    public void analyticsClickAlertPSW() {
        // Despite the click name, this reports an alert event through onAlertEvent.
        HashMap<String, String> gaClickParameter = new HashMap<>();
        gaClickParameter.put("traceid", TraceTool.getTraceId());
        gaClickParameter.put("pageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        gaClickParameter.put("eventCategory", "showBindProcess");
        AnalyticsTool.onAlertEvent(context, "alert_psw", "密码错误弹窗", gaClickParameter);
    }

    @Override
    public void gioPageAppear(String referPageId, String pageId) {
        // Fills the trace device id only once: when it is empty and the discovery info has a
        // device id.
        if (TextUtils.isEmpty(bindingInfo.getDeviceIdForGio())) {
            SDKDiscoverInfo devInfo = getSDKDiscoverInfo();
            if (devInfo != null && devInfo.getDevId() != null) {
                bindingInfo.setDeviceIdForGio(devInfo.getDevId());
            }
        }
        // Each gio method is a no-op when BehaviorTrace.getApi() returns null.
        if (BehaviorTrace.getApi() != null) {
            // hexType is the MAC suffix of the product's device id; vas is "2" for a hotspot
            // binding and "1" otherwise. The discovery info is passed in two argument positions.
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            String vas = bindingInfo.isHotspot() ? "2" : "1";
            BehaviorTrace.getApi().bindingEnterPage(referPageId, pageId, hexType, getSDKDiscoverInfo(), getSDKDiscoverInfo(), vas);
        }
    }

    @Override
    public void gioPageDisappear() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindingExit();
        }
    }

    @Override
    public void gioPageBack() {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            String vas = bindingInfo.isHotspot() ? "2" : "1";
            BehaviorTrace.getApi().bindingBack(hexType, getSDKDiscoverInfo(), getSDKDiscoverInfo(), vas);
        }
    }

    @Override
    public void gioPageBackDialog() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindingBackDialog();
        }
    }

    @Override
    public void gioPageBackDialogOk(String eventLabel) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindingBackDialogOk(eventLabel);
        }
    }

    @Override
    public void gioConnectResult(String result) {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            String vas = bindingInfo.isHotspot() ? "2" : "1";
            BehaviorTrace.getApi().bindingConnectResult(result, hexType, getSDKDiscoverInfo(), vas, getSDKDiscoverInfo(), null);
        }
    }

    @Override
    public void gioConfigResult(String result) {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            String vas = bindingInfo.isHotspot() ? "2" : "1";
            // Converts the two flags to "1" or "0"; with canGetRouterIp true and isWiFiChanged
            // false this sends "1" and "0".
            String isAlertLCFailureSuccess = canGetRouterIp ? RESULT_CONNECT_ROUTER_SUCCESS : RESULT_CONNECT_ROUTER_FAILURE;
            String isAlertWifiChangeSuccess = isWiFiChanged ? RESULT_CONNECT_ROUTER_SUCCESS : RESULT_CONNECT_ROUTER_FAILURE;
            BehaviorTrace.getApi().bindingConfigResult(result, hexType, getSDKDiscoverInfo(), vas, getSDKDiscoverInfo(), isAlertLCFailureSuccess, isAlertWifiChangeSuccess);
        }
    }

    @Override
    public void gioBindResult(String result) {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            String vas = bindingInfo.isHotspot() ? "2" : "1";
            BehaviorTrace.getApi().bindingBindResult(result, hexType, getSDKDiscoverInfo(), vas, getSDKDiscoverInfo());
        }
    }

    @Override
    public void gioTraceSignalLevelDialog() {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            BehaviorTrace.getApi().bindingSignalLevelDialog(getSDKDiscoverInfo(), hexType);
        }
    }

    @Override
    public void gioTraceSignalLevelDialogResult(String result) {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            BehaviorTrace.getApi().bindingSignalLevelResult(getSDKDiscoverInfo(), hexType, result);
        }
    }

    @Override
    public void gioConnectRouterResult(String ssid, boolean result) {
        if (BehaviorTrace.getApi() != null) {
            // The boolean result is sent as "1" or "0" along with the MAC suffix of the product's
            // device id.
            BehaviorTrace.getApi().bindingConnectRouterResult(ssid, result ? "1" : "0",
                    SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId()));
        }
    }

    @Override
    public void gioAlertConnectRouter() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindingAlertConnectRouter(SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId()));
        }
    }

    @Override
    public void gioClickConnectRouterCancel() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindingClickConnectRouterCancel();
        }
    }

    @Override
    public void gioClickConnectRouterOK() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindingClickConnectRouterOK();
        }
    }

    @Override
    public void gioConnectApEnterPage() {
        if (BehaviorTrace.getApi() != null) {
            // Connect-AP events carry the BINDING stage value and an empty string.
            BehaviorTrace.getApi().connectApEnterPage(DiscoverStage.BINDING.getValue(), "");
        }
    }

    @Override
    public void gioConnectApClickConnect() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().connectApClickConnect(DiscoverStage.BINDING.getValue(), "");
        }
    }

    @Override
    public void gioConnectApConnectResult(String result) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().connectApConnectResult(result, DiscoverStage.BINDING.getValue(), "");
        }
    }

    @Override
    public void gioConnectApDisappear() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().connectApDisappear();
        }
    }

    @Override
    public void gioBindFailClickRetry() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindFailRetry();
        }
    }

    @Override
    public void gioBindFailClickCancel() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindFailCancel();
        }
    }

    @Override
    public void gioBindFailClickCustomerService() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindFailCustomerService();
        }
    }

    @Override
    public void gioPasswordDialogShow() {
        // Counted before the API check, so shows are counted even when no trace is sent.
        passwordDialogRetryCount++;
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            BehaviorTrace.getApi().bindingPasswordDialogShow(hexType, String.valueOf(passwordDialogRetryCount), getSDKDiscoverInfo());
        }
    }

    @Override
    public void gioPasswordDialogClickRetry() {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            BehaviorTrace.getApi().bindingPasswordDialogRetry(hexType, getSDKDiscoverInfo());
        }
    }

    @Override
    public void gioPasswordDialogClickCancel() {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            BehaviorTrace.getApi().bindingPasswordDialogCancel(hexType, getSDKDiscoverInfo());
        }
    }

    @Override
    public void gioQCBindDialogShow(String qcType) {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            BehaviorTrace.getApi().bindingQCBindDialogShow(hexType, qcType, getSDKDiscoverInfo());
        }
    }

    @Override
    public void gioQCBindDialogClickRetry(String qcType) {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            BehaviorTrace.getApi().bindingQCBindDialogRetry(hexType, qcType, getSDKDiscoverInfo());
        }
    }

    @Override
    public void gioQCBindDialogClickCancel(String qcType) {
        if (BehaviorTrace.getApi() != null) {
            String hexType = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            BehaviorTrace.getApi().bindingQCBindDialogCancel(hexType, qcType, getSDKDiscoverInfo());
        }
    }

    @Override
    public void gioTraceClickFindPassword(String ssid) {
        if (BehaviorTrace.getApi() != null) {
            // A null SSID is reported as "novalue".
            BehaviorTrace.getApi().wifiConnectClickFindPassword(ssid == null ? "novalue" : ssid);
        }
    }

    @Override
    public void gioTraceShowFindPassword(String ssid) {
        if (BehaviorTrace.getApi() != null) {
            // Same null handling as the click event above.
            BehaviorTrace.getApi().wifiConnectShowFindPassword(ssid == null ? "novalue" : ssid);
        }
    }
}
