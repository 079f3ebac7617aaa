/*
 * Adapts a uSDKDeviceManager to UsdkDeviceManagerDelegate by forwarding each call to the manager
 * or to the DeviceScanner, Binding and Trace singletons, then passing results back through the
 * delegate callbacks after conversion by PackUsdkHelper. Two inner listener fields receive SDK
 * events and forward them to the one delegate listener currently stored for each kind. Events that
 * arrive while no delegate is stored are dropped. The scanner listener also fills
 * configurableDeviceMap, which bindDeviceWithoutWifi reads. So addDeviceScannerListener must run,
 * and the device must be reported by the scan, before it can be bound without Wi-Fi.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.config.entity.ConfigRouterInfo;
import com.galdarix.uhome.packusdk.util.PackUsdkLogger;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.BindResultCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkDeviceManagerListenerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpConfigRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpDeviceDITraceNode;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpDeviceScannerListener;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKUserInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;
import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKUserInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.bind.WithoutWifiBindInfo;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.scanner.DeviceScanner;
import com.galdarix.uhome.usdk.scanner.IDeviceScannerListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * uSDKDeviceManager的代理类
 */
public class PackUsdkDeviceManager implements UsdkDeviceManagerDelegate {

    /**
     * The wrapped SDK manager, assigned only in the constructor and used by every call that does
     * not go to a singleton.
     */
    private uSDKDeviceManager manager;
    /**
     * Only one delegate is held, so a later setDeviceManagerListener call replaces the previous
     * one.
     */
    private IuSdkDeviceManagerListenerDelegate iuSdkDeviceManagerListenerDelegate;
    /**
     * Only one scanner delegate is held; addDeviceScannerListener overwrites it rather than adding
     * to a list.
     */
    private UpDeviceScannerListener upDeviceScannerListener;
    /**
     * Devices reported by the scanner, keyed by getDevId. Re-adding an existing id replaces the
     * value but keeps the key's original insertion position.
     */
    private Map<String, ConfigurableDevice> configurableDeviceMap = new LinkedHashMap<>();

    public PackUsdkDeviceManager(uSDKDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public UsdkDeviceDelegate getDevice(String deviceId) {
        // A null from the manager is returned as null instead of being wrapped.
        uSDKDevice device = manager.getDevice(deviceId);
        if (device == null){
            return null;
        }
        return PackUsdkHelper.convertDeviceToDelegate(device);
    }

    @Override
    public void setDeviceManagerListener(IuSdkDeviceManagerListenerDelegate iuSdkDeviceManagerListener) {
        // The delegate is stored before the SDK listener is registered, so the first forwarded
        // event already finds it. Each call re-registers the same inner deviceManagerListener
        // object.
        this.iuSdkDeviceManagerListenerDelegate = iuSdkDeviceManagerListener;
        manager.setDeviceManagerListener(deviceManagerListener);

    }

    /**
     * Initialised with the instance, before the constructor body runs, so it exists before
     * addDeviceScannerListener hands it to the scanner.
     */
    IDeviceScannerListener deviceScannerListener = new IDeviceScannerListener() {
        @Override
        public void onDeviceAdd(ConfigurableDevice configurableDevice) {
            // The cache is updated even when no delegate is set, so a device found before the
            // delegate is attached can still be bound.
            configurableDeviceMap.put(configurableDevice.getDevId(), configurableDevice);
            if (upDeviceScannerListener != null){
                upDeviceScannerListener.onDeviceAdd(PackUsdkHelper.convertConfigurableDeviceToDelegate(configurableDevice));
            }
        }

        @Override
        public void onDeviceUpdate(ConfigurableDevice configurableDevice) {
            // Updates only replace ids that are already cached. An update for an id never seen in
            // onDeviceAdd is still forwarded but stays uncached, so binding it fails with
            // DEVICE_NOT_FOUND.
            if (configurableDeviceMap.containsKey(configurableDevice.getDevId())){
                configurableDeviceMap.put(configurableDevice.getDevId(), configurableDevice);
            }
            if (upDeviceScannerListener != null){
                upDeviceScannerListener.onDeviceUpdate(PackUsdkHelper.convertConfigurableDeviceToDelegate(configurableDevice));
            }
        }

        @Override
        public void onDeviceRemove(ConfigurableDevice configurableDevice) {
            // Removing the entry makes a later bindDeviceWithoutWifi for this id fail with
            // DEVICE_NOT_FOUND.
            configurableDeviceMap.remove(configurableDevice.getDevId());
            if (upDeviceScannerListener != null){
                upDeviceScannerListener.onDeviceRemove(PackUsdkHelper.convertConfigurableDeviceToDelegate(configurableDevice));
            }
        }
    };

    IuSDKDeviceManagerListener deviceManagerListener = new IuSDKDeviceManagerListener() {
        @Override
        public void onDeviceBind(String devId) {
            if (iuSdkDeviceManagerListenerDelegate != null){
                iuSdkDeviceManagerListenerDelegate.onDeviceBind(devId);
            }
        }

        @Override
        public void onDeviceUnBind(String devId) {
            if (iuSdkDeviceManagerListenerDelegate != null){
                iuSdkDeviceManagerListenerDelegate.onDeviceUnBind(devId);
            }
        }

        @Override
        public void onDevicesAdd(List<uSDKDevice> deviceList) {
            if (iuSdkDeviceManagerListenerDelegate != null){
                // The SDK's List is copied into a new ArrayList before conversion, so the helper
                // receives an ArrayList.
                iuSdkDeviceManagerListenerDelegate.onDevicesAdd(PackUsdkHelper.convertDeviceListToDelegate(new ArrayList<>(deviceList)));
            }

        }

        @Override
        public void onDevicesRemove(List<uSDKDevice> deviceList) {
            if (iuSdkDeviceManagerListenerDelegate != null){
                iuSdkDeviceManagerListenerDelegate.onDevicesRemove(PackUsdkHelper.convertDeviceListToDelegate(new ArrayList<>(deviceList)));
            }
        }

        @Override
        public void onCloudConnectionStateChange(uSDKCloudConnectionState state) {
            if (iuSdkDeviceManagerListenerDelegate != null){
                iuSdkDeviceManagerListenerDelegate.onCloudConnectionStateChange(PackUsdkHelper.convertCloudConnection(state));
            }
        }
    };

    @Override
    public void addDeviceScannerListener(UpDeviceScannerListener configurableDeviceListener) {
        upDeviceScannerListener = configurableDeviceListener;
        // The scanner singleton receives the inner listener, which both caches devices and
        // forwards them to whichever delegate is current.
        DeviceScanner.getSingleInstance().addDeviceScannerListener(deviceScannerListener);
    }

    @Override
    public UsdkErrorDelegate setUserInfo(UpuSDKUserInfo upuSDKUserInfo) {
        // A null argument is passed to manager.setUserInfo as null instead of an empty user info.
        uSDKUserInfo userInfo = null;
        if (upuSDKUserInfo != null){
            // userId maps to setUserID and accessToken maps to setUserToken.
            userInfo = new uSDKUserInfo.Builder().setUserID(upuSDKUserInfo.getUserId()).
                    setUserToken(upuSDKUserInfo.getAccessToken()).build();
        }
        return PackUsdkHelper.convertErrorToDelegate(manager.setUserInfo(userInfo));
    }

    @Override
    public ArrayList<UsdkDeviceDelegate> getDeviceList() {
        // Unlike getDevice, there is no null handling here; the manager's list goes straight to
        // the helper.
        return PackUsdkHelper.convertDeviceListToDelegate(manager.getDeviceList());
    }

    @Override
    public void refreshDeviceList(final ICallbackDelegate<Void> deviceListCallback) {
        // The refresh result arrives only through the callback. The Void success value is
        // forwarded unchanged, and failures are wrapped as delegate errors.
        manager.refreshDeviceList(new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (deviceListCallback != null){
                    deviceListCallback.onSuccess(aVoid);
                }
            }

            @Override
            public void onFailure(uSDKError uSDKError) {
                if (deviceListCallback != null){
                    deviceListCallback.onFailure(PackUsdkHelper.convertErrorToDelegate(uSDKError));
                }
            }
        });
    }

    @Override
    public void addDITraceNode(UpDeviceDITraceNode diTraceNode) {
        DITraceNode traceNode = new DITraceNode(diTraceNode.getBusinessId(), diTraceNode.getBusinessName(),
                diTraceNode.getDeviceId(), diTraceNode.getCode(), diTraceNode.getVersion());
        // getExtendInfo must not be null, because iterating its entrySet would throw. Each entry
        // is added to the node under its own key.
        for (Map.Entry<String, String> map : diTraceNode.getExtendInfo().entrySet()){
            traceNode.add(map.getKey(), map.getValue());
        }
        // Each call obtains a trace from Trace.createDITrace and adds this single node to it.
        Trace.createDITrace().addDITraceNode(traceNode);
    }

    @Override
    public void bindDeviceWithoutWifi(String deviceId, final BindResultCallbackDelegate<UsdkDeviceDelegate> bindResultCallback) {
        // Validation happens in two steps, and both return without contacting Binding. A null or
        // empty "" id fails with ERR_USDK_INVALID_PARAM. A non-empty id such as "abc" that the
        // scanner never reported fails at the next check with ERR_USDK_DEVICE_NOT_FOUND.
        if (deviceId == null || deviceId.isEmpty()){
            PackUsdkLogger.logger().info("bindDeviceWithoutWifi deviceId 参数无效");
            if (bindResultCallback != null) {
                bindResultCallback.onFailure(new CustomErrorDelegate(ErrorConst.ERR_USDK_INVALID_PARAM.getErrorId(),
                        "deviceId参数无效", "deviceId参数无效"));
            }
            return;
        }
        if (!configurableDeviceMap.containsKey(deviceId)){
            PackUsdkLogger.logger().info("bindDeviceWithoutWifi 不存在该绑定设备 deviceId:{}", deviceId);
            if (bindResultCallback != null){
                bindResultCallback.onFailure(new CustomErrorDelegate(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.getErrorId(),
                        ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.getErrorInfo(), ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.getErrorInfo()));
            }
            return;
        }

        // Uses the cached ConfigurableDevice, which is the most recent one stored by onDeviceAdd
        // or onDeviceUpdate for this id.
        WithoutWifiBindInfo bindInfo = new WithoutWifiBindInfo.Builder().setConfigurableDevice(configurableDeviceMap.get(deviceId)).build();
        // Progress, success and failure from the binder are each converted and forwarded, and each
        // is skipped when no callback was given.
        Binding.getSingleInstance().bindDeviceWithoutWifi(bindInfo, new IBindResultCallback<uSDKDevice>() {
            @Override
            public void notifyProgress(BindProgress progress, String description, String content) {
                if (bindResultCallback != null) {
                    bindResultCallback.progressNotify(PackUsdkHelper.convertBindStatus(progress), description, content);
                }
            }

            @Override
            public void onSuccess(uSDKDevice device) {
                if (bindResultCallback != null) {
                    bindResultCallback.onSuccess(PackUsdkHelper.convertDeviceToDelegate(device));
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (bindResultCallback != null) {
                    bindResultCallback.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public void getConfigRouterInfo(int configRouterType, final ICallbackDelegate<UpConfigRouterInfo> routerBeanCallback) {
        // configRouterType is passed through unchanged; its meaning is defined by Binding.
        Binding.getSingleInstance().getConfigRouterInfo(configRouterType, new ICallback<ConfigRouterInfo>() {
            @Override
            public void onSuccess(ConfigRouterInfo configRouterInfo) {
                if (routerBeanCallback != null){
                    routerBeanCallback.onSuccess(PackUsdkHelper.convertConfigRouterInfo(configRouterInfo));
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (routerBeanCallback != null){
                    routerBeanCallback.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public void startBleSearch(final ICallbackDelegate<Void> startBleSearchCallback) {
        // Only the start result is reported through this callback, with Void success and converted
        // errors.
        manager.startBleSearch(new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (startBleSearchCallback != null){
                    startBleSearchCallback.onSuccess(aVoid);
                }
            }

            @Override
            public void onFailure(uSDKError uSDKError) {
                if (startBleSearchCallback != null){
                    startBleSearchCallback.onFailure(PackUsdkHelper.convertErrorToDelegate(uSDKError));
                }
            }
        });
    }
}
