/*
 * Base for per-device group tasks: run checks the sub-device and, if it passes, calls the
 * subclass's doExecute, re-queuing itself while the device is not yet connected. Results go to the
 * GroupProgressCallback through reportProgress, and isTimeout asks the same listener. Static
 * helpers choose which control device of a uSDKDevice to use locally, in a fixed preference order,
 * and work out the id to send for it.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.usdk.api.MeshController;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.exception.ApiException;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

abstract class GroupTask implements Runnable {
    private static final int MAX_RETRY = 10;

    private final String groupId;
    private int groupAddr;
    private final int channel;
    private final uSDKDevice device;
    private final GroupProgressCallback listener;
    private final AtomicInteger retryCount = new AtomicInteger();

    GroupTask(String groupId, int channel, uSDKDevice device,
              GroupProgressCallback listener) {
        this.groupId = groupId;
        this.channel = channel;
        this.device = device;
        this.listener = listener;
    }

    void setGroupAddr(int groupAddr){
        this.groupAddr = groupAddr;
    }

    int getGroupAddr(){
        return this.groupAddr;
    }

    /**
     * The channel given at construction; the dispatcher passes the group device's channel.
     */
    int getChannel2() {
        return this.channel;
    }

    String getGroupId() {
        return this.groupId;
    }

    protected int getElementAddr() {
        int elementAddr = device.getMeshElementAddr();
        // A negative address is only logged and is still returned.
        if( elementAddr < 0) {
            uSDKLogger.w("Mesh group: device<%s> elementAddr=%s", device.getDeviceId(), elementAddr);
        }
        return elementAddr;
    }

    protected uSDKError validateDevice() {
        if (device == null) {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            error.setDescription("to the group device not found!");
            return error;
        }
        // A sub-device that is itself a group is rejected with this error.
        if (device.isGroup()) {
            return ErrorConst.ERR_USDK_IS_NOT_GROUP_DEVICE.toError();
        }
        // Only connected or ready devices pass; any other state makes run re-queue the task.
        if (uSDKDeviceStatusConst.STATUS_CONNECTED != device.getStatus()
                && uSDKDeviceStatusConst.STATUS_READY != device.getStatus()) {
            return ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError();
        }
        return uSDKError.RET_USDK_OK;
    }

    @Override
    public void run() {
        uSDKError error = validateDevice();
        // validateDevice returns the RET_USDK_OK constant itself on success, so the identity check
        // matches it.
        if (uSDKError.RET_USDK_OK == error) {
            doExecute();
        } else if (error.sameAs(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED)) {
            // retryCount reaches 1 through 9 on re-queues and the tenth failed check reports
            // ERR_USDK_DEVICE_NOT_CONNECTED, giving ten checks in total.
            if (retryCount.incrementAndGet() < MAX_RETRY) {
                // Re-queues this same task object with a delay argument of 1, so its counter
                // carries over.
                uSDKAsyncTask.execute(GroupTask.this, 1L);
            } else {
                reportProgress(error);
            }
        } else {
            reportProgress(error);
        }
    }

    protected String getDeviceId() {
        return device != null ? device.getDeviceId() : "";
    }

    protected uSDKDevice getDevice() {
        return device;
    }

    protected abstract void doExecute();

    protected void reportProgress(uSDKError error) {
        // Without a listener results are dropped and isTimeout is always false.
        if (listener != null) {
            listener.onProgress(device, error);
        }
    }

    protected boolean isTimeout() {
        return listener != null && listener.isTimeout();
    }

    static AbsControlDevice selectLocalDevice(uSDKDevice device) {
        List<AbsControlDevice> devices = device.getControlDeviceList();
        // A device with no control devices is an internal error rather than a not-local one.
        if (devices == null || devices.isEmpty()) {
            throw new ApiException(ErrorConst.ERR_INTERNAL.toError());
        }
        AbsControlDevice localDevice = pickLocalDevice(devices);
        if (localDevice != null) {
            return localDevice;
        }
        throw new ApiException(ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL.toError());
    }

    private static AbsControlDevice pickLocalDevice(List<AbsControlDevice> devices) {
        // Preference order is LAN device, then Wi-Fi mesh gateway, then BLE mesh; each must be
        // connected or ready, and BLE mesh also needs an enabled mesh handler.
        AbsControlDevice lanDevice = findByClass(devices, LocalDevice.class);
        if (lanDevice != null && isOnline(lanDevice)) {
            return lanDevice;
        }

        AbsControlDevice wifiMesh = findByClass(devices, LocalGatewayDevice.class);
        if (wifiMesh != null && isOnline(wifiMesh)) {
            return wifiMesh;
        }

        AbsControlDevice bleMesh = findByClass(devices, BleMeshDevice.class);
        if (bleMesh != null && isOnline(bleMesh) && isCloudReady()) {
            return bleMesh;
        }

        return null;
    }

    static boolean isCloudReady() {
        MeshController meshHandler = uSDKDeviceManager.getSingleInstance().getMeshHandler();
        return meshHandler != null && meshHandler.isEnabled();
    }

    static AbsControlDevice findByClass(List<AbsControlDevice> devices, Class<? extends AbsControlDevice> type) {
        for (AbsControlDevice item : devices) {
            // Exact class match, so subclasses of the requested type are not found.
            if (item.getClass() == type) {
                return item;
            }
        }

        return null;
    }

    static String getLocalDevId(AbsControlDevice device) {
        if (device == null) {
            return "";
        }

        // For a gateway the id comes from one of its sub-devices, not the gateway itself, and is
        // empty when it has none.
        if (device instanceof LocalGatewayDevice) {
            LocalDevice localDevice = findReadySubDevice((LocalGatewayDevice) device);
            return localDevice != null ? localDevice.getDevId() : "";
        }

        return device.getDevId();
    }

    static boolean isOnline(AbsControlDevice device) {
        DeviceStatus status = device.getDeviceStatus();
        return status == DeviceStatus.STATUS_CONNECTED || status == DeviceStatus.STATUS_READY;
    }

    static LocalDevice findReadySubDevice(LocalGatewayDevice gw) {
        List<LocalDevice> subs = gw.subscribeSearch();
        if (subs.isEmpty()) {
            return null;
        }
        LocalDevice subDevice = null;
        for (LocalDevice item : subs) {
            DeviceStatus s = item.getDeviceStatus();
            if (s == DeviceStatus.STATUS_READY || s == DeviceStatus.STATUS_CONNECTED) {
                subDevice = item;
                break;
            }
        }
        // Prefers the first ready or connected sub-device, else falls back to the first in the
        // list whatever its state.
        return subDevice != null ? subDevice : subs.get(0);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + Integer.toHexString(hashCode());
    }
}
