/*
 * Puts a device, found by its temporary id, into production-test mode over BLE, and takes it out
 * again. enterProductionTest claims the running flag, checks the device's configurable info, then
 * either creates and binds a new BLE device or reuses an existing one. ConnectionWaiter waits up
 * to five seconds for LocalBleDevice2 control info. A non-local device then also needs
 * connectNeedPropertiesSync. Results reach the stored callback through succeed or failWithError,
 * which both clear running. BLE mode is set to 1 on entry and back to 0 on failure or exit.
 * isLocalDevice is shared with exitProductionTest.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.usdk.api.interfaces.ControlInfoListener;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProductionTestImpl implements ProductionTestService {

    private static final String TAG = "ProductionTestManager";

    /**
     * Each call makes a new instance, so ProductionTestService.getInstance gives callers separate
     * running flags and listener sets.
     */
    public static ProductionTestService create() {
        return new ProductionTestImpl();
    }

    /**
     * Filled on each successful entry and emptied by exitProductionTest. Being a HashSet, it drops
     * duplicate listeners.
     */
    private final Set<DeviceListener> listeners = new HashSet<>();

    public void addListener(DeviceListener listener) {
        listeners.add(listener);
    }

    /**
     * Set by the most recent entry. exitProductionTest uses it whichever device it is given.
     */
    private boolean isLocalDevice;

    private final AtomicBoolean running = new AtomicBoolean(false);

    private ICallback<uSDKDevice> callback;

    @Override
    public void enterProductionTest(String deviceTmpId, DeviceListener listener,
                                        final ICallback<uSDKDevice> callback) {
        // The callback is invoked directly on these early paths, so it must not be null.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            callback.onFailure(ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        if (running.get()) {
            callback.onFailure(ErrorConst.ERR_USDK_PROD_TEST_MODE_OPENING.toError());
            return;
        }
        // The earlier get is only a fast path. This compareAndSet is what lets a single caller
        // store its callback.
        if (running.compareAndSet(false, true)) {
            this.callback = callback;
        } else {
            callback.onFailure(ErrorConst.ERR_USDK_PROD_TEST_MODE_OPENING.toError());
            return;
        }
        connectByTmpId(deviceTmpId, listener);
    }

    private void connectByTmpId(String deviceTmpId, DeviceListener listener) {
        UHomeDeviceManager manager = UHomeDeviceManager.getInstance();
        UHomeDeviceInfo deviceInfo = manager.getInfoByDeviceTmpId(deviceTmpId);
        if (deviceInfo == null) {
            failWith(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }
        uSDKLogger.d("%s: deviceInfo = %s", TAG, deviceInfo);
        ConfigurableDeviceInfo configurableInfo = deviceInfo.getConfigurableInfo();
        if (configurableInfo == null) {
            failWith(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }
        // Entry needs a config status of 1 and an isNeedAuth value other than 1. Both failures
        // report not-config-state.
        if (configurableInfo.getConfigStatus() != 1) {
            failWith(ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE);
            return;
        }
        if (configurableInfo.getIsNeedAuth() == 1) {
            failWith(ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE);
            return;
        }
        // The registry is looked up by the temporary id, not the device id.
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceTmpId);
        // A device subscribed to quick link is refused with NOT_SUPPORT plus a failure reason.
        if (device != null && device.isQuickLinkSubscribed()) {
            uSDKError error = ErrorConst.ERR_USDK_NOT_SUPPORT.toError();
            error.setFailureReason("快联订阅状态下不支持");
            failWithError(error);
            return;
        }
        if (device == null) {
            createBleDevice(deviceInfo, listener);
        } else {
            connectExistingDevice(deviceInfo, device, listener);
        }
    }

    /**
     * The call blocks. On failure, BLE mode is set back to 0 so the device leaves test mode.
     */
    private void connectNeedProps(uSDKDevice device, DeviceListener listener) {
        uSDKError error = device.connectNeedPropertiesSync();
        uSDKLogger.d("%s: connectNeedPropertiesSync %s!", TAG, error);
        if (error.sameAs(uSDKError.RET_USDK_OK)) {
            succeed(device, listener);
        } else {
            device.getUHomeDeviceInfo().getDeviceInfo().getBleInfo().setMode(0);
            failWithError(error);
        }
    }

    /**
     * Builds base info from mac, uplusId, BLE device id and temporary id, and connects with
     * NET_BLE as the default type.
     */
    private void bindBleDevice(UHomeDeviceInfo deviceInfo, uSDKDevice device) {
        ConfigurableDeviceInfo configurableInfo = deviceInfo.getConfigurableInfo();
        com.galdarix.uhome.usdk.api.DeviceBaseInfo2 baseInfo = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(
                deviceInfo.getMac(), configurableInfo.getUplusId(), configurableInfo.getBleDevId(),
                deviceInfo.getDeviceTmpId());
        DeviceRegistry.getInstance().connectDevice(device, baseInfo,
                uSDKDeviceNetTypeConst.NET_BLE);
    }

    /**
     * Mode 1 and the waiter are set before binding, so control info raised during the bind reaches
     * the waiter.
     */
    private void createBleDevice(final UHomeDeviceInfo deviceInfo, DeviceListener listener) {
        DeviceRegistry host = DeviceRegistry.getInstance();
        uSDKDevice device = host.createDevice(deviceInfo.getDeviceId(),
                deviceInfo.getDeviceTmpId(), deviceInfo.getMac(),
                deviceInfo.getConfigurableInfo().getUplusId());
        uSDKLogger.d("%s: create new device %s!", TAG, device);
        isLocalDevice = device.isLocalDevice();
        DeviceInfo.BleInfo bleInfo = deviceInfo.getDeviceInfo().getBleInfo();
        bleInfo.setMode(1);
        device.setDeviceCallback(new ConnectionWaiter(device, listener));
        bindBleDevice(deviceInfo, device);
    }

    private void connectExistingDevice(UHomeDeviceInfo deviceInfo, uSDKDevice device,
                                       DeviceListener listener) {
        isLocalDevice = device.isLocalDevice();
        // If BLE is already among the device's net types there is nothing to wait for. A local
        // device succeeds at once, and others only fetch the needed properties.
        boolean isBleInited = device.isNetTypeContain(uSDKDeviceNetTypeConst.NET_BLE);
        DeviceInfo.BleInfo bleInfo = deviceInfo.getDeviceInfo().getBleInfo();
        if (bleInfo.getMode() != 1) {
            bleInfo.setMode(1);
        }
        if (isBleInited) {
            if (isLocalDevice) {
                succeed(device, listener);
            } else {
                connectNeedProps(device, listener);
            }
        } else {
            device.setDeviceCallback(new ConnectionWaiter(device, listener));
            bindBleDevice(deviceInfo, device);
        }
    }

    /**
     * Finishes one connection attempt: either LocalBleDevice2 control info or a five-second
     * timeout. The completed flag lets only the first of the two report. The timer starts in the
     * constructor.
     */
    private class ConnectionWaiter implements ControlInfoListener, Runnable {

        private final AtomicBoolean completed = new AtomicBoolean(false);

        private final uSDKDevice device;

        private final DeviceListener listener;

        private final Timer timeoutTimer;

        ConnectionWaiter(final uSDKDevice device, final DeviceListener listener) {
            this.device = device;
            this.listener = listener;
            this.timeoutTimer = TimeUtil.timer(5L, TimeUnit.SECONDS, this);
        }

        @Override
        public void run() {
            // On timeout the device callback is cleared, BLE mode goes back to 0, and a timeout
            // error is reported.
            if (completed.compareAndSet(false, true)) {
                timeoutTimer.cancel();
                device.setDeviceCallback((ControlInfoListener) null);
                device.getUHomeDeviceInfo().getDeviceInfo().getBleInfo().setMode(0);
                failWithError(ErrorConst.ERR_USDK_TIMEOUT.toError());
            }
        }

        @Override
        public void onControlInfo(final AbsControlDevice controlApi) {
            // Only an exact LocalBleDevice2 class counts. Other control types, including
            // subclasses, keep the wait going.
            if (controlApi.getClass() != LocalBleDevice2.class) {
                return;
            }
            if (completed.compareAndSet(false, true)) {
                if (isLocalDevice) {
                    succeed(device, listener);
                } else {
                    connectNeedProps(device, listener);
                }
                timeoutTimer.cancel();
            }
            // The callback is cleared even when the timeout already won, so later control info is
            // not delivered here.
            device.setDeviceCallback((ControlInfoListener) null);
        }
    }

    private void failWith(ErrorConst error) {
        failWithError(error.toError());
    }

    /**
     * running is cleared before the callback runs, so the callback can start a new entry.
     */
    private void failWithError(uSDKError error) {
        running.set(false);
        callback.onFailure(error);
    }

    /**
     * The listener is attached to the device and tracked only on success, so exitProductionTest
     * can remove it.
     */
    private void succeed(uSDKDevice device, DeviceListener listener) {
        running.set(false);
        callback.onSuccess(device);
        if (listener != null) {
            device.addDeviceListener(listener);
            addListener(listener);
        }
    }

    @Override
    public void exitProductionTest(final uSDKDevice device, final ICallback<Void> callback) {
        if (device == null) {
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        DeviceInfo.BleInfo bleInfo = device.getUHomeDeviceInfo().getDeviceInfo().getBleInfo();
        // Mode 0 means the device is not in test mode. Exit succeeds without disconnecting.
        if (bleInfo.getMode() == 0) {
            callback.onSuccess(null);
            uSDKLogger.d("%s: already exit by production test!", TAG);
            return;
        }
        bleInfo.setMode(0);
        removeListeners(device);
        // Local devices stay connected. Others are disconnected, and success is reported whatever
        // error the disconnect gives.
        if (isLocalDevice) {
            callback.onSuccess(null);
        } else {
            device.disconnect(error -> {
                uSDKLogger.d("%s: disconnect by production test!", TAG);
                callback.onSuccess(null);
            });
        }
    }

    /**
     * Iterator removal lets the set be emptied while looping. Every tracked listener is removed
     * from the given device, even one added during an entry for another device.
     */
    private void removeListeners(uSDKDevice device) {
        for (Iterator<DeviceListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
            DeviceListener listener = iterator.next();
            device.removeDeviceListener(listener);
            iterator.remove();
        }
    }
}
