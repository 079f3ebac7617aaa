/*
 * Lets plugin code use a device of the updevice layer without seeing that layer's types. Single
 * objects come back null when the device has none, lists come back as new lists that are never
 * null and skip null entries, and command and firmware calls map each emitted result through
 * toResult. Listeners are wrapped so reports name this wrapper as their source, and the map keeps
 * each wrapper so detach can find it; sub-devices get a fresh wrapper on every call.
 */
package com.galdarix.uhome.uplus.updevicepluginimpl;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.DeviceBleHistoryInfo;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.DeviceFotaInfo;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.DeviceFotaStatusInfo;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.DeviceNetworkLevel;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDevice;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceFotaStatusInfo;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceListener;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceState;
import com.galdarix.uhome.uplus.pluginapi.updevice.observable.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin API's UpDevice over a device of the updevice layer: every call goes to that device,
 * and its values are copied into the plugin API's types (enums by name, entities field by field).
 */
public class UpDeviceImpl implements UpDevice {

    /**
     * Every reading below is taken from this device at call time, so no device value is cached
     * here.
     */
    private final com.galdarix.uhome.updevice.device.UpDevice device;

    /**
     * Plugin listeners and the updevice listeners attached for them, so detach removes the right one.
     */
    private final Map<UpDeviceListener, com.galdarix.uhome.updevice.device.UpDeviceListener> listeners =
            new ConcurrentHashMap<>();

    public UpDeviceImpl(com.galdarix.uhome.updevice.device.UpDevice device) {
        this.device = device;
    }

    @Override
    public String protocol() {
        return device.protocol();
    }

    @Override
    public String uniqueId() {
        return device.uniqueId();
    }

    @Override
    public String deviceId() {
        return device.deviceId();
    }

    @Override
    public UpDeviceInfo getInfo() {
        // A missing lower info gives null rather than an empty wrapper.
        com.galdarix.uhome.updevice.entity.UpDeviceInfo info = device.getInfo();
        if (info == null) {
            return null;
        }
        // The base info is wrapped first and the extras copied only when present, so a null value
        // is never passed to putExtras.
        DeviceInfo deviceInfo = new DeviceInfo(new DeviceBaseInfo(info));
        if (info.getExtras() != null) {
            deviceInfo.putExtras(info.getExtras());
        }
        return deviceInfo;
    }

    @Override
    public UpDeviceState getState() {
        // A null state, or one whose name the plugin enum lacks, reads as null.
        return byName(UpDeviceState.class, device.getState());
    }

    @Override
    public boolean isReady() {
        return device.isReady();
    }

    /**
     * The event codes of both layers have the same values, so they are passed on unchanged, with
     * this device as the source.
     */
    @Override
    public void attach(UpDeviceListener listener) {
        // Null is ignored and a listener already attached is not attached again, so it never gets
        // each report twice.
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        // The lower layer's device argument is dropped; the plugin listener is always told this
        // wrapper sent the report.
        com.galdarix.uhome.updevice.device.UpDeviceListener inner =
                (event, dev) -> listener.onDeviceReport(event, UpDeviceImpl.this);
        // Stored before attaching, so the lower listener can be found again for detach.
        listeners.put(listener, inner);
        device.attach(inner);
    }

    @Override
    public void detach(UpDeviceListener listener) {
        if (listener == null) {
            return;
        }
        // remove returns the lower listener stored by attach; a listener never attached gives null
        // and nothing is detached.
        com.galdarix.uhome.updevice.device.UpDeviceListener inner = listeners.remove(listener);
        if (inner != null) {
            device.detach(inner);
        }
    }

    @Override
    public UpDeviceAttribute getAttributeByName(String attrName) {
        // A missing attribute stays null.
        return toAttribute(device.getAttributeByName(attrName));
    }

    @Override
    public List<UpDeviceAttribute> getAttributeList(String... attrNames) {
        // Only the named attributes are asked for; the result is a new list with null entries left
        // out.
        return toAttributes(device.getAttributeList(attrNames));
    }

    @Override
    public List<UpDeviceAttribute> getAttributeList() {
        return toAttributes(device.getAttributeList());
    }

    @Override
    public List<UpDeviceCaution> getCautionList() {
        // Converted like the attribute lists: never null, null cautions skipped, each copied into
        // a DeviceCaution.
        List<com.galdarix.uhome.updevice.entity.UpDeviceCaution> cautions = device.getCautionList();
        List<UpDeviceCaution> list = new ArrayList<>();
        if (cautions != null) {
            for (com.galdarix.uhome.updevice.entity.UpDeviceCaution caution : cautions) {
                if (caution != null) {
                    list.add(new DeviceCaution(caution.name(), caution.value(), caution.time()));
                }
            }
        }
        return list;
    }

    @Override
    public UpDeviceConnection getConnection() {
        return byName(UpDeviceConnection.class, device.getConnection());
    }

    @Override
    public UpDevice getSubDevByNo(String subDevNo) {
        com.galdarix.uhome.updevice.device.UpDevice sub = device.getSubDevByNo(subDevNo);
        // A new wrapper on every call: listeners attached through one wrapper are in that
        // wrapper's map only, so detach must go through the same instance.
        return sub == null ? null : new UpDeviceImpl(sub);
    }

    @Override
    public List<UpDevice> getSubDevList() {
        // Each sub-device gets a new wrapper, as in getSubDevByNo.
        List<com.galdarix.uhome.updevice.device.UpDevice> subs = device.getSubDevList();
        List<UpDevice> list = new ArrayList<>();
        if (subs != null) {
            for (com.galdarix.uhome.updevice.device.UpDevice sub : subs) {
                if (sub != null) {
                    list.add(new UpDeviceImpl(sub));
                }
            }
        }
        return list;
    }

    @Override
    public Observable<com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceResult<String>> executeCommand(
            UpDeviceCommand cmd, int timeoutInSeconds) {
        // The plugin command is rebuilt as the lower layer's DeviceCommand from its group name and
        // attributes.
        DeviceCommand command = new DeviceCommand(cmd.groupName(), cmd.attributes());
        // Each result the lower stream emits is converted, its extra data becoming the result's
        // data; the mapped stream is wrapped in the plugin API's Observable.
        return new Observable<>(device.executeCommand(command, timeoutInSeconds)
                .map(result -> toResult(result, result.getExtraData())));
    }

    @Override
    public Observable<com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceResult<DeviceFotaInfo>> checkBoardFotaInfoSuccess() {
        return new Observable<>(device.checkBoardFotaInfoSuccess().map(result -> {
            com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo info = result.getExtraData();
            // Missing firmware info gives a result with null data, but its error code and extras
            // are still converted.
            DeviceFotaInfo fotaInfo = info == null ? null : new DeviceFotaInfo(info.isNeedFota(), info.currentVersion(),
                    info.newestVersion(), info.newestVersionDescription(), info.model(), info.timeoutInterval());
            return toResult(result, fotaInfo);
        }));
    }

    @Override
    public Observable<com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceResult<DeviceFotaStatusInfo>> fetchBoardFotaStatusSuccess() {
        return new Observable<>(device.fetchBoardFotaStatusSuccess().map(result -> {
            com.galdarix.uhome.updevice.entity.impl.DeviceFotaStatusInfo info = result.getExtraData();
            // As above: null status info gives null data and the rest of the result is kept.
            DeviceFotaStatusInfo statusInfo = info == null ? null
                    : new DeviceFotaStatusInfo(info.upgradeStatus(), info.upgradeErrInfo(), info.upgradeErrCode());
            return toResult(result, statusInfo);
        }));
    }

    @Override
    public UpDeviceFotaStatusInfo getDeviceFotaStatusInfo() {
        com.galdarix.uhome.updevice.entity.UpDeviceFotaStatusInfo info = device.getDeviceFotaStatusInfo();
        // Copied field by field into the plugin API's status type, or null when the device has
        // none.
        return info == null ? null
                : new DeviceFotaStatusInfo(info.upgradeStatus(), info.upgradeErrInfo(), info.upgradeErrCode());
    }

    @Override
    public UpDeviceControlState getDeviceControlState() {
        return byName(UpDeviceControlState.class, device.getDeviceControlState());
    }

    @Override
    public UpDeviceRealOnline getDeviceOnlineStatus() {
        return byName(UpDeviceRealOnline.class, device.getDeviceOnlineStatus());
    }

    @Override
    public UpDeviceRealOnlineV2 getDeviceOnlineV2Status() {
        return byName(UpDeviceRealOnlineV2.class, device.getDeviceOnlineV2Status());
    }

    @Override
    public UpDeviceConnection getDeviceBleState() {
        // The Bluetooth state is read into the same connection enum as getConnection, by constant
        // name.
        return byName(UpDeviceConnection.class, device.getDeviceBleState());
    }

    @Override
    public DeviceNetworkLevel getDeviceNetworkQuality() {
        return byName(DeviceNetworkLevel.class, device.getDeviceNetworkQuality());
    }

    /**
     * Matched by number; a state the plugin API lacks (low power) reads as null.
     */
    @Override
    public UpDeviceSleepState getDeviceSleepState() {
        com.galdarix.uhome.updevice.entity.UpDeviceSleepState state = device.getDeviceSleepState();
        if (state == null) {
            return null;
        }
        // The first plugin constant with the same number wins; when none matches the loop falls
        // through to null.
        for (UpDeviceSleepState value : UpDeviceSleepState.values()) {
            if (value.getNum() == state.getNum()) {
                return value;
            }
        }
        return null;
    }

    @Override
    public byte[] getBleRealtimeData() {
        return device.getBleRealtimeData();
    }

    @Override
    public DeviceBleHistoryInfo getBleHistoryInfo() {
        com.galdarix.uhome.updevice.entity.impl.DeviceBleHistoryInfo info = device.getBleHistoryInfo();
        // Null history stays null; otherwise its current count, total count and data go into a new
        // plugin object.
        return info == null ? null : new DeviceBleHistoryInfo(info.currentCount(), info.totalCount(), info.data());
    }

    private static UpDeviceAttribute toAttribute(com.galdarix.uhome.updevice.entity.UpDeviceAttribute attribute) {
        return attribute == null ? null : new DeviceAttribute(attribute.name(), attribute.value());
    }

    private static List<UpDeviceAttribute> toAttributes(List<com.galdarix.uhome.updevice.entity.UpDeviceAttribute> attributes) {
        // Always a new list, empty for a null input, so callers never test for null.
        List<UpDeviceAttribute> list = new ArrayList<>();
        if (attributes != null) {
            for (com.galdarix.uhome.updevice.entity.UpDeviceAttribute attribute : attributes) {
                if (attribute != null) {
                    list.add(toAttribute(attribute));
                }
            }
        }
        return list;
    }

    private static <T> com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceResult<T> toResult(
            UpDeviceResult<?> result, T data) {
        // A null code or a name the plugin enum lacks would give null, so it becomes FAILURE; a
        // plugin result therefore always has an error code.
        com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceResult.ErrorCode code =
                byName(com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceResult.ErrorCode.class, result.getErrorCode());
        if (code == null) {
            code = com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceResult.ErrorCode.FAILURE;
        }
        // Extra code and extra info pass through unchanged; the data comes from the caller,
        // already converted.
        return new com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceResult<>(code, data,
                result.getExtraCode(), result.getExtraInfo());
    }

    /**
     * The constant of the same name in the plugin API's enum, or null when there is none.
     */
    private static <E extends Enum<E>> E byName(Class<E> type, Enum<?> value) {
        // A null value has no name to look up.
        if (value == null) {
            return null;
        }
        try {
            // valueOf throws IllegalArgumentException for a name the type lacks, which is caught
            // below and turned into null.
            return Enum.valueOf(type, value.name());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
