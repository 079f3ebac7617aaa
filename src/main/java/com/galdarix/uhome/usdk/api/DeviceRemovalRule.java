/*
 * Trims the list of control-channel entries attached to one uSDKDevice. It removes local, gateway,
 * mesh or BLE entries that the current conditions rule out, and subclasses add a rule name and the
 * ControlFilter logic. Each prune method edits the passed list in place and removes at most one
 * entry per class, found through findDeviceByType, so the order of calls decides which checks
 * still see which entries. A CloudDevice entry being present is taken as the sign of a cloud
 * session, and online means READY or CONNECTED. The running flag and integer status are atomics,
 * so start and stop each switch the flag exactly once.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.control.noumenon.api.NoumenonDevice;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.api.interfaces.ControlFilter;
import com.galdarix.uhome.usdk.base.api.DevProtocolType;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.service.AppMonitor;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.service.ScreenMonitor;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

abstract class DeviceRemovalRule implements ControlFilter {

    /**
     * Switched only through start and stop; while it is true, removePositiveBleDevice keeps a BLE
     * entry even when cloud or local is online.
     */
    protected AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Opaque integer that callers set and read; nothing in this class gives its values a meaning.
     */
    protected AtomicInteger status = new AtomicInteger(0);

    public abstract String getRuleName();

    void setStatus(int status) {
        this.status.set(status);
    }

    int getStatus() {
        return this.status.get();
    }

    /**
     * Returns true only for the call that turns the flag from false to true; a second start
     * without a stop returns false and changes nothing.
     */
    boolean start() {
        return running.compareAndSet(false, true);
    }

    /**
     * Returns true only when the flag was true, so repeated stops after the first return false.
     */
    boolean stop() {
        return running.compareAndSet(true, false);
    }

    boolean isRunning() {
        return running.get();
    }

    /**
     * Builds a new list holding the LocalDevice entry only when the SDK token is non-empty, device
     * is non-null, that entry exists with a non-null uplus id, and the device allows local
     * control; in every other case the list is empty, and the input list is never modified.
     */
    protected List<AbsControlDevice> selectLocalDevices(uSDKDevice device, List<AbsControlDevice> controlDeviceList) {
        List<AbsControlDevice> list = new ArrayList<>();
        if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken()) || device == null) {
            return list;
        }

        AbsControlDevice localDevice = findDeviceByType(LocalDevice.class, controlDeviceList);
        if (localDevice == null) {
            return list;
        }
        if (localDevice.getUplusId() == null) {
            return list;
        }
        if (device.isLocalControlAllowed()) {
            list.add(localDevice);
        }
        return list;
    }

    /**
     * Returns the first non-null entry whose runtime class equals classType exactly, so subclasses
     * are not matched; a null argument logs a warning and returns null, as does a list with no
     * match.
     */
    protected AbsControlDevice findDeviceByType(Class<? extends AbsControlDevice> classType,
            List<AbsControlDevice> controlDeviceList) {
        if (classType == null || controlDeviceList == null) {
            uSDKLogger.w("getControlDeviceWithType with classType=" + classType + " controlDeviceList="
                    + controlDeviceList);
            return null;
        }
        AbsControlDevice device = null;
        for (AbsControlDevice controlDevice : controlDeviceList) {
            if (controlDevice != null && controlDevice.getClass().equals(classType)) {

                device = controlDevice;
                break;
            } else {
                // Keeps the result null when the loop ends without a match, because a match breaks
                // out before this branch can clear it.
                device = null;
            }
        }
        return device;
    }

    /**
     * Removes only the first LocalDevice, matched with instanceof so subclasses count, that is
     * busy and not online; a busy local entry that is still READY or CONNECTED stays.
     */
    protected void removeBusyLocalDevice(List<AbsControlDevice> list) {
        AbsControlDevice busyLocalDevice = null;
        for (AbsControlDevice device : list) {
            if (device instanceof LocalDevice && device.isBusy() && !this.isDeviceOnline(device)) {

                busyLocalDevice = device;
                break;
            } else {
                busyLocalDevice = null;
            }
        }
        if (busyLocalDevice == null) {
            return;
        }

        uSDKLogger.d("remove busy device = ", busyLocalDevice);
        list.remove(busyLocalDevice);
    }

    /**
     * 移除多余的不满足条件的控制设备
     */
    protected void pruneDevices(uSDKDevice device, List<AbsControlDevice> controlDeviceList) {
        // Busy removal runs first, so when it drops a plain LocalDevice the two later local checks
        // find none and return without doing anything.
        removeBusyLocalDevice(controlDeviceList);
        pruneReducedLocalDevice(device, controlDeviceList);
        pruneNoTokenLocalDevice(device, controlDeviceList);
    }

    /**
     * Drops the BleMeshDevice entry when no CloudDevice entry is in the list, whatever the mesh
     * entry's own status.
     */
    protected void pruneMeshDevices(uSDKDevice device, List<AbsControlDevice> controlDeviceList) {
        AbsControlDevice meshDevice = findDeviceByType(BleMeshDevice.class, controlDeviceList);
        if (meshDevice == null) {
            return;
        }

        boolean hasCloudDevice = hasCloudDevice(controlDeviceList);
        if (!hasCloudDevice) {
            uSDKLogger.d("remove no token mesh device<%s>", meshDevice.getDevId());
            controlDeviceList.remove(meshDevice);
        }

        if (!isDeviceOfTypeOnline(controlDeviceList, LocalDevice.class)
                && !isDeviceOfTypeOnline(controlDeviceList, CloudDevice.class)
                && !isDeviceOfTypeOnline(controlDeviceList, LocalGatewayDevice.class)) {
            isDeviceOfTypeOnline(controlDeviceList, NoumenonDevice.class);
        }
    }

    /**
     * All BLE pruning is delegated; device must be non-null once a LocalBleDevice2 entry is
     * present, since its ids are read there.
     */
    protected void pruneBleDevices(uSDKDevice device, List<AbsControlDevice> controlDeviceList) {
        removeStaleBleDevices(device, controlDeviceList);
    }

    /**
     * Same rule as for mesh: a LocalGatewayDevice stays only while a CloudDevice entry is in the
     * list.
     */
    protected void pruneLocalDevice(List<AbsControlDevice> controlDeviceList) {
        AbsControlDevice localGatewayDevice = findDeviceByType(LocalGatewayDevice.class, controlDeviceList);
        if (localGatewayDevice == null) {
            return;
        }

        boolean hasCloudDevice = hasCloudDevice(controlDeviceList);
        if (!hasCloudDevice) {
            uSDKLogger.d("remove no token local device<%s>", localGatewayDevice.getDevId());
            controlDeviceList.remove(localGatewayDevice);
        }
    }

    /**
     * 降低负载：APP不在前台或屏幕关闭时，移除EPP协议的局域网控制设备<br />
     */
    private void pruneReducedLocalDevice(uSDKDevice device, List<AbsControlDevice> controlDeviceList) {
        // Keep-local-online mode turns this load reduction off entirely.
        if (uSDKDeviceManager.getSingleInstance().isKeepLocalOnline()) {
            return;
        }
        // Pruning goes on when the app is in the background or the screen is off; for example,
        // foreground with the screen off still removes the entry.
        if (AppMonitor.getSingleInstance().isForeground() && ScreenMonitor.getSingleInstance().isScreenOn()) {
            return;
        }

        LocalDevice localDevice = (LocalDevice) findDeviceByType(LocalDevice.class, controlDeviceList);
        if (localDevice == null) {
            return;
        }
        // Only a local entry whose initFields() reports DEV_PROT_EPP is removed; local entries on
        // other protocols stay even in the background.
        if (localDevice.initFields() != DevProtocolType.DEV_PROT_EPP) {
            return;
        }

        controlDeviceList.remove(localDevice);
        uSDKLogger.d("loadReduction to the local control dev status=" + localDevice.getDeviceStatus());
    }

    private void pruneNoTokenLocalDevice(uSDKDevice device, List<AbsControlDevice> controlDeviceList) {
        LocalDevice localDevice = (LocalDevice) findDeviceByType(LocalDevice.class, controlDeviceList);
        if (localDevice == null) {
            return;
        }
        // A security version of 0 keeps the local entry whether or not a cloud entry exists.
        if (localDevice.getSecurityVersion() == 0) {
            return;
        }

        if (device.isComplexDevice()) {
            return;
        }

        /**
         * uSDKDevice不在线时不做判断
         */
        if (device.getStatus() == uSDKDeviceStatusConst.STATUS_UNCONNECT) {
            return;
        }

        boolean hasCloudDevice = hasCloudDevice(controlDeviceList);
        if (!hasCloudDevice) {
            uSDKLogger.d("remove no token local device<%s>", localDevice.getDevId());
            controlDeviceList.remove(localDevice);
        }
    }

    /**
     * Checks run in a fixed order, and the first one that decides returns. A keep result
     * (production test mode, keep-connection, fat scale, care, door lock) therefore shields the
     * entry from every later removal. Bluetooth being off and the no-cloud check come first and
     * override those keeps.
     */
    protected void removeStaleBleDevices(uSDKDevice device, List<AbsControlDevice> controlDeviceList) {
        AbsControlDevice absControlDevice = findDeviceByType(LocalBleDevice2.class, controlDeviceList);
        if (absControlDevice == null) {
            return;
        }
        // Bluetooth being off removes the BLE entry before any info lookup, ahead of every keep
        // rule below.
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.d("blue tooth is not enable so remove ble device<%s|%s>", absControlDevice.getDevId(),
                    absControlDevice.getDeviceStatus());
            controlDeviceList.remove(absControlDevice);
            return;
        }
        // The info lookup uses the temporary id and the device id; when it returns null, the
        // channel checks below are skipped and only the cloud, positive and search checks apply.
        UHomeDeviceInfo mDeviceInfo = UHomeDeviceManager.getInstance().getInfoById(device.getDeviceTmpId(),
                device.getDeviceId(), "");

        if (mDeviceInfo != null && mDeviceInfo.getDeviceInfo().getBleInfo().isProdTestMode()) {
            uSDKLogger.d("production test mode keep connected %s %s", device.getDeviceId(), device.getDeviceTmpId());
            return;
        }

        // 需要保持蓝牙连接的设备不移除
        if (mDeviceInfo != null && device.needKeepBleConnection()) {
            return;
        }

        // 没有云控设备且蓝牙设备无控制状态时移除
        AbsControlDevice cloudDevice = findDeviceByType(CloudDevice.class, controlDeviceList);
        // This runs before the channel checks, so with no CloudDevice entry and control state
        // NONE, even a fat scale or door lock loses its BLE entry.
        if (cloudDevice == null
                && absControlDevice.getControlState() == DeviceControlState.NONE) {
            uSDKLogger.d("no token ble device<%s|%s>", absControlDevice.getDevId(), absControlDevice.getDeviceStatus());
            controlDeviceList.remove(absControlDevice);
            return;
        }

        // 有设备信息时按通道和配置判断
        if (mDeviceInfo != null) {
            DeviceInfo deviceInfo = mDeviceInfo.getDeviceInfo();
            uSDKLogger.d("rmNoNeedBleConnect %s %s", mDeviceInfo, mDeviceInfo.getDeviceInfo().getBleInfo()
                    .getAccessoryWifi());

            /* 蓝牙秤不移除 */
            if (DeviceChannel.isBleFatScale(deviceInfo.getChannel())) {
                return;
            }

            if (device.isBleNeedCare()) {
                uSDKLogger.d("do not remove subscribe ble device<%s>.", device.getDeviceId());
                return;
            }

            // 只有蓝牙通道且非自动连接 才移除
            if (mDeviceInfo.isPureBLEDevice() && deviceInfo.getBleInfo().getIsAutoConnect() == 0) {
                controlDeviceList.remove(absControlDevice);
                uSDKLogger.d("remove non-automatic ble device <%s>!", absControlDevice.getDevId());
                return;
            }

            // 蓝牙门锁或已订阅的设备不移除
            String did = device.getDeviceId();
            if (DeviceChannel.isBleDoorLock(deviceInfo.getChannel()) || device.isBleNeedCare()) {
                uSDKLogger.d("Device[%s] is BleDoor[channel=%d] or BleCare[%b].", did, deviceInfo.getChannel(),
                        device.isBleNeedCare());
                return;
            }
        }

        // 本地或云端在线时移除蓝牙设备
        if (removePositiveBleDevice(device, absControlDevice, controlDeviceList)) {
            uSDKLogger.d("remove about positive <%s|%s>", absControlDevice.getDevId(),
                    absControlDevice.getDeviceStatus());
            return;
        }

        // 未搜索到且不在线的蓝牙设备移除
        if (SearchManager.getInstance().getBleDevice(device.getDeviceId()) == null && !isDeviceOnline(absControlDevice)
                && absControlDevice.getErrNo() != -23019) {
            uSDKLogger.d("not find %s so remove ble device<%s|%s>", device.getDeviceId(), absControlDevice.getDevId(),
                    absControlDevice.getDeviceStatus());
            controlDeviceList.remove(absControlDevice);
        }
    }

    /**
     * Removes bleDevice and returns true only while this rule is not running and the CloudDevice
     * or LocalDevice entry is online; a missing entry counts as offline.
     */
    protected boolean removePositiveBleDevice(uSDKDevice device, AbsControlDevice bleDevice,
            List<AbsControlDevice> controlDeviceList) {
        AbsControlDevice localDevice = findDeviceByType(LocalDevice.class, controlDeviceList);
        AbsControlDevice cloudDevice = findDeviceByType(CloudDevice.class, controlDeviceList);
        if (!running.get() && (isDeviceOnline(cloudDevice) || isDeviceOnline(localDevice))) {
            uSDKLogger.d("local or cloud is positive state so remove ble device<%s|%s>", bleDevice.getDevId(),
                    bleDevice.getDeviceStatus());
            controlDeviceList.remove(bleDevice);
            return true;
        }
        uSDKLogger.d("local or cloud is positive return false device<%s|%s>", bleDevice.getDevId(),
                bleDevice.getDeviceStatus());
        return false;
    }

    /**
     * Checks presence only, so an offline CloudDevice entry still counts as having cloud.
     */
    protected boolean hasCloudDevice(List<AbsControlDevice> controlDeviceList) {
        return findDeviceByType(CloudDevice.class, controlDeviceList) != null;
    }

    /**
     * Returns false for a null or empty list or when no entry of exactly this class exists;
     * otherwise returns that entry's online state.
     */
    protected boolean isDeviceOfTypeOnline(List<AbsControlDevice> controlDeviceList,
            Class<? extends AbsControlDevice> clazz) {
        if (controlDeviceList == null || controlDeviceList.size() == 0) {
            return false;
        }
        AbsControlDevice device = findDeviceByType(clazz, controlDeviceList);
        if (device == null) {
            return false;
        }
        return isDeviceOnline(device);
    }

    /**
     * Online means READY or CONNECTED; null or any other status counts as offline.
     */
    protected boolean isDeviceOnline(AbsControlDevice device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceStatus() == DeviceStatus.STATUS_READY
                || device.getDeviceStatus() == DeviceStatus.STATUS_CONNECTED;
    }

    /**
     * Builds one log line such as "rule:X  [type, status],[type, status]," with the trailing comma
     * left in; the list must be non-null.
     */
    protected String describeDevices(List<AbsControlDevice> controlDeviceList) {
        StringBuilder builder = new StringBuilder();
        builder.append("rule:");
        builder.append(getRuleName());
        builder.append("  ");
        for (AbsControlDevice device : controlDeviceList) {
            builder.append("[");
            builder.append(device.getDeviceType2());
            builder.append(", ");
            builder.append(device.getDeviceStatus());
            builder.append("],");
        }
        return builder.toString();
    }
}
