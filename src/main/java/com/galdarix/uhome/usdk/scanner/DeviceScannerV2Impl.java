/*
 * Runs one process-wide scan for configurable devices and hands the actual scanning to a
 * ScanManager2 that is built anew on each real start. A start is refused while DeviceScanManager
 * reports another search. Otherwise it wires permission and device-change callbacks into a new
 * UHomeScanner, and it may queue a delayed UHomeMq message that stops the scan and calls the
 * timeout listener. Device changes reach onDeviceFound, which posts one task per registered
 * listener. Stopping removes that message by its key, stops the scanner and clears the field.
 */
package com.galdarix.uhome.usdk.scanner;

import android.bluetooth.le.ScanResult;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.api.DeviceScanManager;
import com.galdarix.uhome.search.scan.DeviceChangeListener;
import com.galdarix.uhome.search.request.DeviceRequest;
import com.galdarix.uhome.search.dispatch.ScanManager2;
import com.galdarix.uhome.search.dispatch.UHomeScanner;
import com.galdarix.uhome.search.dispatch.DeviceFinder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备扫描管理器实现。
 */
public class DeviceScannerV2Impl implements DeviceScannerV2 {
    private static final String TAG = "UHOMEDeviceScannerV2";

    /**
     * Holder class idiom: the instance is created when open() first touches SingletonHolder, and
     * class initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static final DeviceScannerV2Impl INSTANCE = new DeviceScannerV2Impl();
    }

    public static DeviceScannerV2Impl open() {
        return SingletonHolder.INSTANCE;
    }

    /** 设备扫描管理器实时公共状态列表监听器 */
    private final List<IDeviceScannerListenerV2> mListeners = new CopyOnWriteArrayList<>();

    /** 扫描计时任务的任务ID，防止重复触发 */
    private final String KEY_START_DEVICE_BIND = "startScanConfigurableDeviceByDeviceSide";

    /**
     * Null before the first start and after each stop; start and stop replace it under the
     * instance lock, while readers copy it to a local first.
     */
    private ScanManager2 mScannerV2;

    private DeviceScannerV2Impl() {
        uSDKLogger.d("%s create and manager = %s", TAG, uSDKManager.getSingleInstance());
    }

    public boolean isScanning() {
        // Reading the field once keeps the null check and isRunning on the same object even if a
        // concurrent stop clears the field between them.
        ScanManager2 scanner = mScannerV2;
        return scanner == null ? false : scanner.isRunning();
    }

    @Override
    public uSDKError startScanConfigurableDevice() {
        // A null config means no Zigbee filter, no callback and no timeout timer, so the scanner
        // is started with null settings.
        return startScanConfigurableDevice(null);
    }

    @Override
    public synchronized uSDKError startScanConfigurableDevice(ScanConfig config) {
        uSDKLogger.d("%s startScanConfigurableDevice %s", TAG, config);
        
        final DeviceScanManager manager = DeviceScanManager.getInstance();

        // 其它扫描器正在扫描，返回错误
        if (manager.isSearching()) {
            return ErrorConst.ERR_USDK_OTHER_SCANNER_STARTING.toError();
        }

        // 扫描器已启动
        if (mScannerV2 != null && mScannerV2.isRunning()) {
            // A second start while running returns OK without touching the scanner, so a new
            // config's filter, callback and timeout are all ignored.
            return uSDKError.RET_USDK_OK;
        }

        DeviceRequest requests = null;

        // 应用 Zigbee 过滤条件
        if (config != null && config.getZigbeeFilter() != null)
        {
            // 计算超时时间
            requests = config.getZigbeeFilter();
            requests.setCallback(config.getCallback());
            int timeoutSeconds = requests.getTimeout();

            // 设置定时器
            IOnScanTimeoutListener timeoutListener = config.getTimeoutListener();
            if (timeoutSeconds > 0 && timeoutListener != null) {
                // The timer is queued only for a positive timeout and a non-null listener; 30
                // seconds becomes 30000 ms, and the 1000L multiplier keeps the product in long.
                // The fixed key lets stop remove this message before it fires.
                UHomeMq.obtainDelay(timeoutSeconds * 1000L, message -> {
                    setTimeout(timeoutListener);
                }).key(KEY_START_DEVICE_BIND).send();
            }
        }

        // 扫描结果输出到uSDK层
        mScannerV2 = new UHomeScanner();
        // The change callback swaps the argument order into onDeviceFound, and the permission
        // adapter turns integer reason codes into Permission values for listeners.
        mScannerV2.scan(mPermissionListener, (changeType, deviceInfo) -> onDeviceFound(deviceInfo, changeType),
                uSDKDeviceManager.getSingleInstance().getMeshHandler());

        // 启动扫描器
        return mScannerV2.startWithSettings(requests);
    }

    @Override
    public synchronized uSDKError stopScanConfigurableDevice() {
        uSDKLogger.d("%s stopScanConfigurableDevice!", TAG);

        // 扫描器未启动
        if (mScannerV2 == null) {
            return uSDKError.RET_USDK_OK;
        }

        // 移除定时器任务
        UHomeMq.instance().remove(KEY_START_DEVICE_BIND);

        // 终止扫描器
        uSDKError error = mScannerV2.stop();
        // The field is cleared whatever stop returned, so isScanning reports false,
        // getDiscoveredDevices returns an empty list and the next start builds a new scanner.
        mScannerV2 = null;
        return error;
    }


    @Override
    public void stopScanCertainConfigurableDevice(ConfigType type, ICallback<Void> callback) {
        // Not synchronized; results go only through the callback, and an unsupported type fails
        // with INVALID_PARAM before the scanner is checked.
        uSDKLogger.d("%s stopScanCertainConfigurableDevice!", TAG);

        // 只支持 BLE 和 BATCH_ZIGBEE
        if (type != ConfigType.BATCH_ZIGBEE && type != ConfigType.BLE) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("ConfigType must be [BLE, BATCH_ZIGBEE]");
            CallbackCaller.onFailure(callback, error);
            return ;
        }

        // 扫描器未启动
        ScanManager2 scanner = mScannerV2;
        // A scanner that exists but is not running also fails with ERR_INTERNAL; otherwise the
        // type's mask goes to flushAfterDelay, which answers through the same callback.
        if (scanner == null || !scanner.isRunning()) {
            CallbackCaller.onFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        // 停止指定类型的扫描
        scanner.flushAfterDelay(type.getMask(), callback);
    }

    /**
     * Run by the delayed UHomeMq message; the scan is stopped first, then the listener call is
     * posted through post2UI.
     */
    private void setTimeout(IOnScanTimeoutListener listener) {
        stopScanConfigurableDevice();

        // 扫描已经超时了
        UIPoster.getInstance().post2UI(() -> listener.onTimeout(this));
    }

    @Override
    public void addListener(IDeviceScannerListenerV2 v) {
        // The list allows duplicates, so a listener added twice is notified twice per event, and
        // removeListener drops only one occurrence.
        mListeners.add(v);
    }

    @Override
    public boolean removeListener(IDeviceScannerListenerV2 v) {
        return mListeners.remove(v);
    }

    @Override
    public boolean containsListener(IDeviceScannerListenerV2 v) {
        return mListeners.contains(v);
    }

    // 获取可配置设备列表
    @Override
    public List<ConfigurableDevice> getDiscoveredDevices() {
        // Returns a fresh list each call, empty when no scanner exists, with each device from the
        // scanner wrapped in a new ConfigurableDevice.
        ScanManager2 scanner = mScannerV2;
        if (scanner == null) {
            return new ArrayList<>();
        }
        return ListUtil.transform(scanner.getDevices(), ConfigurableDevice::new);
    }

    @Override
    public void onBleScanResult(ScanResult result, ICallback<ConfigurableDevice> callback) {
        // Resolves a single BLE advertisement through DeviceFinder regardless of scan state,
        // turning a found UHomeDeviceInfo into a ConfigurableDevice; failures are forwarded
        // unchanged.
        DeviceFinder.findByScanResult(result, new ICallback<UHomeDeviceInfo>() {
            @Override
            public void onSuccess(UHomeDeviceInfo data) {
                deliverDeviceInfo(data);
            }

            private void deliverDeviceInfo(UHomeDeviceInfo data) {
                ConfigurableDevice device = new ConfigurableDevice(data);
                CallbackCaller.success(callback, device);
            }

            @Override
            public void onFailure(uSDKError err) {
                CallbackCaller.onFailure(callback, err);
            }
        });
    }

    @Override
    public void onApScanResult(String bssid, String ssid, ICallback<ConfigurableDevice> callback) {
        DeviceFinder.findBySoftAp(bssid, ssid, new ICallback<UHomeDeviceInfo>() {
            @Override
            public void onSuccess(UHomeDeviceInfo data) {
                deliverDeviceInfo(data);
            }

            private void deliverDeviceInfo(UHomeDeviceInfo data) {
                ConfigurableDevice device = new ConfigurableDevice(data);
                CallbackCaller.success(callback, device);
            }

            @Override
            public void onFailure(uSDKError err) {
                CallbackCaller.onFailure(callback, err);
            }
        });
    }

    private void onPermissionInvalid(Permission permission)
    {
        // Permission changes are dropped when no listener is registered; otherwise one UIPoster
        // task per listener carries the scanner and the permission.
        if (mListeners.size() <= 0) {
            return ;
        }

        for (IDeviceScannerListenerV2 v : mListeners) {
            UIPoster.getInstance().post(() -> v.didPermissionInvalid(this, permission));
        }
    }

    private void onDeviceFound(UHomeDeviceInfo deviceInfo, DeviceChangeListener.ChangeType changeType) {
        // Events with no listener or a null device are dropped before logging; a single
        // ConfigurableDevice is built and shared by every listener's task, and change types other
        // than ADD, UPDATE and DELETE post nothing.
        if (mListeners.size() <= 0 || deviceInfo == null) {
            return;
        }

        uSDKLogger.d("onDeviceFound %s %s %s %s", changeType, deviceInfo, deviceInfo.getQCDeviceInfo(),
                deviceInfo.getConfigurableInfo());

        ConfigurableDevice device = new ConfigurableDevice(deviceInfo);
        for (IDeviceScannerListenerV2 v : mListeners) {
            switch (changeType) {
                case ADD: {
                    UIPoster.getInstance().post(() -> v.onDeviceAdd(this, device));
                    break;
                }
                case UPDATE: {
                    UIPoster.getInstance().post(() -> v.onDeviceUpdate(this, device));
                    break;
                }
                case DELETE: {
                    UIPoster.getInstance().post(() -> v.onDeviceRemove(this, device));
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * Adapts the search layer's integer codes: funDisable reuses permissionInvalid, so a code such
     * as 10 becomes BLE_DISABLE, while a code Permission.of cannot match, such as 99, is ignored.
     */
    private final SearchErrorCodes mPermissionListener = new SearchErrorCodes() {
        @Override
        public void permissionInvalid(int reason) {
            Permission permission = Permission.of(reason);

            if (permission == null) {
                return ;
            }

            onPermissionInvalid(permission);
        }

        @Override
        public void funDisable(int func) {
            permissionInvalid(func);
        }
    };
}
