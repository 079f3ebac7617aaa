/*
 * Decides whether uSDK Wi-Fi and BLE scanning should run, pausing or resuming them whenever the
 * app goes to the background or foreground, the Flutter main tab changes, or either of two storage
 * keys changes. Three atomic fields hold the shared state: background flag, current tab index, and
 * whether scanning was active at the last pause. Broadcasts reach onReceive, storage changes reach
 * the listener, and both paths end in processAppWifiAndBleStatus. That method applies one decision
 * table each time, so the result depends only on the current state and never on which event
 * arrived.
 */
package com.galdarix.uhome.uplus.updeviceinit.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.updeviceinit.Log;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKSystemCapabilityManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ScanState;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.scanner.DeviceScanner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance registers its storage listeners in its constructor, so it reacts to storage
 * changes even before any broadcast arrives.
 */
public class PrivacyEventReceiver extends BroadcastReceiver {
    public static final String ACTION_MAIN_TAB_SWITCH = "flutter_package_maintab_switch";
    public static final String UP_COMMON_EVENT_MESSAGE = "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE";
    public static final String UP_MESSAGE_NAME = "messageName";
    public static final String MESSAGE_APP_PAUSE = "AppPause";
    public static final String MESSAGE_APP_RESUME = "AppResume";
    public static final String EXTRA_MESSAGE_DATA = "messageData";

    private static final String BINDING_DISCOVER_POP_SWITCH = "BindingDiscoverPopSwitch";
    private static final String BINDING_DISCOVER_POP_ENABLE = "1";
    private static final String BINDING_DISCOVER_POP_DISABLE = "0";
    private static final String USER_HAS_BLE_DEVICE = "CurrentUserHasBleDevice";

    /**
     * Set true on AppPause and false on AppResume; while it is true every evaluation pauses both
     * scanners.
     */
    private final AtomicBoolean isAppBackground = new AtomicBoolean(false);
    /**
     * Starts at 0, so before any tab event the device page is assumed to be showing.
     */
    private final AtomicInteger mainTabIndex = new AtomicInteger(0);
    /**
     * Starts true and is recomputed on each pause; it becomes false only when both scanner states
     * are known and neither is Started.
     */
    private final AtomicBoolean isWifiAndBleRunningBeforeAppPause = new AtomicBoolean(true);

    private final int DEVICE_TAB_INDEX = 0;
    /**
     * Null or empty keys are ignored; any change to either registered key re-runs the whole
     * evaluation.
     */
    private OnDataChangeListener dataChangeListener = (upStorage, key, value) -> {
        if (key != null && (!key.isEmpty())) {
            processAppWifiAndBleStatus();
            Log.logger().info("PrivacyEventReceiver, dataChangeListener key = {}， value = {}", key, value);
        }
    };

    public PrivacyEventReceiver() {
        UpStorage upStorage = getUpStorage();
        // When storage cannot be obtained, no listeners are registered and storage changes never
        // trigger an evaluation.
        if (upStorage != null) {
            //发现弹窗设置改变监听
            upStorage.registerDataChangeListener(BINDING_DISCOVER_POP_SWITCH, dataChangeListener);
            //当前是否带有蓝牙设备监听
            upStorage.registerDataChangeListener(USER_HAS_BLE_DEVICE, dataChangeListener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.logger().error("PrivacyEventReceiver, context or intent is null, return");
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            Log.logger().error("PrivacyEventReceiver, action = null, return");
            return;
        }

        // Only these two actions are handled; any other action is ignored without logging.
        if (action.equals(UP_COMMON_EVENT_MESSAGE)) {
            String messageName = intent.getStringExtra(UP_MESSAGE_NAME);
            if (messageName != null && (!messageName.isEmpty())) {
                Log.logger().info("PrivacyEventReceiver, UP_MESSAGE_NAME messageName = {}", messageName);
                processAppEvent(messageName);
            } else {
                Log.logger().error("PrivacyEventReceiver, UP_MESSAGE_NAME messageName = null, return");
            }
        } else if (action.equals(ACTION_MAIN_TAB_SWITCH)) {
            // The extra is a JSON string that itself carries the tab index under the same key,
            // e.g. {"messageData":2}.
            String extraData = intent.getStringExtra(EXTRA_MESSAGE_DATA);
            if (extraData != null) {
                processFlutterTabEvent(extraData);
            } else {
                Log.logger().error("PrivacyEventReceiver,ACTION_MAIN_TAB_SWITCH  extraData is null");
            }
        }
    }

    /**
     * Synchronized so that a state change and the evaluation that follows it are not interleaved
     * with a tab event or a BLE success callback.
     */
    private synchronized void processAppEvent(String messageName) {
        if (messageName.equals(MESSAGE_APP_PAUSE)) {
            isAppBackground.compareAndSet(false, true);
            //只有App进入后台时判断Wifi/蓝牙当前状态
            if (isBleNotWorking() && isWifiNotWorking()) {
                isWifiAndBleRunningBeforeAppPause.compareAndSet(true, false);
            } else {
                isWifiAndBleRunningBeforeAppPause.compareAndSet(false, true);
            }
            // The background flag is already true here, so this evaluation always pauses both
            // scanners.
            processAppWifiAndBleStatus();
        } else if (messageName.equals(MESSAGE_APP_RESUME)) {
            isAppBackground.compareAndSet(true, false);
            processAppWifiAndBleStatus();
        }
    }


    private synchronized void processFlutterTabEvent(String extraData) {
        try {
            // A malformed string or a missing key throws JSONException, which is caught, so the
            // tab index stays unchanged and no evaluation runs.
            JSONObject jsonObject = new JSONObject(extraData);
            int tabIndex = jsonObject.getInt(EXTRA_MESSAGE_DATA);
            Log.logger().info("PrivacyEventReceiver, processFlutterTabEvent tabIndex = {}", tabIndex);

            mainTabIndex.set(tabIndex);
            processAppWifiAndBleStatus();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: logged in, in the foreground, tab 0, no BLE device and the pop switch "0" means the
     * first branch fails, the tab is not negative, and both scanners are paused.
     */
    private void processAppWifiAndBleStatus() {
        if (isLogin() && (!isAppBackground.get())) {
            //发现设备页面
            if (isDevicePage() && (isCurrentUserHaveBleDevice() || isBindingDiscoverPopEnable())) {
                //当前用户有蓝牙设备或发现弹窗开启 ==》直接打开开关
                processScanWifiAndBle(); //在设备首页手动 resume Ble/wifi
            } else if (isNotMainTablePage() && isWifiAndBleRunningBeforeAppPause.get()) {
                //当前不是主Tab页且用户在App切后台之前处于Wifi/BLE打开状态 ==》恢复自动搜索
                resumeWifi();
                resumeBle();
            } else {
                //其他情况暂停蓝牙/wifi
                pauseWifi();
                pauseBle();
            }
        } else {
            //未登录或App切到后台时暂停蓝牙/wifi
            pauseWifi();
            pauseBle();
        }
    }


    private boolean isDevicePage() {
        int tabIndex = mainTabIndex.get();
        //0为发现页
        return tabIndex == DEVICE_TAB_INDEX;
    }

    private boolean isNotMainTablePage() {
        //tabIndex为负表示不在主Tab页面
        return mainTabIndex.get() < 0;
    }

    /**
     * Matches "1" ignoring case; a missing storage or key falls back to "0", which gives false.
     */
    private boolean isBindingDiscoverPopEnable() {
        String result = getBindPopSwitchResult();
        //开启弹窗
        return BINDING_DISCOVER_POP_ENABLE.equalsIgnoreCase(result);
    }

    private void processScanWifiAndBle() {
        // Wi-Fi is resumed right away, but BLE is resumed only after the asynchronous BLE search
        // reports success.
        DeviceScanner.getSingleInstance().startScanConfigurableDevice(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst uSDKErrorConst) {
                // The result is logged at error level whatever its value.
                Log.logger().error("PrivacyEventReceiver, startScanConfigurableDevice uSDKErrorConst = {}", uSDKErrorConst.toString());
            }
        });
        resumeWifi();

        uSDKDeviceManager.getSingleInstance().startBleSearch(new ICallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Log.logger().info("PrivacyEventReceiver, startBleSearch onSuccess!");
                // Locks the same monitor as the event handlers and re-checks login, foreground and
                // tab, because any of them may have changed while the search was starting.
                synchronized (PrivacyEventReceiver.this) {
                    if (isLogin() && (!isAppBackground.get()) && isDevicePage()) {
                        resumeBle();
                    }
                }
            }

            @Override
            public void onFailure(uSDKError uSDKError) {
                Log.logger().error("PrivacyEventReceiver, startBleSearch uSDKError = {}", uSDKError);
            }
        });
    }

    //Wifi扫描状态不是Started时返回true，状态未知时返回false
    private boolean isWifiNotWorking() {
        ScanState scanState = getWifiScanState();
        Log.logger().info("PrivacyEventReceiver, isWifiWorking scanState = {}", scanState);

        // An unknown state counts as working, so a pause then records scanning as running.
        if (scanState == null) {
            return false;
        }

        return scanState != ScanState.Started;
    }

    //蓝牙扫描状态不是Started时返回true，状态未知时返回false
    private boolean isBleNotWorking() {
        ScanState scanState = getBleScanState();
        Log.logger().info("PrivacyEventReceiver, isBleWorking scanState = {}", scanState);

        if (scanState == null) {
            return false;
        }

        return scanState != ScanState.Started;
    }


    private ScanState getWifiScanState() {
        return uSDKSystemCapabilityManager.sharedInstance().getWifiScanState();

    }

    private ScanState getBleScanState() {
        return uSDKSystemCapabilityManager.sharedInstance().getBleScanState();
    }

    private boolean isLogin() {
        return UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN;
    }

    private void pauseWifi() {
        Log.logger().info("PrivacyEventReceiver, pauseWifi");
        uSDKSystemCapabilityManager.sharedInstance().wifiScanPause();
    }

    private void pauseBle() {
        Log.logger().info("PrivacyEventReceiver, pauseBle");
        uSDKSystemCapabilityManager.sharedInstance().bleScanPause();

    }

    private void resumeWifi() {
        Log.logger().info("PrivacyEventReceiver, resumeWifi");
        uSDKSystemCapabilityManager.sharedInstance().wifiScanResume();
    }

    private void resumeBle() {
        Log.logger().info("PrivacyEventReceiver, resumeBle");
        uSDKSystemCapabilityManager.sharedInstance().bleScanResume();
    }

    private boolean isCurrentUserHaveBleDevice() {
        UpStorage upStorage = getUpStorage();
        // Returns false when storage is unavailable, as well as when the key is absent.
        return upStorage != null && upStorage.getBooleanValue(USER_HAS_BLE_DEVICE, false);

    }

    private UpStorage getUpStorage() {
        UpStorage upStorage = null;
        // Any exception from the injection is swallowed and null is returned; every caller treats
        // null as having no storage.
        try {
            upStorage = UpStorageInjection.INSTANCE.getStorage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upStorage;
    }

    private String getBindPopSwitchResult() {
        UpStorage upStorage = getUpStorage();
        if (upStorage == null) {
            return BINDING_DISCOVER_POP_DISABLE;
        }
        return upStorage.getStringValue(BINDING_DISCOVER_POP_SWITCH, BINDING_DISCOVER_POP_DISABLE);
    }


}
