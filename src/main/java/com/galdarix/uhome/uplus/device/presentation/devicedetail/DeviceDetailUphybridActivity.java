/*
 * Shows a device detail page inside the hybrid web view and adds a native title bar with back and
 * power buttons. onCreate loads the launch URL and installs a WebViewClient that sends edit,
 * hybrid, wash and account-authorize URLs elsewhere. It also fetches the DeviceInfo for the "mac"
 * extra in the background; when that arrives, it decides whether to show the title, chooses a
 * power config by type id and subscribes to device changes. refreshPower copies the device's power
 * state into the shared isPower field, and execPower asks for the opposite of that field. The edit
 * screen uses request code 1, and an OK result pushes the update into the page and reloads the
 * title.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uphybrid.UpHybridActivity;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierKJF400MFB;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.FreshAirSystem;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100FH701;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008HGU1;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweeperT550wsc;
import com.galdarix.uhome.uplus.device.domain.DetailPowerConfig;
import com.galdarix.uhome.uplus.device.domain.model.DevDetailData;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.autopatch.DeviceDetailPatch;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;
import com.galdarix.uhome.uplus.device.widget.ActivityUtils;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Handles clicks for its own back and power buttons only; any other view id is just logged.
 */
public class DeviceDetailUphybridActivity extends UpHybridActivity implements View.OnClickListener {

    private static final String TAG = "DeviceDetailUphybridActivity";

    /**
     * The Cordova engine's Android WebView, taken from appView in onCreate and used afterwards to
     * run JavaScript when an edit returns.
     */
    private WebView webView;
    /**
     * Null until the device info lookup emits, and replaced after a successful edit; both power
     * config classes check it for null before reading.
     */
    private UpLegacyDevice device;
    private DeviceInfo deviceInfo;

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView btnPower;
    private RelativeLayout titleLayout;

    /**
     * The "mac" intent extra; it keys both device info lookups and is passed to the edit screen
     * and to the page's updateDeviceDetail call.
     */
    private String mac;

    /**
     * Held so onDestroy can cancel the lookup if it has not finished yet.
     */
    private Disposable deviceInfoDisposable;

    /**
     * Set in the subscribe callback only when the title bar stays visible; otherwise it stays null
     * and refreshPower returns early.
     */
    DevicePowerConfig devicePowerConfig;

    String typeId;

    /**
     * Substrings matched against the decoded URL; a match opens the native edit screen instead of
     * loading the page.
     */
    private String[] devEditUrlKeywordArr = new String[]{"DeviceList/DetailEditViewController.html", "app.vendor.example/homeapp/deviceList/productinfoedit.html"};
    /**
     * Substrings matched after the edit keywords; a match hands the decoded URL to VirtualDomain
     * rather than loading it in this web view.
     */
    private String[] webViewKeyWordArr = {
            "http://resource.vendor.example/download/mall/homeApp/homeH5/",
            "http://resource.vendor.example/download/mall/appWeb/",
	        "http://oss.vendor.example:7558/mall/article/html/",
            "http://app.vendor.example/homeapp/main/qrcodescan.html"};
    private String washScanTempUrl = "";

    /**
     * Type id to power config, filled only by initPowerConfig; a type id that is missing falls
     * back to the default in getDevicePowerConfig.
     */
    private Map<String, DevicePowerConfig> powerConfigMap = new HashMap<>();
    /**
     * Type id to a device that itself implements DetailPowerConfig; when an entry exists, it takes
     * priority over devicePowerConfig in both refreshPower and execPower.
     */
    private Map<String, DetailPowerConfig> groupConfigMap = new HashMap<>();

    /**
     * Built from the "device" query parameter of the edit URL and passed to the edit screen as
     * "data".
     */
    private DevDetailData mDetailData;
    /**
     * Sent to the edit screen as "isEditable"; nothing in this class changes it.
     */
    private int mIsEditable = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set before loadUrl below so that the first page load already uses this timeout.
        preferences.set("LoadUrlTimeoutValue", 60000); // timeout in millis
        setContentView(R.layout.device_detail_uphybrid_activity, R.id.web_view);
        appendUserAgent("App/Uplus");
        loadUrl(launchUrl);

        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnPower = (ImageView) findViewById(R.id.title_right);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);

        ivBack.setOnClickListener(this);
        btnPower.setOnClickListener(this);

        // If an "einsUrl" extra is present, it is opened in a separate web view through
        // WebViewLauncher, while this activity keeps setting up its own page.
        mac = getIntent().getStringExtra("mac");
        String einsUrl = getIntent().getStringExtra("einsUrl");
        if (!TextUtils.isEmpty(einsUrl)) {
            WebParam webPram = new WebParam(false, false);
            WebViewLauncher.getInstance().launchWebView(this, einsUrl, webPram);
        }

        webView = (WebView) appView.getView();
        // Removes JavaScript interfaces that older WebView versions register by default, so pages
        // loaded here cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Routing order: edit keywords, then hybrid keywords, both checked against the decoded
        // URL; then wash and user-center checks against the raw URL; everything else goes to
        // Cordova's default handling.
        setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                try {
                    Log.logger().info(url);
                    // Keywords are matched on the decoded form so that percent-encoded paths still
                    // match. A malformed escape throws IllegalArgumentException, which is caught,
                    // and the raw-URL checks below then still run.
                    String baseUrl = URLDecoder.decode(url, "UTF-8");
                    //编辑页面
                    for (int i = 0; i < devEditUrlKeywordArr.length; i++) {
                        if (baseUrl.contains(devEditUrlKeywordArr[i])) {
                            gotoEditActivity(baseUrl);
                            // Returning true cancels the web view's own navigation, because the
                            // URL was handed off.
                            return true;
                        }
                    }
                    //原生跳入hybrid页面
                    for (int i = 0; i < webViewKeyWordArr.length; i++) {
                        if (baseUrl.contains(webViewKeyWordArr[i])) {
                            VirtualDomain.getInstance().goToPage(baseUrl);
                            return true;
                        }
                    }

                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

                boolean result = false;
                if (WashMachineUrlBase.isWashScan(url) || WashMachineUrlBase.isWashLiquid(url) || WashMachineUrlBase.isWashShare(url)) {
                    result = true;
                    VirtualDomain.getInstance().goToPage(url);
                } else if (isUserCenter(url)) {

                    // Loads the same URL again with a bearer Authorization header built from the
                    // "mainSiteToken" config value, and returns true so the original navigation
                    // without the header is cancelled.
                    String sdToken = ApiServer.getDefaultConfig("mainSiteToken");
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + sdToken);
                    view.loadUrl(url, headers);
                    result = true;

                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }

                return result;
            }
        });

        // The use case runs on the io scheduler and results are observed on the main thread,
        // because the callback touches views.
        deviceInfoDisposable = DeviceInjection.provideGetRelevantDeviceInfo().executeUseCase(mac)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(deviceInfo -> {

                    // The field is assigned explicitly because the lambda parameter shadows it,
                    // and getTypeId on the next line reads the field.
                    DeviceDetailUphybridActivity.this.deviceInfo = deviceInfo;

                    typeId = getTypeId();

                    if (deviceInfo != null) {

                        device = DeviceDetailUphybridActivity.this.deviceInfo.getDevice();

                        // Registers mUpDeviceChangeCallback so that device changes call
                        // refreshPower; onDestroy removes it again.
                        device.subscribeDeviceChange(mUpDeviceChangeCallback);

                        // With a hidden title, no power config is chosen and the power button
                        // keeps its layout state.
                        if (isGoneTitle(typeId)) {
                            titleLayout.setVisibility(View.GONE);
                        } else {
                            tvTitle.setText(deviceInfo.getBasic().getDisplayName());

                            // A device that implements DetailPowerConfig is registered as a group
                            // config; any other device gets the per-type table.
                            if (deviceInfo.getDevice() instanceof DetailPowerConfig) {
                                initGroupConfig();
                            } else {
                                initPowerConfig();
                            }

                            // In the group case powerConfigMap is still empty, so this yields the
                            // default config, whose hasPower is true.
                            devicePowerConfig = getDevicePowerConfig(typeId);

                            btnPower.setVisibility(devicePowerConfig.hasPower ? View.VISIBLE : View.GONE);
                            refreshPower();
                        }
                    }

                }, throwable -> {
                    // A failed lookup is logged and the activity closes, so the page is never left
                    // without device data.
                    com.galdarix.uhome.uplus.base.Log.logger().error(throwable.getMessage(), throwable);
                    finish();

                });

        // Registers this activity with the app-wide activity manager.
        ActivityUtils.getAppManager().addActivity(DeviceDetailUphybridActivity.this);
    }

    /**
     * Parses the URL and requires https, the account host (case-insensitive) and a path
     * starting with /oauth/authorize. A null URL, any other scheme, or the same host with another
     * path gives false.
     */
    private boolean isUserCenter(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        String path = uri.getPath();
        return "account.vendor.example".equalsIgnoreCase(host)
                && path != null && path.startsWith("/oauth/authorize");
    }

    /**
     * True for washing machine type ids, for devices the logic engine supports, or for type ids
     * that DeviceDetailPatch lists under display mode "hybrid". Those pages are expected to draw
     * their own header.
     */
    private boolean isGoneTitle(String typeId) {
        if (DeviceUtils.isWashMachineTypeId(typeId) || LogicEngineChecker.isSupportDevice(deviceInfo)) {
            return true;
        }
        List<String> list = DeviceDetailPatch.getInstance("", "", true).getTypeIdListByDispMode("hybrid");
        if (list != null) {
            for (String devType : list) {
                if (typeId.equals(devType)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {

        // The back icon hides the keyboard, then steps back through the web view's history and
        // finishes only when there is no history left.
        int id = v.getId();
        if (id == R.id.iv_title_back) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            closeKeyBoard(imm);

            if (canGoBack()) {
                goBack();
            } else {
                finish();
            }

        } else if (id == R.id.title_right) {
            execPower();

        } else {
            com.galdarix.uhome.uplus.base.Log.logger().info(TAG, "WEBACTIVITY_SWITCH_DEFAULT");
        }
    }

    private void closeKeyBoard(InputMethodManager imm) {

        // peekDecorView returns null if the window has no decor yet, and a null token means the
        // view is not attached; in either case there is no keyboard to hide.
        View curView = getWindow().peekDecorView();
        if (curView != null && curView.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(curView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hardware back finishes at once, unlike the title back icon, which walks the page history
     * first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * The URL passed in is already decoded. If it has no "device" parameter, deviceString is null.
     * The result comes back to onActivityResult under request code 1.
     */
    private void gotoEditActivity(String url) {

        String deviceString = getUrlParam(url).get("device");

        mDetailData = new DevDetailData(deviceString);

        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.device.presentation.editinfo.DeviceEditInfoActivity");
        intent.putExtra("mac", mac);
        intent.putExtra("data", mDetailData);
        intent.putExtra("isEditable", mIsEditable);
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivityForResult(intent, 1);
    }

    private void gotoScanActivity(String url) {

    }

    /**
     * Splits the query on '&' and each part on '='; for example "a.html?device=X&flag" gives
     * {device=X, flag=""}. For "k=a=b", only k→a is kept. A repeated key keeps its last value, and
     * a URL without '?' gives an empty map.
     */
    private Map<String, String> getUrlParam(String strUrl) {

        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = truncateUrlPage(strUrl);
        if (strUrlParam == null) {
            return mapRequest;
        }

        String[] arrSplit = null;

        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (arrSplitEqual[0] != "") {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    private String truncateUrlPage(String strUrl) {
        String strAllParam = null;
        // split drops trailing empty strings, so "p?" yields just ["p"] and the method returns
        // null. Only the text between the first and second '?' is returned: "p?x=1?y=2" gives
        // "x=1".
        String[] arrSplit = strUrl.split("[?]");
        if (strUrl.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }


    /**
     * A group config wins. Otherwise the state is read only when the chosen config has a power
     * button; in every other case the button is left untouched. The value is stored in isPower so
     * that execPower can send its negation.
     */
    private void refreshPower() {

        if (!TextUtils.isEmpty(typeId) && groupConfigMap.containsKey(typeId)) {
            isPower = groupConfigMap.get(typeId).isPowerOn();
        } else if (devicePowerConfig != null && devicePowerConfig.hasPower) {
            isPower = isPower();
        } else {
            return;
        }
        btnPower.setSelected(isPower);

        // When isPowerOnEnable is false, the button is enabled only while the device is on, so it
        // can switch the device off but not on.
        if (!devicePowerConfig.isPowerOnEnable) {
            btnPower.setEnabled(isPower);
        }
    }

    /**
     * Alarms are ignored here; only a change refreshes the power button.
     */
    UpDeviceChangeCallback mUpDeviceChangeCallback = new UpDeviceChangeCallback() {
        @Override
        public void onDeviceAlarm(UpLegacyDevice upDevice) {

        }

        @Override
        public void onDeviceChange(UpLegacyDevice upDevice) {
            refreshPower();
        }
    };

    @Override
    public void onDestroy() {

        // Disposing first stops a late emission from subscribing the callback or touching views
        // after teardown.
        if (deviceInfoDisposable != null) {
            deviceInfoDisposable.dispose();
        }
        if (device != null) {
            device.unsubscribeDeviceChange(mUpDeviceChangeCallback);
        }
        super.onDestroy();
    }

    private String getTypeId() {
        return (deviceInfo == null) ? null : deviceInfo.getTypeId();
    }

    /**
     * The default config is a logic-device config with a visible, enabled button, reading and
     * writing "onOffStatus".
     */
    private DevicePowerConfig getDevicePowerConfig(String typeId) {

        DevicePowerConfig retDevPowConfig = powerConfigMap.get(typeId);
        if (retDevPowConfig == null) {
            retDevPowConfig = new DevicePowerConfigWithUpLogicDevice(true, true, "onOffStatus", "onOffStatus");
        }

        return retDevPowConfig;
    }


    /**
     * Checks for specific device classes first. The sweeper counts as on while it is charging,
     * even if the config reports it off. With an empty typeId, the result is false.
     */
    private boolean isPower() {

        if (!TextUtils.isEmpty(typeId)) {
            if (device instanceof AirPurifierKJF400MFB) {
                return ((AirPurifierKJF400MFB) device).isPowerOn();
            }

            if (device instanceof OvenOBT6008HGU1) {
                return ((OvenOBT6008HGU1) device).isPower();
            }

            if (device instanceof SweeperT550wsc) {
                return ((SweeperT550wsc) device).isChargingState() || devicePowerConfig.isPower();
            }

            return devicePowerConfig.isPower();
        }

        return false;
    }

    /**
     * The last state read by refreshPower. execPower requests its opposite, and the power configs
     * set the button to its opposite when a command succeeds.
     */
    private boolean isPower;

    /**
     * Nothing happens without a typeId. The air purifier gets the negated state with an empty
     * callback. The disinfection cabinet and the group config toggle themselves. The cabinet is
     * skipped while it is locked, and the sweeper while it is charging.
     */
    private void execPower() {

        if (!TextUtils.isEmpty(typeId)) {
            if (device instanceof AirPurifierKJF400MFB) {
                ((AirPurifierKJF400MFB) device).execPower(!isPower, result -> {
                });
            } else if (device instanceof DisinfectionCabinetZQD100FH701) {
                if (!((DisinfectionCabinetZQD100FH701) device).isLock()) {
                    ((DisinfectionCabinetZQD100FH701) device).execPower();
                }
            } else if (device instanceof SweeperT550wsc) {
                if (!((SweeperT550wsc) device).isChargingState()) {
                    ((SweeperT550wsc) device).execPower(null);
                }
            } else {

                if (groupConfigMap.containsKey(typeId)) {
                    groupConfigMap.get(typeId).execPower();
                } else {
                    devicePowerConfig.execPower(!isPower);
                }
            }
        }
    }

    /**
     * Reads and writes a boolean attribute through the UpLogicDevice interface. The attribute name
     * comes from the activity's selected devicePowerConfig.
     */
    class DevicePowerConfigWithUpLogicDevice extends DevicePowerConfig {

        DevicePowerConfigWithUpLogicDevice(boolean hasPower, boolean isPowerOnEnable, String cmdPowerStatus, String cmdPower) {
        	super(hasPower, isPowerOnEnable, cmdPowerStatus, cmdPower);
        }

        @Override
        public boolean isPower() {
            if (device != null) {
                UpDeviceAttribute deviceAttribute = null;
                if (device.isReady()) {
                    deviceAttribute = ((UpLogicDevice) device).getAttrByName(devicePowerConfig.cmdPowerStatus);
                }
                // Boolean.parseBoolean treats only "true", in any case, as on. A device that is
                // not ready, or an attribute that is missing, gives false.
                return deviceAttribute != null && Boolean.parseBoolean(deviceAttribute.getValue());
            }
            return false;
        }

        @Override
        public void execPower(boolean isPower) {

            // Sets the attribute first, and calls operate only after setAttr succeeds. The button
            // flips to the opposite of isPower only when both steps succeed.
            UpAttribute upAttribute = new UpDeviceAttribute(devicePowerConfig.cmdPower, isPower);
            ((UpLogicDevice) device).setAttr(upAttribute, upAttrAlarmResult -> {
               if (upAttrAlarmResult.isSuccess()) {
                    ((UpLogicDevice) device).operate(operateResult -> {
                        if (operateResult.isSuccess()) {
                            btnPower.setSelected(!DeviceDetailUphybridActivity.this.isPower);
                        }
                    });
                }
            });
        }

    }

    /**
     * For devices whose power attribute holds coded strings. For example, with on value "306001",
     * a status of "306001" reads as on, and "306000" or any other value reads as off.
     */
    class DevicePowerConfigWithUpDevice extends DevicePowerConfig {

        String valuePowerOn = null;
        String valuePowerOff = null;

        DevicePowerConfigWithUpDevice(boolean hasPower, boolean isPowerOnEnable, String cmdPowerStatus, String cmdPower, String valuePowerOn, String valuePowerOff) {
            super(hasPower, isPowerOnEnable, cmdPowerStatus, cmdPower);
            this.valuePowerOn = valuePowerOn;
            this.valuePowerOff = valuePowerOff;
        }

        @Override
        public boolean isPower() {
            boolean result = false;
            if (device != null) {
                UpAttribute attribute = null;
                if (device.isReady()) {
                    attribute = device.getAttributeByName(devicePowerConfig.cmdPowerStatus);
                }
                // A status attribute that is missing, or a device that is not ready, gives false.
                result = (attribute != null && valuePowerOn.equals(attribute.value()));
            }

            return result;
        }

        @Override
        public void execPower(boolean isPower) {

            // Sends a single-entry command. For the "218001" entries, execPower(true) sends
            // {"218001":"318001"} and execPower(false) sends {"218001":"318000"}.
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            if (isPower) {
                cmdMap.put(cmdPower, valuePowerOn);
            } else {
                cmdMap.put(cmdPower, valuePowerOff);
            }

            device.execDeviceOperation(null, cmdMap, result -> {

                if (result.isSuccess()) {
                    // The button is flipped only on success; a failed command leaves the button
                    // and isPower as they were.
                    btnPower.setSelected(!DeviceDetailUphybridActivity.this.isPower);
                }
            });
        }
    }


    /**
     * hasPower decides whether the button is shown, and isPowerOnEnable false limits the button to
     * switching the device off. cmdPowerStatus names the attribute that is read, and cmdPower
     * names the one that is written. The class is inner so that subclasses can reach device,
     * btnPower and isPower.
     */
    abstract class DevicePowerConfig {

        boolean hasPower = true;
        boolean isPowerOnEnable = true;
        String cmdPowerStatus;
        String cmdPower;

        DevicePowerConfig(boolean hasPower, boolean isPowerOnEnable, String cmdPowerStatus, String cmdPower) {
            this.hasPower = hasPower;
            this.isPowerOnEnable = isPowerOnEnable;
            this.cmdPowerStatus = cmdPowerStatus;
            this.cmdPower = cmdPower;
        }

        public abstract void execPower(boolean isPower);

        public abstract boolean isPower();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result from the edit screen (request code 1) is handled; other results go
        // straight to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    webView.getSettings().setJavaScriptEnabled(true);
                    // escape the mac so it cannot break out of the JavaScript string literal
                    String safeMac = mac == null ? null : mac.replace("\\", "\\\\").replace("'", "\\'");
                    // Tells the page to refresh itself for this device through its own
                    // updateDeviceDetail function.
                    webView.loadUrl("javascript:updateDeviceDetail('" + safeMac + "')");

                    DeviceInfo deviceInfo = null;
                    try {
                        // blockingSingle waits on the calling thread for the cached info. If it
                        // throws, the error is logged and the device and title stay as they were.
                        deviceInfo = DeviceInjection.provideGetCachedDeviceInfo()
                                .executeUseCase(mac).blockingSingle();
                    } catch (Exception e) {
                        com.galdarix.uhome.uplus.base.Log.logger().error(e.getMessage(), e);
                    }
                    if (deviceInfo != null) {
                        device = deviceInfo.getDevice();
                        tvTitle.setText(deviceInfo.getBasic().getDisplayName());
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * getRealMetrics needs API 17. The result is the real height minus the usable height: for
     * example, a real 2340 and a usable 2214 give 126, and equal heights give 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    // power attribute names and values per device type id
    private void initPowerConfig() {

        // Entries with hasPower false hide the power button for their type, so refreshPower and
        // execPower do nothing for them. A repeated key would overwrite an earlier entry.
        powerConfigMap.put("111c908524614084141200000000000000000000000000000000000000000000", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("201c80c70c50031c30011e2df845340a147d494938276616dd698549bc9cdc40", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("111c120024000810010200618002594300000000000000000000000000000000", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("111c1200240008100121006180050300000000000000618003124c0000000000", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("2010f0c21073872001210061800597430000000f0000618006140000000f00c0", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("2010f0c2107387200121006180059741000000000000618004674600000000c0", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("2010f0c21073872001210061800347460000000f0000000000000000000f00c0", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("111c120024000810012100618004374100000000000061800504000000000000", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));
        powerConfigMap.put("111c120024000810012100618004374300000001000061800504420000000000", new DevicePowerConfigWithUpLogicDevice(false, false, "onOffStatus", "onOffStatus"));

        // Logic-device entry whose status attribute "OnOffStatus" differs from its command
        // attribute "OnOff".
        powerConfigMap.put("201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840", new DevicePowerConfigWithUpLogicDevice(true, true, "OnOffStatus", "OnOff"));

        powerConfigMap.put("201c1200240008100a0201218000960000000000000000000000000000000040", new DevicePowerConfigWithUpDevice(true, true, "onOffStatus", "onOffStatus", "true", "false"));
        powerConfigMap.put("101c1200240008101e0502908000420000000000000000000000000000000000", new DevicePowerConfigWithUpLogicDevice(true, true, "onOffStatus", "onOffStatus"));


        // Coded entries: the status is read from "206001" and compared with "306001", and commands
        // write "306001" or "306000" to the same attribute.
        powerConfigMap.put("111c120024000810061400418003664100000000000000000000000000000000", new DevicePowerConfigWithUpDevice(true, true, "206001", "206001", "306001", "306000"));

        powerConfigMap.put("111c120024000810061400418003660000000000000000000000000000000000", new DevicePowerConfigWithUpDevice(true, true, "206001", "206001", "306001", "306000"));

        powerConfigMap.put("200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040", new DevicePowerConfigWithUpDevice(true, true, "206001", "206001", "306001", "306000"));
        powerConfigMap.put("200861051c4085040612b0d533d5daa10f541003b8747bdf7df1480f0d28d340", new DevicePowerConfigWithUpDevice(true, true, "onOffStatus", "onOffStatus", "true", "false"));

        powerConfigMap.put("111c120024000810060400418002540000000000000000000000000000000000", new DevicePowerConfigWithUpDevice(true, true, "206001", "206001", "306001", "306000"));
        powerConfigMap.put("111c120024000810060700418003280000000000000000000000000000000000", new DevicePowerConfigWithUpDevice(true, true, "206001", "206001", "306001", "306000"));

        powerConfigMap.put("111c120024000810180400418002484600000000000000000000000000000000", new DevicePowerConfigWithUpDevice(true, true, "218001", "218001", "318001", "318000"));
        powerConfigMap.put("111c120024000810181300418002484500000100000000000000000000000000", new DevicePowerConfigWithUpDevice(true, true, "218001", "218001", "318001", "318000"));

        powerConfigMap.put("201c1200240008102001619e104261ceb057c22bb7f2094efc2dbd0a32c02140", new DevicePowerConfigWithUpDevice(true, true, "onOffStatus", "onOffStatus", "true", "false"));

        powerConfigMap.put("201c120024000810200100418003834500000000000000000000000000000040", new DevicePowerConfigWithUpDevice(true, true, "onOffStatus", "onOffStatus", "true", "false"));

        powerConfigMap.put("200861051c408504061100418003870000000000000000000000000000000040", new DevicePowerConfigWithUpDevice(true, true, "onOffStatus", "onOffStatus", "true", "false"));

        powerConfigMap.put("2004e3c43cf24f380b014d4631eb724dfcb72262c9addcdca918c8023f3dcfc0", new DevicePowerConfigWithUpDevice(true, true, "POWER", "POWER", "true", "false"));


        powerConfigMap.put("201c10c7141202100b01783e6d1e1100000036dd96ee23c025c24520e665e940", new DevicePowerConfigWithUpDevice(true, true, "POWER", "POWER", "true", "false"));
        powerConfigMap.put("2004b1063460ca3c09025d8b6c7eef72d95c7c04c37fe83699e017a182c47bc0", new DevicePowerConfigWithUpDevice(true, true, "OnOff_Power", "OnOff_Power", "true", "false"));
        powerConfigMap.put("201c1200240008100902f520baa34a0000004a17b3085c1c8377b0bb2557f540", new DevicePowerConfigWithUpDevice(true, true, "onOffStatus", "onOffStatus", "true", "false"));


        // Hidden-button entry whose status attribute, command attribute and on/off values are all
        // different strings.
        powerConfigMap.put("111c120024000810080200718000614100000000000071800009000000000000", new DevicePowerConfigWithUpDevice(false, false, "208005", "208006", "208005", "208006"));
        powerConfigMap.put("201c1200240008100d12f71c4094f300000080e384181627a2904f4940b24240", new DevicePowerConfigWithUpDevice(true, true, "onOffStatus", "onOffStatus", "true", "false"));
        // Here "2" is the on value and "1" the off value, so a status of "1" reads as off.
        powerConfigMap.put("201870850432010027011234567890414141000f0012345678901234560f0040", new DevicePowerConfigWithUpDevice(true, true, "PowerOnOff", "PowerOnOff", "2", "1"));
        powerConfigMap.put("200861051c408504061500418004360000000000000000000000000000000040", new DevicePowerConfigWithUpDevice(true, true, "onOffStatus", "onOffStatus", "true", "false"));

        powerConfigMap.put("111c120024000810190400418003334200000001000000000000000000000000", new DevicePowerConfigWithUpDevice(true, true, "21900J", "21900J", "319001", "319000"));

        powerConfigMap.put("111c120024000810190400418003334200000000000000000000000000000000", new DevicePowerConfigWithUpDevice(true, true, "21900J", "21900J", "319001", "319000"));
    }

    /**
     * Called only when the device implements DetailPowerConfig. It is registered under its own
     * type id, so refreshPower and execPower use it instead of devicePowerConfig.
     */
    private void initGroupConfig() {
        groupConfigMap.put(deviceInfo.getTypeId(), (FreshAirSystem) deviceInfo.getDevice());
    }
}
