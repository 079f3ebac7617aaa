/*
 * Runs the Wi-Fi selection and password step of device binding: it shows the phone's network with
 * a remembered password, classifies the chosen network, and routes Connect to a QR code, batch,
 * guide or config page. create() fills in SSID and password. start() then sets titles, decides on
 * the hotspot entry and launches autoConnect, which fetches router info and then runs the
 * first-time permission and switch check. Receiver callbacks, list choices and permission changes
 * all end in verify(), which sets wifiConnectNoticeType and isNeedPassword for
 * judgeJumpPageCondition. passwordType and wifiSwitchType build up along the way and go to the
 * next page and to trace events.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifi;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.config.entity.ConfigRouterInfo;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace;
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl;
import com.galdarix.uhome.uplus.binding.behavior.ResultParameter;
import com.galdarix.uhome.uplus.binding.behavior.UseWifiParameter;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetRouterModel;
import com.galdarix.uhome.uplus.binding.domain.wifi.MatchType;
import com.galdarix.uhome.uplus.binding.domain.wifi.OnConnectListener;
import com.galdarix.uhome.uplus.binding.domain.wifi.OnDisconnectListener;
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiConnectReceiver;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper;
import com.galdarix.uhome.uplus.binding.presentation.home.CheckPermissionAndSwitchHelper;
import com.galdarix.uhome.uplus.binding.presentation.home.WifiConnectSwitchPermissionHelper;
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool;
import com.galdarix.uhome.uplus.binding.util.CustomPermissionTool;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnGetRouterInfoCallback;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the page presenter and as both listeners of its WifiConnectReceiver. The receiver is
 * registered in onStart and unregistered in stop, so onWifiConnect and onWifiDisconnect reach this
 * object only between those two calls.
 */
public class WifiConnectPresenter implements
        WifiConnectContract.Presenter, OnConnectListener, OnDisconnectListener {

    /**
     * Values accepted by judgeJumpPageCondition. "connect" validates the shown network and
     * password, then either connects or opens the Wi-Fi list; "selectWifi" opens the list with
     * auto-select allowed.
     */
    public static final String TAG_JUMP_CONNECT = "connect";
    public static final String TAG_SELECT_WIFI = "selectWifi";

    /**
     * Compared with ConfigurableDevice.getIsNeedAuth() in isNeedAuth. Only the value 1 sends a
     * SoftAP product to the guide page through that rule; any other value falls through to the
     * next rule.
     */
    public static final int USDK_DISCOVER_AUTH_NEED_YES = 1;
    public static final int USDK_DISCOVER_AUTH_NEED_NO = 0;
    private final WifiConnectContract.View view;

    /**
     * Sent as "aptype" by takeConfigWifiTrace: connectHotPoint passes the hot point value, connect
     * passes the Wi-Fi value.
     */
    private static final String AP_TYPE_HOT_POINT = "1";
    private static final String AP_TYPE_WIFI = "2";

    /**
     * Result codes that autoConnect passes to gioGetConfigRouterInfo. FAIL means the bind type is
     * excluded or the router query failed; SUCCESS_SKIP means router info was used to connect at
     * once; SUCCESS_NO_SKIP means it only filled in a password.
     */
    private static final String GIO_GET_CONFIG_ROUTER_INFO_RESULT_FAIL = "0";
    private static final String GIO_GET_CONFIG_ROUTER_INFO_RESULT_SUCCESS_SKIP = "1";
    private static final String GIO_GET_CONFIG_ROUTER_INFO_RESULT_SUCCESS_NO_SKIP = "2";

    /**
     * Network shown on screen. It can differ from currentConnectSSID after the user picks another
     * network from the list; the empty string means no network, which verifySsid turns into the
     * no-SSID state.
     */
    private String currentShowSSID = "";
    private String currentShowBSSID = "";
    /**
     * Password last loaded from storage for the shown SSID; create() calls isEmpty() on it, so
     * getUserPassword must not return null.
     */
    private String password;
    private final Context ctx;
    private final Activity activity;

    /**
     * Where the entered password came from, sent to the next page and as trace res_type: "1"
     * loaded from storage, "2" from router info, "3" from cachePasswordTypeFind. It is "0"
     * initially, or when the password no longer equals startPassword at connect time.
     */
    private String passwordType = "0";
    /**
     * Password value recorded together with passwordType; judgeBindPage and gioClickConnect
     * compare the final password with it and set passwordType to "0" when they differ.
     */
    private String startPassword;
    /**
     * SSID snapshot taken in pause() and stop(). When the same network comes back,
     * setWifiInfoSelected and onWifiConnect leave the password field as typed instead of refilling
     * it.
     */
    private String lastShowSSID = "";
    /**
     * Whether the shown network needs a typed password. Only verifyCommonSsid can set it true; it
     * gates verifyPassword and the length check made before view.connect().
     */
    private boolean isNeedPassword = false;
    /**
     * Outcome of the latest verifySsid. NONE lets a Connect tap go on to the password check; any
     * other value sends the tap to getWiFiList. The value also picks which trace event a click
     * records.
     */
    private WifiConnectNoticeType wifiConnectNoticeType = WifiConnectNoticeType.NONE;
    /**
     * True during the four-second wait that tryToShowWifiListOnStart starts when no SSID is known.
     * An onWifiConnect in that window hides the loading dialog and runs the deferred list check.
     */
    private boolean isSsidDelay = false;

    /**
     * Wall-clock milliseconds at page appear; analyticsPageDisappear subtracts it to report dwell
     * time.
     */
    private long timeInterval = 0L;
    /**
     * Discovery id of a nearby device, null when the presenter is built through the three-argument
     * constructor; isNeedAuth looks it up.
     */
    private String nearBindGuideDiscoverId;
    /**
     * Router info from the last successful autoConnect query, null before that or after a failure;
     * only analyticsPageDisappear reads it back.
     */
    private ConfigRouterInfo configRouterInfo;

    /**
     * Last state applied by changePagePermissionAndSwitchState; starting at null makes the
     * helper's first report always apply.
     */
    private CheckPermissionAndSwitchHelper.PermissionAndSwitchState permissionAndSwitchState;
    /**
     * Reports permission and switch changes. destroy() sets it to null, and every user checks for
     * null first.
     */
    private WifiConnectSwitchPermissionHelper wifiConnectSwitchPermissionHelper;
    private final WifiConnectReceiver receiver;
    /**
     * Set by the view before resume() when coming back from the Wi-Fi list, so a network change
     * seen in resume does not override the user's pick; pause() clears it.
     */
    private boolean isWiFiListBack;
    /**
     * SSID the phone was last seen connected to; resume() compares the live SSID with it to detect
     * a change made outside the page.
     */
    private String currentConnectSSID = "";
    /**
     * How the chosen network relates to the connected one, sent as plan_type and to the next page.
     * "1" means picked from the list, "2" taken from router info, "3" a 2.4 GHz network chosen
     * automatically; each is set only when that network differs from the connected one. connect()
     * resets it to "0" when the bound network is the connected one.
     */
    private String wifiSwitchType = "0";
    /**
     * Shared binding record taken once from the data cache when the presenter is built;
     * initBindingInfo and judgeBindPage write SSID, password, BSSID and password type into it.
     */
    private BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();

    /**
     * Passes a null discovery id, so isNeedAuth always returns false for presenters built this
     * way.
     */
    WifiConnectPresenter(
            WifiConnectContract.View view,
            Context ctx,
            Activity activity) {
        this(view, ctx, activity, null);
    }

    WifiConnectPresenter(
            WifiConnectContract.View view,
            Context ctx,
            Activity activity,
            String nearBindGuideDiscoverId) {
        Log.logger().debug("BindingDevice WifiConnect nearBindGuideDiscoverId = "
                + nearBindGuideDiscoverId);
        this.view = view;
        this.activity = activity;
        // The application context serves the receiver, the helper, WifiHelper lookups, strings and
        // persistence. The activity is kept separately for the permission request, the AP message
        // and the location setting lookup.
        this.ctx = ctx.getApplicationContext();
        this.nearBindGuideDiscoverId = nearBindGuideDiscoverId;
        // Registers with the view before the receiver and helper are built, so the view can call
        // back into this presenter from the start.
        this.view.setPresenter(this);
        this.receiver = new WifiConnectReceiver(this.ctx);
        this.productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        // Each state the helper reports goes to changePagePermissionAndSwitchState, which ignores
        // repeats of the last applied one.
        wifiConnectSwitchPermissionHelper = new WifiConnectSwitchPermissionHelper(this.ctx, (state) -> {
            changePagePermissionAndSwitchState(state);
            return null;
        });
    }

    /**
     * Product being bound, read once from the data cache in the constructor. isDevScanBindType,
     * isSmartLinkOrSmartAP20 and the trace methods read product info from the cache again on each
     * call.
     */
    private final ProductInfo productInfo;

    /**
     * Applies a permission or switch state to the page. A blocking state shows its notice, hides
     * the Wi-Fi type notice and password field, and outlines the button. Full permission hides the
     * notice and re-runs verify, because the verify* branches show their type notice only when
     * everything is enabled. Example: location is switched on while an EAP network is shown; the
     * state becomes ALL_PERMISSION_AND_SWITCH_ENABLE, and verify now shows the EAP notice.
     */
    private void changePagePermissionAndSwitchState(
            CheckPermissionAndSwitchHelper.PermissionAndSwitchState state) {
        if (permissionAndSwitchState == state) {
            return;
        }
        Log.logger().debug("BindingDevice WifiConnectSwitchPermissionHelper state={}", state);
        switch (state) {
            case WIFI_NOT_ENABLE:
            case LOCATION_NOT_ENABLE:
            case LOCATION_PERMISSION_DISALLOWED:
                view.showPermissionAndSwitchNotice(state, isSupport5G());
                view.hideWifiTypeNotice();
                view.hidePasswordLayout();
                view.showConnectButtonStroke();
                break;
            case ALL_PERMISSION_AND_SWITCH_ENABLE:
                view.hidePermissionAndSwitchNotice();
                verify(currentShowSSID, view.getCurrentPassword());
                break;
            default:
        }
        // Stored after the switch, so a repeated report of the same state returns at the top
        // without touching the view.
        permissionAndSwitchState = state;
    }


    @Override
    public void create() {
        // A null current network leaves both fields empty, which verify later reports as the
        // no-SSID state.
        WiFiBaseInfo currentWifiInfo = WifiHelper.getCurrentWifiInfo(ctx);
        if (currentWifiInfo != null) {
            currentConnectSSID = currentWifiInfo.getSsid();
            currentShowBSSID = currentWifiInfo.getBssid();
        }
        currentShowSSID = currentConnectSSID;
        view.showSsid(currentShowSSID);
        password = getUserPassword(currentShowSSID);
        view.showPassword(password);

        // Only a stored password is copied into bindingInfo and recorded as startPassword with
        // type "1"; with none, passwordType keeps "0".
        if (!password.isEmpty()) {
            initBindingInfo(currentShowSSID, password);
            startPassword = password;
            passwordType = "1";
        }
        // Verifies with the text the view holds now, not the stored value, so the button state
        // follows what is on screen.
        verify(currentShowSSID, view.getCurrentPassword());
        // Starts the background router model query for the 2.4 GHz BSSID of the shown SSID; the
        // result is only logged and does not change the page.
        getRouterModel(getCurrentBssid(currentShowSSID));
    }

    /**
     * Tells the caller the page can be skipped. A password must be present, the shown SSID must
     * equal the cached frequent network's SSID, its 2.4 GHz BSSID must equal the cached BSSID, and
     * the band must suit the product. On skip, passwordType becomes "1" and the skip trace is
     * sent.
     */
    @Override
    public boolean ignore() {
        WiFiBaseInfo freBssidBean = DeviceBindDataCache.getInstance().getFreBssidBean();
        boolean isSameSsid = !password.isEmpty()
                && currentShowSSID.equals(freBssidBean.getSsid())
                && getCurrentBssid(freBssidBean.getSsid()).equals(freBssidBean.getBssid());
        // True when the product accepts 5G or the shown network is not 5G. Only a 5G network on a
        // 2.4G-only product blocks the skip; example: such a product showing a 5G network returns
        // false even when all else matches.
        boolean isWifi24 = isSupport5G() || !WifiHelper.isWifi5G(ctx, currentShowSSID);
        boolean isIgnoreWifiConnect = isSameSsid && isWifi24;
        if (isIgnoreWifiConnect) {
            passwordType = "1";
            gioSkipPage();
        }
        return isIgnoreWifiConnect;
    }

    @Override
    public void start() {
        // Starts the helper's ongoing permission and switch checks, whose reports come back
        // through changePagePermissionAndSwitchState.
        if (wifiConnectSwitchPermissionHelper != null) {
            wifiConnectSwitchPermissionHelper.startCheckPermissionAndSwitch();
        }
        String title;
        // Batch binding fills the title with a fixed generic device word; single binding uses the
        // product's app type name.
        if (isBleBatchBind()) {
            title = String.format(ctx.getString(R.string.ble_batch_bind_wifi_type_title), "设备");
        } else {
            title = String.format(ctx.getString(R.string.ble_batch_bind_wifi_type_title),
                    DeviceBindDataCache.getInstance().getProductInfo().getAppTypeName());
        }
        view.showWifiTypeTitle(title);
        if (isSupport5G()) {
            view.showWifiTypeSubtitle(ctx.getResources().getString(R.string.wifi_subtitle_normal));
        } else {
            view.showWifiTypeSubtitle(ctx.getResources().getString(R.string.wifi_subtitle_24g));
        }
        // DevScan products label the button for creating a QR code, matching judgeBindPage, which
        // sends them to the QR code page.
        if (isDevScanBindType()) {
            view.showBtnText(ctx.getResources().getString(R.string.create_qr_code));
        } else {
            view.showBtnText(ctx.getResources().getString(R.string.connect_wifi));
        }
        // 设备已开启WiFi且已授权定位权限且未选择网络的场景，显示热点绑定入口
        if (!isBleBatchBind()
                && !bindingInfo.isQCBindProgress()
                && WifiHelper.isWiFiOpened(ctx)
                && isLocationEnabled()
                && CustomPermissionTool.isGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                && TextUtils.isEmpty(currentShowSSID)
                && ("SoftAP".equals(productInfo.getBindType()) || "BLE&SoftAP".equals(
                productInfo.getBindType()) || "SoftAPOnly".equals(productInfo.getBindType()))) {
            // Beyond the switch and permission checks, the entry also needs a SoftAP, BLE&SoftAP
            // or SoftAPOnly product, no batch binding and no QC bind in progress; otherwise it is
            // hidden.
            gioTraceShowHotspot();
            view.showHotPointEntranceView();
        } else {
            view.hideHotPointEntranceView();
        }
        // Runs last, after titles and buttons are set, because it shows a loading dialog and may
        // then connect straight away.
        autoConnect();
    }


    @Override
    public void resume() {
        WiFiBaseInfo currentWifiInfo = WifiHelper.getCurrentWifiInfo(ctx);
        if (currentWifiInfo == null) {
            // With no current network nothing changes, so the page keeps whatever was shown.
            return;
        }
        // 如果当前ssid变化且不是从WiFi列表页返回的，需要展示新的ssid信息
        if (!isWiFiListBack && !currentWifiInfo.getSsid().equals(currentConnectSSID)) {
            currentConnectSSID = currentWifiInfo.getSsid();
            // currentConnectSSID is updated first, so the next resume sees no change;
            // setWifiInfoSelected then updates the shown network, reloads its password and
            // re-verifies.
            setWifiInfoSelected(currentConnectSSID, currentWifiInfo.getBssid());
        }
    }

    @Override
    public void setWifiInfoSelected(String ssid, String bssid) {
        // A null SSID is ignored and the page keeps its current state.
        if (ssid == null) return;
        currentShowSSID = ssid;
        currentShowBSSID = bssid;
        view.showSsid(ssid);
        password = getUserPassword(ssid);
        // Refills the password field only for a network other than the one shown at the last pause
        // or stop, so text typed before leaving survives a return to the same network. Example:
        // the user types on "HomeNet", leaves, comes back with "HomeNet" still shown, and the
        // typed text stays.
        if (!ssid.equals(lastShowSSID)) {
            view.showPassword(password);
            startPassword = password;
            passwordType = "1";
        }
        // Runs after the password field update so verifyPassword checks the text now on screen.
        verify(currentShowSSID, view.getCurrentPassword());
    }

    @Override
    public void checkWifiInfoSelected(String ssid, String bssid) {
        // Marks a list choice as "1" only when it is not the connected network; choosing the
        // connected one keeps the earlier value.
        if (!isEqualToCurrentConnectedWiFi(ssid, bssid)) {
            wifiSwitchType = "1";
        }
    }

    @Override
    public void isWiFiListBack(boolean isWiFiListBack) {
        this.isWiFiListBack = isWiFiListBack;
    }

    @Override
    public void verify(String ssid, String password) {
        // verifySsid must run first because it sets isNeedPassword, which verifyPassword reads.
        // Swapping the calls would check the password against the previous network's result.
        verifySsid(ssid);
        verifyPassword();
    }

    private void autoConnect() {
        // The dialog is hidden in the filter step or in the error handler, whichever runs.
        view.showLoadingDialog();
        Observable.timer(1, TimeUnit.SECONDS).
                flatMap(aLong -> {
                    if (!isBleBatchBind() && !"SoftAP".equals(productInfo.getBindType())
                            && !"BLE&SoftAP".equals(
                            productInfo.getBindType()) && !"SmartLink".equals(
                            productInfo.getBindType()) && !"SmartAP".equals(
                            productInfo.getBindType()) && !"SoftAPOnly".equals(productInfo.getBindType())) {
                        throw new Exception("");
                    }
                    return getConfigRouterInfo();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(configRouterInfo -> {
                    view.hideLoadingDialog();
                    this.configRouterInfo = configRouterInfo;
                    final String ssid = configRouterInfo.getSsid();
                    final String password = configRouterInfo.getPassword();
                    Log.logger().debug("BindingDevice getConfigRouterInfo result={}", ssid);
                    // 已授权定位权限且定位开启时直接使用路由器信息连接，否则只填写路由器密码
                    if (CustomPermissionTool.isGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                            && isLocationEnabled()) {
                        Log.logger().debug("BindingDevice WifiConnect autoConnect connect");
                        passwordType = "2";
                        gioGetConfigRouterInfo(GIO_GET_CONFIG_ROUTER_INFO_RESULT_SUCCESS_SKIP,
                                new UseWifiParameter(configRouterInfo.getSsid(),
                                        configRouterInfo.getBssid()));
                        // Records "2" only when the router network is not the connected one;
                        // connect() then resets it to "0" if bindingInfo ends up matching the
                        // connected network.
                        if (!isEqualToCurrentConnectedWiFi(configRouterInfo.getSsid(),
                                configRouterInfo.getBssid())) {
                            wifiSwitchType = "2";
                        }
                        // Passes false, so connect sends no click trace and judgeBindPage keeps
                        // passwordType "2" without comparing it to startPassword.
                        connect(ssid, password, false);
                        return false;
                    } else {
                        gioGetConfigRouterInfo(GIO_GET_CONFIG_ROUTER_INFO_RESULT_SUCCESS_NO_SKIP,
                                new UseWifiParameter(currentShowSSID, currentShowBSSID));
                        // Always saves the router password under the router SSID, but fills the
                        // field only when that SSID is the one on screen.
                        setPassword(ssid, password);
                        if (TextUtils.equals(ssid, currentShowSSID)) {
                            view.showPassword(password);
                            verifyPassword();
                            startPassword = password;
                            passwordType = "2";
                        }
                    }
                    return true;
                })
                .subscribe(routerData -> checkSwitchPermissionOnFirstTime(),
                        error -> {
                            // Treats an excluded bind type and a router query failure the same
                            // way: hide the dialog, record FAIL for the shown network, then run
                            // the first-time check.
                            Log.logger().debug("BindingDevice getConfigRouterInfo error={}",
                                    error.getMessage());
                            view.hideLoadingDialog();
                            gioGetConfigRouterInfo(GIO_GET_CONFIG_ROUTER_INFO_RESULT_FAIL,
                                    new UseWifiParameter(currentShowSSID, currentShowBSSID));
                            checkSwitchPermissionOnFirstTime();
                        });
    }

    @Override
    public void checkSwitchPermissionOnFirstTime() {
        // Unlike changePagePermissionAndSwitchState, this acts on every call. It passes true to
        // the dialogs and permission request to mark the first-time path, and once everything is
        // enabled it goes on to tryToShowWifiListOnStart.
        if (wifiConnectSwitchPermissionHelper != null) {
            CheckPermissionAndSwitchHelper.PermissionAndSwitchState state =
                    wifiConnectSwitchPermissionHelper
                            .judgeSwitchIsOpenAndCheckPermission();
            Log.logger().debug(
                    "BindingDevice WifiConnect checkSwitchPermissionOnFirstTime = " + state);
            switch (state) {
                case WIFI_NOT_ENABLE:
                    view.showWiFiSwitchDialog(true);
                    break;
                case LOCATION_NOT_ENABLE:
                    view.showLocationSwitchDialog(true);
                    break;
                case LOCATION_PERMISSION_DISALLOWED:
                    // On grant, the callback in applyLocationPermission continues with
                    // tryToShowWifiListOnStart because isFirstTime is true.
                    applyLocationPermission(true);
                    break;
                case ALL_PERMISSION_AND_SWITCH_ENABLE:
                    tryToShowWifiListOnStart();
                    break;
                default:
            }
        }
    }

    private void tryToShowWifiListOnStart() {
        String ssid;
        // Falls back to the live network when nothing is shown yet; a null network counts as
        // empty.
        if (TextUtils.isEmpty(currentShowSSID)) {
            WiFiBaseInfo currentWifiInfo = WifiHelper.getCurrentWifiInfo(ctx);
            ssid = currentWifiInfo != null ? currentWifiInfo.getSsid() : "";
        } else {
            ssid = currentShowSSID;
        }
        Log.logger().debug("BindingDevice WifiConnect showWifiListOnStart current ssid={}", ssid);
        // With no SSID yet, waits up to 4000 ms for onWifiConnect, which then runs
        // showWifiListOnStart itself. When the delay ends, the dialog is hidden and the flag
        // cleared even if no network arrived.
        if (TextUtils.isEmpty(ssid)) {
            view.showLoadingDialog();
            isSsidDelay = true;
            new Handler().postDelayed(() -> {
                Log.logger().debug("BindingDevice WifiConnect showWifiListOnStart ssidDelay");
                view.hideLoadingDialog();
                isSsidDelay = false;
            }, 4000);
        } else {
            showWifiListOnStart(ssid);
        }
    }

    /**
     * Start-up check with jump true: an EAP, captive portal or unsupported 5G network calls
     * getWiFiList with that notice type, and any other network does nothing. For a SmartLink or
     * qualifying SmartAP product, the list result then does nothing. Otherwise a 5G notice
     * auto-selects a 2.4 GHz counterpart when one is found, and other cases open the list page.
     */
    private void showWifiListOnStart(String ssid) {
        if (isEAPWifi(ssid)) {
            getWiFiList(false, true, WifiConnectNoticeType.EAP);
        } else if (isCaptivePortalWifi(ssid)) {
            getWiFiList(false, true, WifiConnectNoticeType.CAPTIVE_PORTAL);
        } else if (WifiHelper.isWifi5G(ctx, ssid) && !isSupport5G()) {
            getWiFiList(false, true, WifiConnectNoticeType.WIFI_5G);
        }
    }

    private Observable<ConfigRouterInfo> getConfigRouterInfo() {
        // Wraps the callback API in an Observable that emits one ConfigRouterInfo and completes,
        // or fails. A failure carries code and message joined without a separator, so code "7" and
        // message "busy" give "7busy".
        return Observable.create(emitter ->
                NetworkConfigManager.getInstance().getConfigRouterInfo(new OnGetRouterInfoCallback() {
                    @Override
                    public void onSuccess(WiFiInfo info) {
                        // A null info is treated as a failure.
                        if (info == null) {
                            emitter.onError(new Exception("router info is null"));
                            return;
                        }
                        Log.logger().debug("BindingDevice getConfigRouterInfo onSuccess={},{}",
                                info.getName(), info.getMac());
                        ConfigRouterInfo configRouterInfo =
                                new ConfigRouterInfo(info.getName(), info.getMac(),
                                        info.getPassword(), false);
                        emitter.onNext(configRouterInfo);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Log.logger()
                                .debug("BindingDevice getConfigRouterInfo onFailure={}",
                                        code + message);
                        emitter.onError(new Exception(code + message));
                    }
                }));

    }

    /**
     * The first matching check wins, so the order sets priority: empty, EAP, captive portal,
     * device AP, unsupported 5G, open network on a DevScan product, then ordinary. Example: a 5G
     * EAP network is reported as EAP. An open network on a non-DevScan product reaches
     * verifyCommonSsid, which just hides the password field.
     */
    private void verifySsid(String ssid) {
        // Clears any earlier notice first, so only a branch that shows one leaves it visible.
        view.hideWifiTypeNotice();
        if (TextUtils.isEmpty(ssid)) {
            verifyNoSsid();
        } else if (isEAPWifi(ssid)) {
            verifyEAPSsid();
        } else if (isCaptivePortalWifi(ssid)) {
            verifyCaptivePortalSsid();
        } else if (isConnectAP(ssid)) {
            verifyAPSsid();
        } else if (WifiHelper.isWifi5G(ctx, ssid) && !isSupport5G()) {
            verify5GSsid();
        } else if (isNoPasswordWiFi(ssid) && isDevScan()) {
            verifyNoPasswordSsidDevScan();
        } else {
            verifyCommonSsid(ssid);
        }
    }

    /**
     * Each special-case branch sets the notice type, hides the password field, outlines the button
     * and clears isNeedPassword. The notice text appears only when all permissions and switches
     * are enabled, matching changePagePermissionAndSwitchState, which hides the type notice in
     * blocked states.
     */
    private void verifyEAPSsid() {
        wifiConnectNoticeType = WifiConnectNoticeType.EAP;
        if (isAllPermissionAndSwitchEnable()) {
            view.showWifiType(ctx.getString(R.string.wifi_name_verify_err_eap),
                    wifiConnectNoticeType);
        }
        view.hidePasswordLayout();
        view.showConnectButtonStroke();
        isNeedPassword = false;
    }

    private void verifyCaptivePortalSsid() {
        wifiConnectNoticeType = WifiConnectNoticeType.CAPTIVE_PORTAL;
        if (isAllPermissionAndSwitchEnable()) {
            view.showWifiType(
                    ctx.getString(R.string.wifi_name_verify_err_captive_portal),
                    wifiConnectNoticeType);
        }
        view.hidePasswordLayout();
        view.showConnectButtonStroke();
        isNeedPassword = false;
    }

    /**
     * Shows no type notice. With everything enabled the button is disabled outright; otherwise it
     * is outlined like the other blocked states.
     */
    private void verifyNoSsid() {
        wifiConnectNoticeType = WifiConnectNoticeType.WIFI_NO_SSID;
        view.hidePasswordLayout();
        if (isAllPermissionAndSwitchEnable()) {
            view.showConnectButtonEnabled(false);
        } else {
            view.showConnectButtonStroke();
        }
        isNeedPassword = false;
    }

    private void verify5GSsid() {
        wifiConnectNoticeType = WifiConnectNoticeType.WIFI_5G;
        if (isAllPermissionAndSwitchEnable()) {
            view.showWifiType(ctx.getString(R.string.wifi_name_verify_err_5g),
                    wifiConnectNoticeType);
        }
        view.hidePasswordLayout();
        view.showConnectButtonStroke();
        isNeedPassword = false;
    }

    /**
     * Formats the message with currentShowSSID rather than a parameter and reads the string
     * through the activity. Like the no-SSID case, it disables the button only when everything is
     * enabled.
     */
    private void verifyAPSsid() {
        wifiConnectNoticeType = WifiConnectNoticeType.AP;
        if (isAllPermissionAndSwitchEnable()) {
            String format = String.format(activity.getString(R.string.wifi_name_verify_err_ap),
                    currentShowSSID);
            view.showWifiType(format, wifiConnectNoticeType);
            view.showConnectButtonEnabled(false);
        } else {
            view.showConnectButtonStroke();
        }
        view.hidePasswordLayout();
        isNeedPassword = false;
    }

    /**
     * Reached only for DevScan products; other open networks go to verifyCommonSsid.
     */
    private void verifyNoPasswordSsidDevScan() {
        wifiConnectNoticeType = WifiConnectNoticeType.WIFI_NO_PASSWORD;
        if (isAllPermissionAndSwitchEnable()) {
            view.showWifiType(ctx.getString(
                    R.string.wifi_ssid_no_password_devscan),
                    wifiConnectNoticeType);
        }
        view.hidePasswordLayout();
        view.showConnectButtonStroke();
        isNeedPassword = false;
    }

    /**
     * Queries the helper afresh on every call rather than using permissionAndSwitchState, and
     * returns false once destroy() has cleared the helper.
     */
    private boolean isAllPermissionAndSwitchEnable() {
        return wifiConnectSwitchPermissionHelper != null
                && (wifiConnectSwitchPermissionHelper
                .judgeSwitchIsOpenAndCheckPermission() ==
                CheckPermissionAndSwitchHelper.PermissionAndSwitchState.ALL_PERMISSION_AND_SWITCH_ENABLE);
    }

    private boolean isDevScan() {
        return TextUtils.equals(productInfo.getBindType(), "DevScan");
    }

    /**
     * The only branch that enables the button and may require a password. An open network hides
     * the field, and verifyPassword then leaves the button enabled.
     */
    private void verifyCommonSsid(String ssid) {
        wifiConnectNoticeType = WifiConnectNoticeType.NONE;
        view.showConnectButtonEnabled(true);
        isNeedPassword = !isNoPasswordWiFi(ssid);
        if (isNeedPassword) {
            view.showPasswordLayout();
        } else {
            view.hidePasswordLayout();
        }
    }

    /**
     * Does nothing when no password is needed. Otherwise it outlines the button when the typed
     * password is outside 8 to 64 characters and enables it when inside; example: 7 characters
     * outline it, 8 enable it.
     */
    private void verifyPassword() {
        if (!isNeedPassword) {
            return;
        }
        if (isInvalidPassword()) {
            view.showConnectButtonStroke();
        } else {
            view.showConnectButtonEnabled(true);
        }
    }

    @Override
    public void pause() {
        // Clearing the flag lets the next resume pick up a network change made elsewhere, unless
        // the list page sets the flag again.
        isWiFiListBack = false;
        lastShowSSID = currentShowSSID;
    }

    @Override
    public void onStart() {
        // This presenter fills both listener roles.
        receiver.register(this, this);
    }

    @Override
    public void stop() {
        receiver.unregister();
        // Same snapshot as pause(), so either call marks the network left on screen.
        lastShowSSID = currentShowSSID;
    }

    @Override
    public void destroy() {
        if (wifiConnectSwitchPermissionHelper != null) {
            // Stops the helper's checks and drops it, so later calls into the null-checking
            // methods skip the helper.
            wifiConnectSwitchPermissionHelper.stopCheckPermissionAndSwitch();
            wifiConnectSwitchPermissionHelper = null;
        }
    }

    /**
     * Order matters. The trace reads currentShowSSID; saveWifiInfo then writes SSID, password and
     * 2.4 GHz BSSID into bindingInfo; only then is bindingInfo compared with the connected network
     * to reset wifiSwitchType to "0". isUseSelectedWiFiPwd true marks a user tap: it sends the
     * click trace, which may set passwordType "0", before judgeBindPage picks the next page.
     */
    @Override
    public void connect(String ssid, String pwd, boolean isUseSelectedWiFiPwd) {
        takeConfigWifiTrace(AP_TYPE_WIFI);
        analyticsClickConnectNetwork(ssid);
        saveWifiInfo(ssid, pwd);
        if (isEqualToCurrentConnectedWiFi(bindingInfo.getSsid(), bindingInfo.getBssid())) {
            wifiSwitchType = "0";
        }
        if (isUseSelectedWiFiPwd) {
            gioClickConnect(pwd);
        }
        judgeBindPage(isUseSelectedWiFiPwd);
    }

    /**
     * Records the hotspot trace events and only shows the confirmation dialog; no binding data is
     * written here.
     */
    @Override
    public void connectHotPoint() {
        takeConfigWifiTrace(AP_TYPE_HOT_POINT);
        analyticsClickConnectHotspot();
        gioTraceClickConnectHotspot();
        view.showHotPointHintDialog();
    }

    @Override
    public void findPassword() {
        // Passes the current passwordType, so the find-password page receives where the present
        // password came from.
        view.jumpFindPasswordPage(currentShowSSID, currentShowBSSID, passwordType);
    }

    @Override
    public void cachePasswordTypeFind(String password) {
        // A password from the find-password page becomes the new baseline with type "3". Editing
        // it before connecting turns the type into "0" in judgeBindPage and gioClickConnect.
        startPassword = password;
        passwordType = "3";
    }

    /**
     * @param allowAutoSelect       是否由选择WiFi触发
     * @param jump                  是否为页面启动时的检查
     * @param wifiConnectNoticeType wifi 的类型
     */
    @Override
    public void getWiFiList(
            boolean allowAutoSelect,
            boolean jump,
            WifiConnectNoticeType wifiConnectNoticeType) {
        // Shows the loading dialog, collects scan results on an io thread and hands them to
        // onGetWiFiListResult on the main thread; an error is treated like an empty list.
        view.showLoadingDialog();
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(it -> {
                    List<WiFiBaseInfo> result = new ArrayList<>();
                    result.addAll(WifiHelper.getFrequency(ctx));
                    return Observable.fromIterable(result);
                })
                .filter(it -> !TextUtils.isEmpty(it.getSsid().trim()) && !it.getSsid().startsWith("U-"))
                .toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wiFiBaseInfos -> {
                    Log.logger().debug("BindingDevice WiFiConnectPresenter getWiFiList size={}",
                            wiFiBaseInfos.size());
                    view.hideLoadingDialog();
                    onGetWiFiListResult(!wiFiBaseInfos.isEmpty(), allowAutoSelect, jump,
                            wifiConnectNoticeType, wiFiBaseInfos);
                }, throwable -> {
                    Log.logger().debug("BindingDevice WiFiConnectPresenter getWiFiList error={}",
                            throwable.getMessage());
                    view.hideLoadingDialog();
                    onGetWiFiListResult(false, allowAutoSelect, jump, wifiConnectNoticeType, null);
                });
    }

    /**
     * With jump true (start-up check), acts only for a non-empty list on a product that is not
     * SmartLink or qualifying SmartAP. There, a 5G notice auto-selects the 2.4 GHz counterpart
     * from find24GWifi, and any other notice or a missing counterpart opens the list page. With
     * jump false, SmartLink-type products and empty lists show the settings panel or page when
     * auto-select is allowed, and the type notice dialog otherwise; other products open the list
     * page.
     */
    private void onGetWiFiListResult(
            boolean isNotEmpty,
            boolean allowAutoSelect,
            boolean jump,
            WifiConnectNoticeType wifiConnectNoticeType,
            List<WiFiBaseInfo> wiFiBaseInfoList) {
        if (isNotEmpty) {
            if (isSmartLinkOrSmartAP20()) {
                if (!jump) {
                    if (allowAutoSelect) {
                        // Above API 28 the settings panel is shown, with jumpSettingPage handed
                        // over as its callback; API 28 and below go straight to the settings page.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            view.showWifiSettingPanel(() -> view.jumpSettingPage());
                        } else {
                            view.jumpSettingPage();
                        }
                    } else {
                        view.showWiFiTypeNoticeDialog(wifiConnectNoticeType);
                    }
                }
            } else {
                if (!jump || wifiConnectNoticeType != WifiConnectNoticeType.WIFI_5G) {
                    view.jumpWiFiListPage(currentShowSSID, currentShowBSSID, wifiConnectNoticeType);
                } else {
                    WiFiBaseInfo wiFiBaseInfo = WifiHelper.find24GWifi(currentShowSSID, currentShowBSSID, wiFiBaseInfoList);
                    if (wiFiBaseInfo != null) {
                        // Records "3" only when the auto-picked network is not the connected one,
                        // then selects it, which reloads its password and re-verifies.
                        if (!isEqualToCurrentConnectedWiFi(wiFiBaseInfo.getSsid(), wiFiBaseInfo.getBssid())) {
                            wifiSwitchType = "3";
                        }
                        setWifiInfoSelected(wiFiBaseInfo.getSsid(), wiFiBaseInfo.getBssid());
                    } else {
                        view.jumpWiFiListPage(currentShowSSID, currentShowBSSID, wifiConnectNoticeType);
                    }
                }
            }
        } else {
            // For an empty list, the start-up check stays silent, and user actions get the same
            // panel-or-dialog choice as SmartLink products.
            if (!jump) {
                if (allowAutoSelect) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        view.showWifiSettingPanel(() -> view.jumpSettingPage());
                    } else {
                        view.jumpSettingPage();
                    }
                } else {
                    view.showWiFiTypeNoticeDialog(wifiConnectNoticeType);
                }
            }
        }
    }

    /**
     * Persists the pair through setConnectWifiParameters and copies it into bindingInfo with the
     * SSID's 2.4 GHz BSSID.
     */
    private void saveWifiInfo(
            String ssid,
            String password) {
        setPassword(ssid, password);
        initBindingInfo(ssid, password);
    }

    /**
     * DevScan goes to the QR code page and batch binding to the batch page, both before
     * passwordType is written. Every other product stores passwordType in bindingInfo and goes to
     * the guide or config page with both type values.
     */
    @Override
    public void judgeBindPage(boolean isUseSelectedWiFiPwd) {
        if (isDevScanBindType()) {
            view.jumpQrCodePage();
        } else if (isBleBatchBind()) {
            view.jumpBatchBindPage();
        } else {
            String pwd = bindingInfo.getPassword();
            // Only a user tap compares the saved password with startPassword. Example: "12345678"
            // was loaded, the user changes it to "12345679", and the type becomes "0".
            if (isUseSelectedWiFiPwd && !TextUtils.equals(pwd, startPassword)) {
                passwordType = "0";
            }
            bindingInfo.setPasswordType(passwordType);
            // For SoftAP and BLE&SoftAP the first matching rule wins: QC bind in progress, device
            // needs auth, device in trigger-config state, entrance DISCOVERED, discovery says skip
            // guide, otherwise the guide page. All other bind types go straight to the config
            // page.
            if ("SoftAP".equals(productInfo.getBindType())
                    || "BLE&SoftAP".equals(productInfo.getBindType())) {
                if (bindingInfo.isQCBindProgress()) {
                    Log.logger().debug(
                            "BindingDevice WifiConnect judgeBindPage jumpConfigPage isQCBindProgress");
                    view.jumpConfigPage(passwordType, wifiSwitchType);
                } else if (isNeedAuth()) {
                    Log.logger().debug(
                            "BindingDevice WifiConnect judgeBindPage jumpGuidePage isNearControllableDevice");
                    view.jumpGuidePage(passwordType, wifiSwitchType);
                } else if (isTriggerConfigAble()) {
                    Log.logger().debug(
                            "BindingDevice WifiConnect judgeBindPage jumpGuidePage isTriggerConfigAble");
                    view.jumpGuidePage(passwordType, wifiSwitchType);
                } else if (bindingInfo.getEntranceType() == EntranceType.DISCOVERED) {
                    Log.logger().debug(
                            "BindingDevice WifiConnect judgeBindPage jumpConfigPage DISCOVERED");
                    view.jumpConfigPage(passwordType, wifiSwitchType);
                } else if (Discoverer.INSTANCE.shouldSkipGuidePage(productInfo.getWifiName())) {
                    Log.logger().debug(
                            "BindingDevice WifiConnect judgeBindPage jumpConfigPage shouldSkipGuidePage");
                    view.jumpConfigPage(passwordType, wifiSwitchType);
                } else {
                    Log.logger()
                            .debug(
                                    "BindingDevice WifiConnect judgeBindPage jumpGuidePage not skip");
                    view.jumpGuidePage(passwordType, wifiSwitchType);
                }
            } else {
                Log.logger().debug("BindingDevice WifiConnect judgeBindPage jumpConfigPage old");
                view.jumpConfigPage(passwordType, wifiSwitchType);
            }
        }
    }

    /**
     * Returns false at each missing link: no id, no discovery record, or no SDK record. It returns
     * true only when getIsNeedAuth() equals USDK_DISCOVER_AUTH_NEED_YES.
     */
    private boolean isNeedAuth() {
        if (TextUtils.isEmpty(nearBindGuideDiscoverId)) {
            return false;
        }
        DiscoverInfo discoverInfo = Discoverer.INSTANCE
                .getDiscoverInfoById(nearBindGuideDiscoverId);
        if (discoverInfo == null) {
            return false;
        }
        SDKDiscoverInfo sdkDiscoverInfo = discoverInfo.getSdkDiscoverInfo();
        if (sdkDiscoverInfo == null) {
            return false;
        }
        int needAuth = sdkDiscoverInfo.getConfigurableDevice().getIsNeedAuth();
        Log.logger().debug("BindingDevice WifiConnect isDeviceDiscovered needAuth = " + needAuth);
        return needAuth == USDK_DISCOVER_AUTH_NEED_YES;
    }

    /**
     * Looks the device up by the product's device id, not by nearBindGuideDiscoverId. It returns
     * true only when the config status is TRIGGER_CONFIG_ABLE; any missing id or record gives
     * false.
     */
    private boolean isTriggerConfigAble() {
        if (!TextUtils.isEmpty(productInfo.getDeviceId())) {
            DiscoverInfo discoverInfo = Discoverer.INSTANCE
                    .getDiscoveryInfoByDevId(productInfo.getDeviceId());
            if (discoverInfo != null) {
                SDKDiscoverInfo sdkDiscoverInfo = discoverInfo.getSdkDiscoverInfo();
                if (sdkDiscoverInfo != null) {
                    ConfigurableDevice configurableDevice = sdkDiscoverInfo.getConfigurableDevice();
                    if (configurableDevice != null) {
                        ConfigStatus status = configurableDevice.getConfigStatus();
                        Log.logger()
                                .debug("BindingDevice WifiConnect isTriggerConfigAble configStatus = "
                                        + status);
                        return status == ConfigStatus.TRIGGER_CONFIG_ABLE;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void judgeJumpPageCondition(String value) {
        // This first block only sends a click trace with "1" for the connect tag. It names the
        // first blocker found, in the order Wi-Fi switch, location switch, permission, or else the
        // current notice type.
        if (TAG_JUMP_CONNECT.equals(value)) {
            if (!WifiHelper.isWiFiOpened(ctx)) {
                gioClickWifiSwitchNotice("1");
            } else if (!isLocationEnabled()) {
                gioClickLocationSwitchNotice("1");
            } else if (!CustomPermissionTool.isGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) {
                gioClickLocationPermissionNotice("1");
            } else {
                gioWifiConnectClickNotice(wifiConnectNoticeType, "1");
            }
        }
        // This block handles the same blockers in the same order with first-time false. Only when
        // none is left does the tag decide the action: "connect" with NONE checks the password and
        // then connects, "connect" with another notice opens the list without auto-select, and
        // "selectWifi" opens it with auto-select.
        if (!WifiHelper.isWiFiOpened(ctx)) {
            view.showWiFiSwitchDialog(false);
        } else if (!isLocationEnabled()) {
            view.showLocationSwitchDialog(false);
            // Only the location switch dialog sends this analytics alert here.
            analyticsAlertLocationSwitch();
        } else if (!CustomPermissionTool.isGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) {
            applyLocationPermission(false);
        } else {
            if (TAG_JUMP_CONNECT.equals(value)) {
                if (wifiConnectNoticeType == WifiConnectNoticeType.NONE) {
                    // 如果密码正确或不需要密码，连接，否则（密码错误）不连接
                    if (isNeedPassword && isInvalidPassword()) {
                        view.showPasswordVerifyErrorToast();
                    } else {
                        view.connect();
                    }
                } else {
                    getWiFiList(false, false, wifiConnectNoticeType);
                }
            } else if (TAG_SELECT_WIFI.equals(value)) {
                getWiFiList(true, false, wifiConnectNoticeType);
            }
        }
    }

    @Override
    public void onWifiConnect(
            String ssid,
            String bssid) {
        // Unlike setWifiInfoSelected, this also records the network as the connected one and has
        // no null guard on ssid.
        currentShowSSID = ssid;
        currentShowBSSID = bssid;
        currentConnectSSID = ssid;
        view.showSsid(ssid);
        password = getUserPassword(ssid);
        // Same refill rule as setWifiInfoSelected, keyed on lastShowSSID.
        if (!ssid.equals(lastShowSSID)) {
            view.showPassword(password);
            startPassword = password;
            passwordType = "1";
        }
        // Completes the deferred start-up check from tryToShowWifiListOnStart when this network
        // arrives within its four-second wait.
        if (isSsidDelay) {
            Log.logger().debug("BindingDevice WifiConnect onWifiConnect showWifiListOnStart");
            view.hideLoadingDialog();
            isSsidDelay = false;
            showWifiListOnStart(ssid);
        }
        verify(currentShowSSID, view.getCurrentPassword());
        // Refreshes the background router model lookup for the new network.
        getRouterModel(getCurrentBssid(ssid));
    }

    @Override
    public void onWifiDisconnect() {
        // Clears the shown and connected network and the password; verify then takes the no-SSID
        // branch and hides the password field.
        currentShowSSID = "";
        currentConnectSSID = "";
        currentShowBSSID = "";
        password = "";
        view.showSsid("");
        view.showPassword("");
        verify(currentShowSSID, view.getCurrentPassword());
    }

    private boolean isDevScanBindType() {
        // Reads the bind type from the data cache on each call; "DevScan" selects the QR code
        // button text, page and trace URL.
        return "DevScan".equals(
                DeviceBindDataCache.getInstance().getProductInfo().getBindType());
    }

    private void initBindingInfo(
            String ssid,
            String password) {
        bindingInfo.setSsid(ssid);
        bindingInfo.setPassword(password);
        // Stores the 2.4 GHz BSSID found for the SSID rather than currentShowBSSID.
        bindingInfo.setBssid(getCurrentBssid(ssid));
    }

    @Override
    public void applyLocationPermission(boolean isFirstTime) {
        // Requests fine location only. A denial shows the no-permission view whatever isFirstTime
        // is; a grant continues the start-up check only on the first-time path; errors are only
        // logged.
        EnumSet<Permission> permissions = EnumSet.of(Permission.LOCATION_FINE);
        PermissionManager.getInstance().requestPermission(
                activity,
                permissions,
                new PermissionCallBack() {
                    @Override
                    public void onResult(
                            boolean isGrant,
                            List<String> grantedPermissionsList,
                            List<String> deniedPermissionsList) {
                        if (!isGrant) {
                            view.showNoPermissionsView();
                        } else {
                            if (isFirstTime) {
                                tryToShowWifiListOnStart();
                            }
                        }
                    }

                    @Override
                    public void onError(PermissionError error) {
                        Log.logger()
                                .debug("BindingDevice requestLocationPermission onError={}",
                                        error);
                    }
                });
    }

    private boolean isEAPWifi(String ssid) {
        // An empty SSID returns false before any lookup; the entry is found by SSID alone.
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        WiFiBaseInfo info = WifiHelper.getWifiBaseInfo(ctx, ssid);
        return WifiHelper.isEAPWifi(info);
    }

    private boolean isCaptivePortalWifi(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        WiFiBaseInfo info = WifiHelper.getWifiBaseInfo(ctx, ssid);
        return WifiHelper.isCaptivePortalWifi(ctx, info);
    }

    @Override
    public boolean isSupport5G() {
        // Batch binding is always treated as 2.4 GHz only, whatever the product says; this flows
        // into titles, verify and the skip check.
        if (isBleBatchBind()) {
            return false;
        }
        return productInfo.isSupport5G();
    }

    protected boolean isConnectAP(String ssid) {
        return WifiHelper.isConnectAP(ssid);
    }

    /**
     * Looks up the entry by SSID and currentShowBSSID, unlike the EAP and captive portal checks,
     * which use SSID only.
     */
    private boolean isNoPasswordWiFi(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        WiFiBaseInfo info = WifiHelper.getWifiBaseInfo(ctx, ssid, currentShowBSSID);
        return WifiHelper.isNoPasswordWifi(info);
    }

    /**
     * SmartLink always gives true and other bind types give false. SmartAP gives true unless the
     * app type code is in the listed set and the entrance is MANUALCHOOSE; example: SmartAP with
     * "A031" chosen manually gives false, while the same code from another entrance gives true.
     */
    private boolean isSmartLinkOrSmartAP20() {
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        if ("SmartLink".equals(productInfo.getBindType())) {
            return true;
        }
        if ("SmartAP".equals(productInfo.getBindType())) {
            List<String> deviceTypeList = Arrays
                    .asList("A031", "A169", "A168", "A002", "A177", "A178");
            return !deviceTypeList.contains(productInfo.getApptypeCode())
                    || bindingInfo.getEntranceType() != EntranceType.MANUALCHOOSE;
        }
        return false;
    }

    /**
     * Returns WifiHelper's 2.4 GHz BSSID for the SSID; used for bindingInfo, the frequent-network
     * skip check and the router model query. It is protected, so a subclass can replace it.
     */
    protected String getCurrentBssid(String ssid) {
        return WifiHelper.get24GBssid(ctx, ssid);
    }


    @Override
    public boolean isLocationEnabled() {
        // Reads the system LOCATION_MODE setting. A missing setting counts as disabled, and any
        // mode other than LOCATION_MODE_OFF counts as enabled.
        int locationMode;
        try {
            locationMode = Settings.Secure.getInt(activity.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    private void setPassword(
            String ssid,
            String password) {
        DeviceBindPersistence.WifiPersistence.getInstance()
                .setConnectWifiParameters(ssid, password);
    }

    private String getPassword(
            String ssid) {
        return DeviceBindPersistence.WifiPersistence.getInstance().getPassword(ssid);
    }

    /**
     * Reads the user password store first. If that is empty, a password found by getPassword is
     * written through setPassword and removed from that store, so it moves across once. If the
     * user store has one but the network is now open, that entry is deleted and "" is returned.
     * Example: "guest" saved with "abcd1234" and later made open yields "" and loses the entry.
     */
    private String getUserPassword(String ssid) {
        String password =
                DeviceBindPersistence.WifiPersistence.getInstance().getUserPassword(ssid);
        if (password.isEmpty()) {
            password = getPassword(ssid);
            if (!password.isEmpty()) {
                setPassword(ssid, password);
                deletePassword(ssid);
            }
        } else {
            WiFiBaseInfo info = WifiHelper.getWifiBaseInfo(ctx, ssid);
            if (WifiHelper.isNoPasswordWifi(info)) {
                deleteUserPassword(ssid);
                password = "";
            }
        }
        return password;
    }

    private void deletePassword(
            String ssid) {
        DeviceBindPersistence.WifiPersistence.getInstance().deletePassword(ssid);
    }

    private void deleteUserPassword(String ssid) {
        DeviceBindPersistence.WifiPersistence.getInstance().deleteUserPassword(ssid);
    }

    /**
     * Builds the config trace payload: the fixed code "00000", scan entries whose name equals the
     * shown SSID as JSON in "rrt", and the bind type position in "proc". It also adds the product
     * model, type name, app type code and the aptype passed in.
     */
    private void takeConfigWifiTrace(String aptype) {
        Map<String, String> bizExt = new HashMap<>();
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        bizExt.put("code", "00000");
        bizExt.put("rrt",
                new Gson().toJson(WifiHelper.getFrequencyByApName(ctx, currentShowSSID, MatchType.EQUALS)));
        bizExt.put("proc", ProductInfo.ConfigType.getPosition(productInfo.getBindType()));
        bizExt.put("model", productInfo.getModel());
        bizExt.put("prdtype", productInfo.getAppTypeName());
        bizExt.put("apptypeCode", productInfo.getApptypeCode());
        bizExt.put("aptype", aptype);
        TraceTool.createConfigWiFiTrace(bizExt);
    }

    /**
     * Replaces null product fields and referrer with "", reports the band as "5G" or "2.4G" plus
     * the connection security, then records the time that analyticsPageDisappear uses.
     */
    @Override
    public void analyticsPageAppear(String referPageId) {
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        HashMap<String, String> traceParams = new HashMap<>();
        traceParams.put("devtype",
                productInfo.getAppTypeName() == null ? "" : productInfo.getAppTypeName());
        traceParams.put("prodno",
                productInfo.getProductNo() == null ? "" : productInfo.getProductNo());
        traceParams.put("referPageid", referPageId == null ? "" : referPageId);
        traceParams.put("traceid", TraceTool.getTraceId());
        traceParams.put("pageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        traceParams.put("eventCategory", "bindConfigPwd");
        traceParams.put("SSID", currentShowSSID == null ? "" : currentShowSSID);
        traceParams.put("BAND",  WifiHelper.isWifi5G(ctx, currentShowSSID) ? "5G" : "2.4G");
        traceParams.put("ENCRYPTION", WifiHelper.getConnectWifiSecurity(ctx));
        AnalyticsTool.onPageEvent(ctx, "page_appear", "", traceParams);
        timeInterval = System.currentTimeMillis();
    }

    @Override
    public void analyticsPageDisappear() {
        String devPwd = "0";
        if (configRouterInfo != null && TextUtils.equals(configRouterInfo.getSsid(), currentShowSSID)) {
            devPwd = "1";
        }

        HashMap<String, String> traceParams = new HashMap<>();
        traceParams.put("devpwd", devPwd); // 当前WiFi是否与获取的路由器信息一致
        // Example: appear at 10000 ms and disappear at 13500 ms gives "3500"; with no earlier
        // appear, the value is measured from zero.
        traceParams.put("timeInterval", (System.currentTimeMillis() - timeInterval) + "");
        traceParams.put("traceid", TraceTool.getTraceId());
        traceParams.put("pageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        traceParams.put("eventCategory", "bindConfigPwd");
        AnalyticsTool.onPageEvent(ctx, "page_disappear", "", traceParams);
    }

    @Override
    public void analyticsClickNavbarPop() {
        HashMap<String, String> traceParams = new HashMap<>();
        traceParams.put("traceid", TraceTool.getTraceId());
        traceParams.put("pageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        traceParams.put("eventCategory", "bindConfigPwd");
        AnalyticsTool.onClickEvent(ctx, "click_navbarPop", "", traceParams);
    }

    @Override
    public void analyticsClickChangeWifi() {
        HashMap<String, String> traceParams = new HashMap<>();
        traceParams.put("traceid", TraceTool.getTraceId());
        traceParams.put("pageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        traceParams.put("eventCategory", "bindConfigPwd");
        AnalyticsTool.onClickEvent(ctx, "click_changeWifi", "更换WiFi", traceParams);
    }

    /**
     * Adds bt_switch_value only for BLE&SoftAP products, reading the default Bluetooth adapter
     * state as "1" or "0".
     */
    @Override
    public void analyticsClickConnectNetwork(String ssid) {
        HashMap<String, String> traceParams = new HashMap<>();
        traceParams.put("ssid", ssid == null ? "" : ssid);
        if (TextUtils.equals("BLE&SoftAP",
                DeviceBindDataCache.getInstance().getProductInfo().getBindType())) {
            traceParams.put("bt_switch_value",
                    BluetoothAdapter.getDefaultAdapter().isEnabled() ? "1" : "0");
        }
        traceParams.put("traceid", TraceTool.getTraceId());
        traceParams.put("pageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        traceParams.put("eventCategory", "bindConfigPwd");
        AnalyticsTool.onClickEvent(ctx, "click_connectNetwork", "连接网络", traceParams);
    }

    /**
     * Same Bluetooth field rule as analyticsClickConnectNetwork, without the SSID.
     */
    @Override
    public void analyticsClickConnectHotspot() {
        HashMap<String, String> traceParams = new HashMap<>();
        if (TextUtils.equals("BLE&SoftAP",
                DeviceBindDataCache.getInstance().getProductInfo().getBindType())) {
            traceParams.put("bt_switch_value",
                    BluetoothAdapter.getDefaultAdapter().isEnabled() ? "1" : "0");
        }
        traceParams.put("traceid", TraceTool.getTraceId());
        traceParams.put("pageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        traceParams.put("eventCategory", "bindConfigPwd");
        AnalyticsTool.onClickEvent(ctx, "click_Hotspot", "热点绑定入口", traceParams);
    }

    @Override
    public void analyticsClickShowPwd(boolean isOpen) {
        HashMap<String, String> traceParams = new HashMap<>();
        traceParams.put("value", isOpen ? "1" : "0");
        traceParams.put("traceid", TraceTool.getTraceId());
        traceParams.put("pageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        traceParams.put("eventCategory", "bindConfigPwd");
        AnalyticsTool.onClickEvent(ctx, "click_showPwd", "", traceParams);
    }

    @Override
    public void analyticsAlertLocationSwitch() {
        HashMap<String, String> traceParams = new HashMap<>();
        traceParams.put("traceid", TraceTool.getTraceId());
        traceParams.put("pageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        traceParams.put("eventCategory", "bindConfigPwd");
        AnalyticsTool.onAlertEvent(ctx, "alert_location_switch", "安卓定位开关弹框", traceParams);
    }

    /**
     * wifi配网页面进入
     */
    @Override
    public void gioTracePageAppear(String event_cd, String previous_event_cd) {
        // Null page codes become "novalue"; one UseWifiParameter and the shown SSID fill each of
        // the several argument slots.
        ResultParameter resultParameter = new ResultParameter(currentShowSSID, view.getCurrentPassword());
        UseWifiParameter useWifiParameter = new UseWifiParameter(currentShowSSID, currentShowBSSID);
        Map<String, String> traceParams = new HashMap<>();
        traceParams.put("current_url", event_cd == null ? "novalue" : event_cd);
        traceParams.put("referer_url", previous_event_cd == null ? "novalue" : previous_event_cd);
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectEnterPage(traceParams, resultParameter,
                    useWifiParameter, useWifiParameter, currentShowSSID, useWifiParameter, currentShowSSID);
        }
    }


    /**
     * 跳过wifi配网页面
     */
    private void gioSkipPage() {
        // Like every gio* method, this returns silently when BehaviorTrace.getApi() is null.
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectSkipPage();
        }
    }

    /**
     * wifi配网页面获取路由器配置信息
     */
    private void gioGetConfigRouterInfo(String result, UseWifiParameter useWifiParameter) {
        if (BehaviorTrace.getApi() != null) {
            // Reports the SSID held by the given parameter: the router SSID on skip, the shown
            // SSID otherwise.
            BehaviorTrace.getApi().wifiConnectGetConfigRouterInfo(result, useWifiParameter, useWifiParameter.getUseSSID());
        }
    }

    @Override
    public void gioClickBack(String value) {
        ResultParameter resultParameter = new ResultParameter(currentShowSSID, view.getCurrentPassword());
        UseWifiParameter useWifiParameter = new UseWifiParameter(currentShowSSID, currentShowBSSID);
        String referUrl = value == null ? "novalue" : value;
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectBack(resultParameter, referUrl, useWifiParameter,
                    useWifiParameter, currentShowSSID, useWifiParameter, currentShowSSID);
        }
    }

    /**
     * wifi配网页面点击显示密码按钮
     *
     * @param show 1：显示 0：隐藏
     */
    @Override
    public void gioClickShowPassword(boolean show) {
        if (BehaviorTrace.getApi() != null) {
            String isShow = show ? "1" : "0";
            BehaviorTrace.getApi().wifiConnectClickShowPassword(isShow);
        }
    }

    /**
     * Picks the goto URL in the order DevScan, batch, new-step bind types, else the default
     * process URL. It also sets passwordType to "0" when the password differs from startPassword,
     * which changes the value judgeBindPage then writes.
     */
    private void gioClickConnect(String value) {
        if (BehaviorTrace.getApi() != null) {
            String event_cd;
            if (isDevScanBindType()) {
                event_cd = BindPageUrl.QR_PAGE.getUrl();
            } else if (isBleBatchBind()) {
                event_cd = BindPageUrl.SHOW_BIND_PROCESS_BATCH.getUrl();
            } else if (isUseNewStepBindType()) {
                event_cd = BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl();
            } else {
                event_cd = BindPageUrl.SHOW_BIND_PROCESS.getUrl();
            }
            if (!TextUtils.equals(value, startPassword)) passwordType = "0";
            Map<String, String> traceParams = new HashMap<>();
            traceParams.put("goto_url", event_cd == null ? "novalue" : event_cd);
            traceParams.put("res_type", passwordType == null ? "novalue" : passwordType);
            traceParams.put("plan_type", wifiSwitchType == null ? "novalue" : wifiSwitchType);
            UseWifiParameter useWifiParameter = new UseWifiParameter(currentShowSSID, currentShowBSSID);
            BehaviorTrace.getApi().wifiConnectNextStep(traceParams, currentShowSSID, useWifiParameter,
                    useWifiParameter, useWifiParameter, currentShowSSID);
        }
    }

    @Override
    public boolean isUseNewStepBindType() {
        String bindType = DeviceBindDataCache.getInstance().getProductInfo().getBindType();
        // The same five bind types that autoConnect lets query router info; batch binding is
        // checked separately.
        return "BLE&SoftAP".equals(bindType)
                || "SoftAP".equals(bindType)
                || "SoftAPOnly".equals(bindType)
                || "SmartLink".equals(bindType)
                || "SmartAP".equals(bindType);
    }

    /**
     * wifi配网页点击找回wifi密码按钮
     *
     * @param currentUrl 当前页url
     */
    @Override
    public void gioTraceClickFindPassword(String currentUrl) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClickFindPassword(currentUrl == null ? "novalue" : currentUrl);
        }
    }

    /**
     * 找回wifi密码页显示
     *
     * @param url 当前页url
     */
    @Override
    public void gioTraceShowFindPassword(String url) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectShowFindPassword(url == null ? "novalue" : url);
        }
    }

    /**
     * wifi配网页面点击帮助
     */
    @Override
    public void gioClickHelp() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectHelp();
        }
    }

    /**
     * wifi配网页面热点绑定入口显示
     */
    private void gioTraceShowHotspot() {
        if (BehaviorTrace.getApi() != null) {
            ResultParameter resultParameter = new ResultParameter(currentShowSSID, view.getCurrentPassword());
            BehaviorTrace.getApi().wifiConnectShowHotspot(resultParameter);
        }
    }

    /**
     * wifi配网页面点击连接热点按钮
     */
    private void gioTraceClickConnectHotspot() {
        if (BehaviorTrace.getApi() != null) {
            ResultParameter resultParameter = new ResultParameter(currentShowSSID, view.getCurrentPassword());
            BehaviorTrace.getApi().wifiConnectClickHotspot(resultParameter);
        }
    }

    /**
     * 热点绑定入口确认弹窗显示
     */
    @Override
    public void gioShowHotspotDialog() {
        if (BehaviorTrace.getApi() != null) {
            ResultParameter resultParameter = new ResultParameter(currentShowSSID, view.getCurrentPassword());
            BehaviorTrace.getApi().wifiConnectShowHotspotDialog(resultParameter);
        }
    }

    /**
     * 热点绑定入口确认弹窗确认
     */
    @Override
    public void gioHotspotDialogClickOk() {
        if (BehaviorTrace.getApi() != null) {
            ResultParameter resultParameter = new ResultParameter(currentShowSSID, view.getCurrentPassword());
            BehaviorTrace.getApi().wifiConnectHotspotDialogClickOk(resultParameter);
        }
    }

    /**
     * 热点绑定入口确认弹窗取消
     */
    @Override
    public void gioHotspotDialogClickCancel() {
        if (BehaviorTrace.getApi() != null) {
            ResultParameter resultParameter = new ResultParameter(currentShowSSID, view.getCurrentPassword());
            BehaviorTrace.getApi().wifiConnectHotspotDialogClickCancel(resultParameter);
        }
    }

    @Override
    public void gioTraceClickChangeWifi() {
        if (BehaviorTrace.getApi() != null) {
            ResultParameter resultParameter = new ResultParameter(currentShowSSID, view.getCurrentPassword());
            UseWifiParameter useWifiParameter = new UseWifiParameter(currentShowSSID, currentShowBSSID);
            BehaviorTrace.getApi().wifiConnectSelectWifi(resultParameter, currentShowSSID, useWifiParameter,
                    useWifiParameter, useWifiParameter, currentShowSSID);
        }
    }

    @Override
    public void gioWifiConnectShowNotice(WifiConnectNoticeType wifiConnectNoticeType) {
        // EAP and captive portal share one trace and AP has its own; NONE and WIFI_NO_SSID send
        // nothing.
        switch (wifiConnectNoticeType) {
            case EAP:
            case CAPTIVE_PORTAL:
                gioWifiConnectShowEAPNotice();
                break;
            case WIFI_5G:
                gioWifiConnectShow5GNotice();
                break;
            case AP:
                gioWifiConnectShowAPNotice();
                break;
            case WIFI_NO_PASSWORD:
                gioWifiConnectShowNoPasswordNotice();
                break;
            default:
                break;
        }
    }

    @Override
    public void gioWifiConnectClickNotice(
            WifiConnectNoticeType type,
            String result) {
        // Unlike the show mapping, AP has no click trace here.
        switch (type) {
            case EAP:
            case CAPTIVE_PORTAL:
                gioWifiConnectClickEAPNotice(result);
                break;
            case WIFI_5G:
                gioWifiConnectClick5GNotice(result);
                break;
            case WIFI_NO_PASSWORD:
                gioWifiConnectClickNoPasswordNotice(result);
                break;
            default:
                break;
        }
    }

    private void gioWifiConnectShow5GNotice() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectShow5GNotice();
        }
    }

    private void gioWifiConnectClick5GNotice(String value) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClick5GNotice(value);
        }
    }

    private void gioWifiConnectShowAPNotice() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectShowAPNotice();
        }
    }

    private void gioWifiConnectShowEAPNotice() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectShowEAPNotice();
        }
    }

    private void gioWifiConnectClickEAPNotice(String value) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClickEAPNotice(value);
        }
    }

    private void gioWifiConnectShowNoPasswordNotice() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectShowNoPasswordNotice();
        }
    }

    private void gioWifiConnectClickNoPasswordNotice(String value) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClickNoPasswordNotice(value);
        }
    }

    @Override
    public void gioShowWifiSwitchNotice() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectShowWifiSwitchNotice();
        }
    }

    @Override
    public void gioClickWifiSwitchNotice(String value) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClickWifiSwitchNotice(value);
        }
    }

    @Override
    public void gioShowLocationSwitchNotice() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectShowLocationSwitchNotice();
        }
    }

    @Override
    public void gioClickLocationSwitchNotice(String value) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClickLocationSwitchNotice(value);
        }
    }

    @Override
    public void gioShowLocationPermissionNotice() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectShowLocationPermissionNotice();
        }
    }

    @Override
    public void gioClickLocationPermissionNotice(String value) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClickLocationPermissionNotice(value);
        }
    }

    @Override
    public void gioShowWiFiSwitchDialog() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectShowWifiSwitchDialog();
        }
    }

    @Override
    public void gioClickWiFiSwitchDialogTurnOn() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClickWifiSwitchDialogTurnOn();
        }
    }

    @Override
    public void gioClickWiFiSwitchDialogCancel() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClickWifiSwitchDialogCancel();
        }
    }

    @Override
    public void gioShowLocationSwitchDialog() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectShowLocationSwitchDialog();
        }
    }

    @Override
    public void gioClickLocationSwitchDialogTurnOn() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClickLocationSwitchDialogTurnOn();
        }
    }

    @Override
    public void gioClickLocationSwitchDialogCancel() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectClickLocationSwitchDialogCancel();
        }
    }

    @Override
    public void gioWiFiTypeNoticeDialogShow() {
        if (BehaviorTrace.getApi() != null) {
            ResultParameter resultParameter = new ResultParameter(currentShowSSID,
                    view.getCurrentPassword());
            BehaviorTrace.getApi().wiFiTypeNoticeDialogShow(resultParameter);
        }
    }

    @Override
    public void gioWiFiTypeNoticeDialogClickSelect() {
        if (BehaviorTrace.getApi() != null) {
            ResultParameter resultParameter = new ResultParameter(currentShowSSID,
                    view.getCurrentPassword());
            BehaviorTrace.getApi().wiFiTypeNoticeDialogClickSelect(resultParameter);
        }
    }

    @Override
    public void gioWiFiTypeNoticeDialogClickCancel() {
        if (BehaviorTrace.getApi() != null) {
            ResultParameter resultParameter = new ResultParameter(currentShowSSID,
                    view.getCurrentPassword());
            BehaviorTrace.getApi().wiFiTypeNoticeDialogClickCancel(resultParameter);
        }
    }

    /**
     * wifi配网页面Disappear
     */
    @Override
    public void gioPageDisappear() {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().wifiConnectDisappear();
        }
    }

    /**
     * Runs GetRouterModel on an io thread for the given BSSID; success and failure are only
     * logged.
     */
    private void getRouterModel(String currentBSSID) {
        Observable.just("").subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).
                flatMap(it -> new GetRouterModel(ctx).executeUseCase(currentBSSID))
                .subscribe(
                        routerModel -> {
                            Log.logger().debug("BindingDevice getRouterModel is " + routerModel);
                        },
                        throwable -> {
                            Log.logger().debug("BindingDevice getRouterModel is failed");
                        });
    }

    private boolean isBleBatchBind() {
        return DeviceBindDataCache.getInstance().isBleBatchBind();
    }

    private boolean isInvalidPassword() {
        String pwd = view.getCurrentPassword();
        // Example: "abc12345" has 8 characters and passes; 65 characters fail, and so does an
        // empty field.
        return pwd.length() < 8 || pwd.length() > 64;
    }

    /**
     * 判断wifi信息是否为当前连接的wifi
     * @param ssid current show ssid
     * @param bssid current show bssid
     * @return true is equal to current connected ssid, false is not equal to current connected ssid
     */
    private boolean isEqualToCurrentConnectedWiFi(String ssid,String bssid) {
        // Needs both SSID and BSSID to equal the live connection; no live connection gives false.
        // Example: the same SSID on a different BSSID gives false.
        WiFiBaseInfo currentWifiInfo = WifiHelper.getCurrentWifiInfo(ctx);
        return currentWifiInfo != null &&
                TextUtils.equals(ssid, currentWifiInfo.getSsid()) &&
                TextUtils.equals(bssid,currentWifiInfo.getBssid());
    }

    public interface OnShowWifiSettingPanelFailListener {
        void onFail();
    }

}
