/*
 * Builds the cached device record from a cloud device notification. handleReceive drops a notify
 * with an empty typeId or of any class other than DeviceCloudAddNotify, then queues
 * applyDeviceInfo under the device id key. applyDeviceInfo finds or creates the UHomeDeviceInfo
 * and copies name, channel, group, mesh, cloud and BLE fields onto it. It then fires an
 * online-change event, a cloud-state event when elementAddr is nonzero, and an update for group
 * devices. Finally it updates DeviceCacheManager unless skipCloudApi is set. The getInstance
 * singleton is built with skipCloudApi false; the public constructor allows an instance that skips
 * the cache write.
 */
package com.galdarix.uhome.control.cloud.handler;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.cloud.api.DeviceCacheManager;
import com.galdarix.uhome.control.cloud.json.notify.DeviceAddNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceCloudAddNotify;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 云端设备信息通知
 */
public class DeviceAddHandler extends NotifyHandler {
    /**
     * Used by splitGroupIds; String.split treats it as a regex, and a comma in a regex is just a
     * literal comma.
     */
    static final String GROUP_ID_SEPARATOR = ",";
    /**
     * When true, applyDeviceInfo skips the final DeviceCacheManager.updateCachedDevice call.
     */
    private final boolean skipCloudApi;

    private static class InstanceHolder {
        private static final DeviceAddHandler instance = new DeviceAddHandler();
    }

    public static DeviceAddHandler getInstance() {
        return DeviceAddHandler.InstanceHolder.instance;
    }

    private DeviceAddHandler() {
        this(false);
    }

    public DeviceAddHandler(boolean skipCloudApi) {
        this.skipCloudApi = skipCloudApi;
    }

    /**
     * handle events of devices added with the cloud
     * the meta information of the device is required to
     * be composed into a cache
     */
    @Override
    public void handleReceive(BasicNotify notify) {
        // The typeId check runs before the class check, so any notify with an empty typeId is
        // dropped with a warning, whatever its class.
        final DeviceAddNotify _notify = (DeviceAddNotify) notify;

        if (TextUtils.isEmpty(_notify.getTypeId())) {
            // ignore this device
            uSDKLogger.w("receive a null typeId device so ignore this device id = %s", _notify.getDevId());
            return;
        }

        // Compares exact classes, so a subclass of DeviceCloudAddNotify is also rejected.
        if (notify.getClass() != DeviceCloudAddNotify.class) {
            uSDKLogger.e("notify cloud device added with wrong Type %s", notify.getClass().getSimpleName());
            return;
        }
        final DeviceCloudAddNotify cloudAddNotify = (DeviceCloudAddNotify) _notify;
        // The record work is deferred into a Runnable queued under the device id key through
        // CloudEventDispatcher's dispatchToThread.
        CloudEventDispatcher.getInstance().dispatchToThread(_notify.getDevId(), new Runnable() {
            @Override
            public void run() {
                applyDeviceInfo(cloudAddNotify);
            }
        });
    }

    private void applyDeviceInfo(DeviceCloudAddNotify _notify) {
        String _deviceId = _notify.getDevId();
        String uPlusID = _notify.getDeviceTmpId();
        UHomeDeviceManager deviceManager = UHomeDeviceManager.getInstance();
        UHomeDeviceInfo deviceInfo = null;

        // The lookup by device id happens only when the tmp id is empty. With a non-empty tmp id
        // the code goes straight to newIfAbsent, so the refresh branch below runs only with an
        // empty tmp id.
        if (TextUtils.isEmpty(uPlusID)) {
            deviceInfo = deviceManager.getInfoByKey(_deviceId);
        }
        if (deviceInfo == null) {
            // 此时映射的uPlusId不存在，需要创建
            deviceInfo = deviceManager.newIfAbsent(uPlusID, _deviceId);
        } else {
            // refresh receives the empty tmp id, the device id and an empty string. The manager
            // re-indexes the record only when refresh returns true.
            if (deviceInfo.refresh(uPlusID, _deviceId, "")) {
                // 刷新deviceInfo的索引和设备id
                deviceManager.refresh(deviceInfo);
            }
        }

        // apply device info
        DeviceInfo _deviceInfo = deviceInfo.getDeviceInfo();
        _deviceInfo.setName(_notify.getName());
        _deviceInfo.setChannel(_notify.getChannel());
        _deviceInfo.setProductCode(_notify.getProductCode());
        _deviceInfo.setBindTimestamp(_notify.getBindTime());
        // The uplus id field takes the notify's typeId; the deviceTmpId held in uPlusID above is
        // stored separately by setDeviceTmpId.
        _deviceInfo.setUplusId(_notify.getTypeId());
        _deviceInfo.setSleepState(_notify.getSleepState());
        _deviceInfo.setQualityLevel(_notify.getQualityLevel());
        _deviceInfo.setControlStrategy(_notify.getControlStrategy());
        _deviceInfo.setDeviceTmpId(_notify.getDeviceTmpId());
        _deviceInfo.setGroupAbility(_notify.getGroupAbility());
        _deviceInfo.setGroupRole(_notify.getGroupRole());
        _deviceInfo.setGroupIds(splitGroupIds(_notify.getGroupIds()));
        _deviceInfo.getBleMeshInfo().setGroup(_notify.isGroup());
        _deviceInfo.getBleMeshInfo().setMyGroupDevId(_notify.getGroupId());
        _deviceInfo.getBleMeshInfo().setElementAddr(_notify.getElementAddr());
        _deviceInfo.getBleMeshInfo().setDevKey(_notify.getMeshDeviceKey());
        _deviceInfo.getBleMeshInfo().setMachineId(_notify.getMachineId());
        _deviceInfo.getCloudInfo().setDevVer(_notify.getDevVer());
        _deviceInfo.getCloudInfo().setCloudActive(_notify.isActive());
        _deviceInfo.getBleInfo().setIsAutoConnect(_notify.getIsBLEAutoConnect());
        // Computed once so that the same value is both stored and logged below.
        Integer activeOfflineCause = resolveActiveOfflineCause(_notify);
        _deviceInfo.getCloudInfo().setActiveOfflineCause(activeOfflineCause);

        _deviceInfo.setPid(_notify.getPid());
        _deviceInfo.getCloudInfo().setDataFormat(_notify.getDataFormat());
        _deviceInfo.setUpRouter(_notify.getUpRouter());
        _deviceInfo.getCloudInfo().setOfflineDays(_notify.getOfflineDays());

        //保留uSDK通知
        CloudEventDispatcher.getInstance().onDeviceOnlineChanged(_notify.getDevId(), _notify.getOnline(), _notify.getTypeId(),
                _notify.getStateCode(), _notify.getSleepState(), _notify.getDeviceTmpId());
        // 云端通知设备入网
        if (_notify.getElementAddr() != 0) {//微网设备才进行通知
            // elementAddr is sent as the int channel and isGroup as the boolean; listeners receive
            // them through onDeviceToggle.
            CloudEventDispatcher.getInstance().onDeviceCloudState(_notify.getDevId(), _notify.getElementAddr(), _notify.isGroup(), _notify.getTypeId());
        }
        // group devices are notified internally
        if (isGroupDevice(_notify)) {
            // Group role 1 or 2 triggers an update carrying the device id and typeId.
            com.galdarix.uhome.control.base.util.DeviceNotifyHelper.notifyDeviceUpdate(_notify.getDevId(), _notify.getTypeId());
        }
        Integer sleepState = _notify.getSleepState();
        // A null sleep state is logged as an empty string instead of the text null; a value such
        // as 2 is logged as "2".
        String sleepLog = (sleepState == null) ? "" : ("" + sleepState);
        uSDKLogger.d("notify cloud device added " +
                        "(deviceId = %s, online = %d, uplusId = %s, " +
                        "elementAddr = %d, groupId = %s, " +
                        "sleepState = %s, activeOfflineCause = %s, " +
                        "deviceName = %s",
                _notify.getDevId(), _notify.getOnline(), _notify.getTypeId(),
                _notify.getElementAddr(), _notify.getGroupId(),
                sleepLog, activeOfflineCause,
                _notify.getName());

        // 对该deviceNotify信息进行缓存
        if (!skipCloudApi) {
            // Runs last, after the record is filled and the online and cloud-state events are
            // dispatched.
            DeviceCacheManager.updateCachedDevice(_notify);
        }
    }

    /**
     * 如果设备上线，但是 activeOfflineCause 有填，按0上报
     */
    private static Integer resolveActiveOfflineCause(DeviceCloudAddNotify _notify) {
        // Example: online with cause 3 yields 0, and offline with cause 3 yields 3. Online with a
        // null or 0 cause returns that value unchanged.
        Integer activeOfflineCause = _notify.getActiveOfflineCause();
        if (_notify.isOnline() && activeOfflineCause != null && activeOfflineCause > 0) {
            return 0;
        }
        return _notify.getActiveOfflineCause();
    }

    /**
     * Roles 1 and 2 count as group devices; any other role, such as 0, does not.
     */
    static boolean isGroupDevice(DeviceCloudAddNotify _notify) {
        return (_notify.getGroupRole() == 1)
                || (_notify.getGroupRole() == 2);
    }

    /**
     * Null or blank input returns null, so setGroupIds receives null rather than an empty array.
     */
    static String[] splitGroupIds(String groupIds) {
        if (StringUtil.isNullOrBlank(groupIds)) {
            return null;
        }
        // Example: "g1,g2" gives two ids. "g1," gives only g1, because split drops trailing empty
        // strings, while ",g1" keeps a leading empty id. A string without a comma becomes a
        // one-element array.
        if (groupIds.contains(GROUP_ID_SEPARATOR)) {
            return groupIds.split(GROUP_ID_SEPARATOR);
        }
        return new String[] {groupIds};
    }
}
