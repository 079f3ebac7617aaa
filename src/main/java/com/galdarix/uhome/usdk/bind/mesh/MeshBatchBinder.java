/*
 * Binds a list of BLE mesh devices one at a time through a single shared instance.
 * bindBleMeshDevices validates the request and claims the binding flag so only one batch runs at a
 * time. It then copies the devices into a queue. bindNextDevice pops one device, runs a
 * MeshBindTask for it, and on success or failure reports progress and moves on. When the queue is
 * empty the caller's completionHandler gets RET_USDK_OK, and resetState clears the batch state so
 * a new batch can start.
 */
package com.galdarix.uhome.usdk.bind.mesh;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.mesh.api.model.NodeRelayParam;
import com.galdarix.uhome.mesh.bridge.RtkCoreMeshWrapper;
import com.galdarix.uhome.usdk.api.BLEMeshFeatureState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BLEMeshBatchBindInfo;
import com.galdarix.uhome.usdk.bind.BLEMeshBindInfo;
import com.galdarix.uhome.usdk.bind.BLEMeshBindProgressInfo;
import com.galdarix.uhome.usdk.bind.BindCallbackAdapter;
import com.galdarix.uhome.usdk.bind.IBindBLEMeshDevicesCallback;
import com.galdarix.uhome.usdk.bind.MeshBindTask;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as both the batch binder entry point and its own progress and completion callback,
 * forwarding each event to the caller's callback.
 */
public class MeshBatchBinder implements IBindBLEMeshDevicesCallback,
        com.galdarix.uhome.usdk.bind.MeshBatchBinder {

    /**
     * Set by compareAndSet when a batch starts and cleared in resetState; it keeps batches from
     * overlapping.
     */
    private final AtomicBoolean binding = new AtomicBoolean(false);
    private BLEMeshBatchBindInfo bindInfo;
    private IBindBLEMeshDevicesCallback callback;
    /**
     * Devices still to bind; the queue is built from bindInfo at start and nulled on reset.
     */
    private LinkedList<ConfigurableDevice> pendingDevices;

    /**
     * Raised after each successful bind and read for logging; it returns to 0 on start and on
     * reset.
     */
    private int bindIndex = 0;
    private int batchLevel; // 按批次

    /**
     * Private so the only instance is the one in SingletonHolder.
     */
    private MeshBatchBinder() {
    }

    /**
     * The holder class is initialized on the first call, so the JVM creates the instance lazily
     * during class initialization.
     */
    public static MeshBatchBinder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void bindBleMeshDevices(BLEMeshBatchBindInfo bindInfo, IBindBLEMeshDevicesCallback callback) {

        // Invalid input is answered through the callback without touching the binding flag.
        uSDKError error = validateBindInfo(bindInfo);
        if (error != uSDKError.RET_USDK_OK) {
            callback.completionHandler(error);
            return;
        }

        // compareAndSet lets only one caller start a batch. A call made while a batch runs gets
        // ERR_USDK_DEVICE_IS_IN_BINDING and leaves the running batch's fields untouched.
        if (binding.compareAndSet(false, true)) {
            this.bindInfo = bindInfo;
            this.callback = callback;
            initBinding();
        } else {
            error = ErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING.toError();
            callback.completionHandler(error);
        }
    }

    private uSDKError validateBindInfo(BLEMeshBatchBindInfo bindInfo) {
        // One error object is built up front, and only its description differs between the failed
        // checks.
        final uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();

        if (bindInfo == null) {
            error.setDescription("bindInfo is null!");
            uSDKLogger.e("MeshBatchBind: bindInfo is null!");
            return error;
        }

        List<ConfigurableDevice> devices = bindInfo.getDevices();
        if (devices == null || devices.size() == 0) {
            error.setDescription("devices is null or empty!");
            uSDKLogger.e("MeshBatchBind: devices is null or empty!");
            return error;
        }

        double secs = bindInfo.getTimeoutInterval();
        // Both bounds are inclusive: 30 and 180 pass, while 29.9 and 180.5 fail.
        if (secs < 30 || secs > 180) {
            String message = "timeoutInterval = " + secs + " is out of range [30, 180]!";
            error.setDescription(message);
            uSDKLogger.e("MeshBatchBind: %s", message);
            return error;
        }

        return uSDKError.RET_USDK_OK;
    }

    private void initBinding() {
        bindIndex = 0;
        batchLevel = calculateBatchLevel();
        // resetState nulls the queue, so each batch builds a fresh copy; the copy keeps
        // removeFirst from changing the caller's list.
        if (pendingDevices == null) {
            pendingDevices = new LinkedList<>(bindInfo.getDevices());
        }

        bindNextDevice();
    }

    private int calculateBatchLevel() {
        int oldCount = 0;
        // Mesh devices the manager already knows are added to the new ones when the level is
        // picked.
        ArrayList<uSDKDevice> devices = uSDKDeviceManager.getSingleInstance().getDeviceList();
        if (devices != null && !devices.isEmpty()) {
            oldCount = countOldMeshDevices(devices);
        }

        int count = bindInfo.getDevices().size() + oldCount;
        uSDKLogger.d("MeshBatchBind: mesh total count = %d, oldCount = %d", count, oldCount);

        // Levels step every 20 devices. For example, 15 new plus 10 existing gives 25, which is
        // level 2. Anything above 100 stays at level 6.
        if (count <= 20) {
            return 1;
        } else if (count <= 40) {
            return 2;
        } else if (count <= 60) {
            return 3;
        } else if (count <= 80) {
            return 4;
        } else if (count <= 100) {
            return 5;
        } else {
            return 6;
        }
    }

    private int countOldMeshDevices(ArrayList<uSDKDevice> devices) {
        int count = 0;
        for (uSDKDevice device : devices) {
            // Counts only BLE mesh devices without Wi-Fi that are not groups.
            if (DeviceChannel.isBleMeshNoWifi(device.getChannel())
                    && !device.isGroup()) {
                count++;
            }
        }
        return count;
    }

    private void bindNextDevice() {

        ConfigurableDevice device = pollNextDevice();
        // An empty queue ends the batch with RET_USDK_OK, whatever the individual devices
        // returned.
        if (device == null) {
            completionHandler(uSDKError.RET_USDK_OK);
            return;
        }

        uSDKLogger.d("MeshBatchBind: start mesh bind device = %s, size = %d", device.getBleDevId(), pendingDevices.size());

        final long startTime = System.currentTimeMillis();
        // This local bindInfo shadows the field, so the timeout and csNode are read through
        // this.bindInfo.
        BLEMeshBindInfo bindInfo = new BLEMeshBindInfo.Builder()
                .setConfigurableDevice(device)
                .timeout(this.bindInfo.getTimeoutInterval())
                .csNode(this.bindInfo.getCsNode())
                .build();
        MeshBindTask task = new MeshBindTask(bindInfo);

        // Each device's callback starts the next bind, so devices are bound strictly one after
        // another.
        task.bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder holder) {
                onDeviceFound(holder);
            }

            public void onDeviceFound(uSDKDeviceHolder holder) {
                // Cost is milliseconds since this device's bind started and is logged as seconds,
                // e.g. 2350 ms shows as 2.35s.
                final long cost = System.currentTimeMillis() - startTime;

                uSDKLogger.d("MeshBatchBind: device<%s> cost = %.2fs, index = %d",
                        holder.getDevice().getDeviceId(),
                        (double) cost / 1000,
                        bindIndex);

                BLEMeshBindProgressInfo progressInfo = new BLEMeshBindProgressInfo(device, uSDKError.RET_USDK_OK, cost);
                progressNotify(progressInfo);
                bindNextDevice();
                bindIndex++;
            }

            @Override
            public void onFailure(uSDKError error) {
                // A failure carries no cost, is reported as progress, and does not stop the batch.
                BLEMeshBindProgressInfo progressInfo = new BLEMeshBindProgressInfo(device, error);
                progressNotify(progressInfo);
                bindNextDevice();
            }
        });
    }

    private ConfigurableDevice pollNextDevice() {
        // Returns null on an empty queue so bindNextDevice can end the batch.
        if (pendingDevices.isEmpty()) {
            return null;
        }
        return pendingDevices.removeFirst();
    }

    private void onDeviceBound(uSDKDeviceHolder deviceHolder) {

        final uSDKDevice device = deviceHolder.getDevice();
        // Without a device the relay step is skipped and the batch moves on.
        if (device == null) {
            bindNextDevice();
            uSDKLogger.w("MeshBatchBind: BLEMeshChannel is null of device<%s>", deviceHolder.getDeviceId());
            return;
        }

        // 关闭中继
        closeRelayFeature(device);
    }

    private void closeProxyFeature(final uSDKDevice device) {
        final String deviceId = device.getDeviceId();
        // On success it goes on to disable relay; on failure it skips the relay step and moves to
        // the next device.
        RtkCoreMeshWrapper.getInstance().setCfgProxy(
                (short) device.getMeshElementAddr(),
                BLEMeshFeatureState.FeatureStateDisable.getValue(),
                new ICallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        closeRelayFeature(device);
                        uSDKLogger.d("MeshBatchBind: close node<%s> proxy feature success!", deviceId);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        bindNextDevice();
                        uSDKLogger.w("MeshBatchBind: close node<%s> proxy feature fail %s!",
                                deviceId, error);
                    }
                });
    }

    private void closeRelayFeature(final uSDKDevice device) {
        final String deviceId = device.getDeviceId();
        // Either outcome moves to the next device, so a failed relay change only logs a warning;
        // the element address is cast to short for the mesh call.
        RtkCoreMeshWrapper.getInstance().setCfgRelay(
                (short) device.getMeshElementAddr(),
                new NodeRelayParam(BLEMeshFeatureState.FeatureStateDisable.getValue()),
                new ICallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        bindNextDevice();
                        uSDKLogger.d("MeshBatchBind: close node<%s> relay feature success!", deviceId);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        bindNextDevice();
                        uSDKLogger.w("MeshBatchBind: close node<%s> relay feature fail %s!",
                                deviceId, error);
                    }
                });
    }

    @Override
    public void progressNotify(BLEMeshBindProgressInfo progressInfo) {
        uSDKLogger.d("MeshBatchBind: device<%s> result %s",
                progressInfo.getDevice().getBleDevId(),
                progressInfo.getError());

        // The null check covers calls that arrive after resetState has cleared the callback.
        if (callback != null) {
            callback.progressNotify(progressInfo);
        }
    }

    @Override
    public void completionHandler(uSDKError error) {
        // The caller is told first, before resetState clears the callback and frees the binding
        // flag for the next batch.
        if (callback != null) {
            callback.completionHandler(error);
        }
        resetState();
    }

    /**
     * Clears all per-batch state except batchLevel, which initBinding recomputes at the next
     * start.
     */
    private void resetState() {
        bindIndex = 0;
        binding.set(false);
        bindInfo = null;
        callback = null;
        pendingDevices = null;
    }

    private static class SingletonHolder {
        private static final MeshBatchBinder INSTANCE = new MeshBatchBinder();
    }
}
