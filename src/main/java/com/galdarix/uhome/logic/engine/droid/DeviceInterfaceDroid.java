/*
 * Adapts the legacy device center to the DeviceInterface that logic engines use, for main devices
 * and their sub-devices. Any ID is resolved to a parent device by cutting it at the first '-', so
 * 'ABC-1' is served by device 'ABC'. attachDevice stores one listener per ID, subscribes two
 * shared callbacks on the parent and pushes an initial snapshot. The callbacks then look up the
 * listener and forward connection, attribute and caution changes. detachDevice unsubscribes only
 * when no other listened ID shares that parent. Base info is cached per ID, and its connection and
 * type are refreshed on each lookup.
 */
package com.galdarix.uhome.logic.engine.droid;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.api.UpSubDevChangeCallback;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.uplus.logic.device.DeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkit;
import com.galdarix.uhome.uplus.logic.device.DeviceConnection;
import com.galdarix.uhome.uplus.logic.device.DeviceInterface;
import com.galdarix.uhome.uplus.logic.device.DeviceListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInterfaceDroid implements DeviceInterface {

    /**
     * Cache of base info keyed by full device ID. Entries are created on first lookup and are
     * never removed in this class, and every access holds this map's own lock.
     */
    private final Map<String, DeviceBaseInfo> baseInfoMap = new HashMap<>();
    /**
     * Holds one listener per full device ID, so a second attach with the same ID replaces the
     * first. Reads happen under this map's lock, but listeners are always called after the lock is
     * released.
     */
    private final Map<String, DeviceListener> listenerMap = new HashMap<>();

    private UpDeviceCenter deviceCenter() {
        return UpDeviceCenter.getInstance();
    }

    /**
     * One instance is registered on every attached parent device. It routes events by the parent's
     * MAC, so only a listener stored under that exact key receives main-device events.
     */
    private final UpDeviceChangeCallback deviceChangeCallback = new UpDeviceChangeCallback() {
        @Override
        public void onDeviceAlarm(UpLegacyDevice device) {
            String deviceId = device.getMac();
            DeviceListener listener;
            synchronized (listenerMap) {
                listener = listenerMap.get(deviceId);
            }
            if (listener != null) {
                // obtain base info
                obtainDeviceBaseInfo(deviceId);
                // notify
                List<UpAlarm> alarmList = device.getAlarmList();
                // The base info lookup above is made only to create or refresh the cached entry.
                // The alarm list is then converted one to one into cautions.
                List<UpDeviceCaution> deviceCautions = new ArrayList<>();
                for (UpAlarm alarm : alarmList) {
                    DeviceCaution caution = new DeviceCaution(alarm.name(), alarm.value(), alarm.time());
                    deviceCautions.add(caution);
                }
                listener.onDeviceCaution(deviceCautions);
            }
        }

        @Override
        public void onDeviceChange(UpLegacyDevice device) {
            String deviceId = device.getMac();
            DeviceListener listener;
            synchronized (listenerMap) {
                listener = listenerMap.get(deviceId);
            }
            if (listener != null) {
                // obtain base info
                DeviceBaseInfo deviceBaseInfo = obtainDeviceBaseInfo(deviceId);
                // Connection goes out before attributes. Base info is null when the device can't
                // be resolved, and then only attributes are sent. valueOf matches by constant name
                // and throws IllegalArgumentException if UpDeviceConnection has no constant with
                // that name.
                if (deviceBaseInfo != null) {
                    listener.onConnectionChange(UpDeviceConnection.valueOf(deviceBaseInfo.getConnection().name()));
                }
                // notify
                List<UpAttribute> attributeList = device.getAttributeList();
                List<UpDeviceAttribute> deviceAttributes = new ArrayList<>();
                for (UpAttribute attribute : attributeList) {
                    DeviceAttribute deviceAttribute = new DeviceAttribute(attribute.name(), attribute.value());
                    deviceAttributes.add(deviceAttribute);
                }
                listener.onAttributesChange(deviceAttributes);
            }
        }
    };

    /**
     * Mirrors the device callback for sub-devices but routes by the sub-device's full ID, e.g.
     * 'ABC-1'. A listener attached with a sub-device ID therefore gets only that sub-device's
     * alarms and changes.
     */
    private final UpSubDevChangeCallback subDevChangeCallback = new UpSubDevChangeCallback() {
        @Override
        public void onSubDevListChange(UpLegacyDevice device, List<UpSubDev> subDevList) {

        }

        @Override
        public void onSubDevAlarm(UpLegacyDevice device, UpSubDev subDev) {
            String deviceId = subDev.getDeviceId();
            DeviceListener listener;
            synchronized (listenerMap) {
                listener = listenerMap.get(deviceId);
            }
            if (listener != null) {
                // obtain base info
                obtainDeviceBaseInfo(deviceId);
                // notify
                List<UpAlarm> alarmList = subDev.getAlarmList();
                List<UpDeviceCaution> deviceCautions = new ArrayList<>();
                for (UpAlarm alarm : alarmList) {
                    DeviceCaution caution = new DeviceCaution(alarm.name(), alarm.value(), alarm.time());
                    deviceCautions.add(caution);
                }
                listener.onDeviceCaution(deviceCautions);
            }
        }

        @Override
        public void onSubDevChange(UpLegacyDevice device, UpSubDev subDev) {
            String deviceId = subDev.getDeviceId();
            DeviceListener listener;
            synchronized (listenerMap) {
                listener = listenerMap.get(deviceId);
            }
            if (listener != null) {
                // obtain base info
                DeviceBaseInfo deviceBaseInfo = obtainDeviceBaseInfo(deviceId);
                // Same connection-then-attributes order as for main devices, with the connection
                // skipped when base info can't be built.
                if (deviceBaseInfo != null) {
                    listener.onConnectionChange(UpDeviceConnection.valueOf(deviceBaseInfo.getConnection().name()));
                }
                // notify
                List<UpAttribute> attributeList = subDev.getAttributeList();
                List<UpDeviceAttribute> deviceAttributes = new ArrayList<>();
                for (UpAttribute attribute : attributeList) {
                    DeviceAttribute deviceAttribute = new DeviceAttribute(attribute.name(), attribute.value());
                    deviceAttributes.add(deviceAttribute);
                }
                listener.onAttributesChange(deviceAttributes);
            }
        }
    };

    @Override
    public UpDeviceResult<String> attachDevice(String deviceId, DeviceListener listener) {
        UpDeviceResult<String> result;
        // Fails without storing the listener when the device center doesn't know the parent.
        // Otherwise the listener is stored before subscribing, so events that arrive at once can
        // already find it. The snapshot from notifyOnAttachDevice gives the current state before
        // any change event.
        final UpLegacyDevice device = getParentDevice(deviceId);
        if (device != null) {
            synchronized (listenerMap) {
                listenerMap.put(deviceId, listener);
            }
            device.subscribeDeviceChange(deviceChangeCallback);
            device.subscribeSubDevChange(subDevChangeCallback);
            notifyOnAttachDevice(deviceId, listener);
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "订阅设备成功: " + deviceId);
        } else {
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "设备不存在: +" + deviceId);
        }
        return result;
    }

    @Override
    public UpDeviceResult<String> detachDevice(String deviceId) {
        UpDeviceResult<String> result;
        final UpLegacyDevice device = getParentDevice(deviceId);
        if (device != null) {
            // The parent stays subscribed while any remaining listener key maps to the same
            // parent. Example: with listeners on 'ABC' and 'ABC-1', detaching 'ABC-1' leaves
            // 'ABC', whose parent ID is 'ABC', so the callbacks stay registered. When the parent
            // is unknown, the listener entry is left in place.
            boolean parentInUse = false;
            synchronized (listenerMap) {
                listenerMap.remove(deviceId);
                String parentId = getParentId(deviceId);
                // The search runs under the same lock as the removal, so it checks a key set that
                // no other thread is changing.
                for (String id : listenerMap.keySet()) {
                    if (TextUtils.equals(parentId, getParentId(id))) {
                        parentInUse = true;
                        break;
                    }
                }
            }
            if (!parentInUse) {
                device.unsubscribeDeviceChange(deviceChangeCallback);
                device.unsubscribeSubDevChange(subDevChangeCallback);
            }
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "取消订阅设备成功: " + deviceId);
        } else {
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "设备不存在: +" + deviceId);
        }
        return result;
    }

    @Override
    public UpDeviceResult<UpDeviceBaseInfo> getBaseInfo(String deviceId) {
        UpDeviceResult<UpDeviceBaseInfo> result;
        // Builds a new entity from the refreshed cache entry on each call. The parent ID is filled
        // in only for IDs containing '-', and the other optional fields are null. Fails with null
        // data when the device or sub-device can't be resolved.
        DeviceBaseInfo baseInfo = obtainDeviceBaseInfo(deviceId);
        if (baseInfo != null) {
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, new com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo(
                    WifiDeviceToolkit.PROTOCOL, deviceId, baseInfo.getTypeId(), baseInfo.getDeviceType(), null, baseInfo.getModel(), null,
                    isSubDev(deviceId) ? getParentId(deviceId) : null, null));
        } else {
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
        }
        return result;
    }

    @Override
    public UpDeviceResult<UpDeviceConnection> getConnection(String deviceId) {
        UpDeviceResult<UpDeviceConnection> result;
        // Connection comes from the cache entry just refreshed by obtainDeviceBaseInfo and is
        // translated by constant name.
        DeviceBaseInfo baseInfo = obtainDeviceBaseInfo(deviceId);
        if (baseInfo != null) {
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, UpDeviceConnection.valueOf(baseInfo.getConnection().name()));
        } else {
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
        }
        return result;
    }

    @Override
    public UpDeviceResult<List<UpDeviceCaution>> getCautionList(String deviceId) {
        UpDeviceResult<List<UpDeviceCaution>> result;
        UpLegacyDevice device = getParentDevice(deviceId);
        if (device != null) {
            // The full ID goes to the parent, which returns the alarms for that ID. The converter
            // turns a null list into an empty one.
            List<UpAlarm> alarmList = device.getAlarmList(deviceId);
            List<UpDeviceCaution> cautions = UpDeviceConverter.convertDeviceCautions(alarmList);
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, cautions);
        } else {
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
        }
        return result;
    }

    @Override
    public UpDeviceResult<List<UpDeviceAttribute>> getAttributeList(String deviceId) {
        UpDeviceResult<List<UpDeviceAttribute>> result;
        // Same lookup as getParentDevice, written inline.
        String parentId = getParentId(deviceId);
        UpLegacyDevice device = deviceCenter().getDeviceById(parentId);
        if (device != null) {
            List<UpAttribute> attributeList = device.getAttributeList(deviceId);
            List<UpDeviceAttribute> attributes = UpDeviceConverter.convertDeviceAttributes(attributeList);
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, attributes);
        } else {
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
        }
        return result;
    }

    @Override
    public UpDeviceResult<String> executeCommand(final String deviceId, UpDeviceCommand command, final int timeout) {
        UpDeviceResult<String> result;
        // Turns the callback-based device operation into a blocking call. The Observable emits the
        // single callback result and then completes, and blockingSingle holds the calling thread
        // until then. An unknown parent fails at once without touching any device.
        final UpLegacyDevice device = getParentDevice(deviceId);
        if (device != null) {
            final String groupName = command.groupName();
            final Map<String, String> cmdMap = command.attributes();
            Observable<UpStringResult> observable = Observable.create(new ObservableOnSubscribe<UpStringResult>() {
                @Override
                public void subscribe(final ObservableEmitter<UpStringResult> emitter) throws Exception {
                    // The timeout is forwarded unchanged, and the emitter is fed only from this
                    // callback.
                    device.execDeviceOperation(deviceId, timeout, groupName, cmdMap, null, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult stringResult) {
                            emitter.onNext(stringResult);
                            emitter.onComplete();
                        }
                    });
                }
            }); // end of create
            UpStringResult stringResult = observable.blockingSingle();
            UpDeviceResult.ErrorCode errorCode;
            // Only SUCCESS, INVALID and TIMEOUT keep their meaning, and every other device error
            // becomes FAILURE. The device's extra data is returned whatever the code.
            switch (stringResult.getError()) {
                case SUCCESS:
                    errorCode = UpDeviceResult.ErrorCode.SUCCESS;
                    break;
                case INVALID:
                    errorCode = UpDeviceResult.ErrorCode.INVALID;
                    break;
                case TIMEOUT:
                    errorCode = UpDeviceResult.ErrorCode.TIMEOUT;
                    break;
                default:
                    errorCode = UpDeviceResult.ErrorCode.FAILURE;
                    break;
            }
            result = new UpDeviceResult<>(errorCode, stringResult.getExtraData());
        } else {
            result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "设备不存在: +" + deviceId);
        }
        return result;
    }

    @Override
    public UpDeviceResult<String> executeCommandWithTrace(String deviceId, UpDeviceCommand command, int timeout) {
        // No trace is recorded, so the result is exactly that of executeCommand.
        return executeCommand(deviceId, command, timeout);
    }

    // The older device layer keeps no BLE state, real-online state or offline cause.
    @Override
    public UpDeviceResult<UpDeviceConnection> getBleState(String deviceId) {
        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
    }

    @Override
    public UpDeviceResult<UpDeviceRealOnlineV2> getOnlineStatusV2(String deviceId) {
        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
    }

    @Override
    public UpDeviceResult<UpDeviceOfflineCause> getUpDeviceOfflineCause(String deviceId) {
        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
    }

    /**
     * Returns null when the parent is unknown, or when the ID contains '-' but the parent reports
     * no such sub-device. Otherwise it gets or creates the cached entry (ID, the parent's uplusId,
     * null). It overwrites the entry's connection and device type on every call, so callers see
     * the status as of the call.
     */
    private DeviceBaseInfo obtainDeviceBaseInfo(String deviceId) {
        DeviceBaseInfo baseInfo = null;
        UpLegacyDevice device = getParentDevice(deviceId);
        if (device != null) {
            UpSubDev subDev = device.getSubDev(deviceId);
            if (isSubDev(deviceId) && subDev == null) {
            } else {
                // Creation and update share one lock, so two threads can't build separate entries
                // for the same ID.
                synchronized (baseInfoMap) {
                    baseInfo = baseInfoMap.get(deviceId);
                    if (baseInfo == null) {
                        baseInfo = new DeviceBaseInfo(deviceId, device.uplusId(), null);
                        baseInfoMap.put(deviceId, baseInfo);
                    }
                    UpDeviceConnectionStatus connectionStatus;
                    // Connection status is requested for the full ID, but the device type always
                    // comes from the parent, so a sub-device reports its parent's type name.
                    // 'UNKNOWN' is used when the parent has no type.
                    connectionStatus = device.getConnectionStatus(deviceId);
                    DeviceConnection deviceConnection = UpDeviceConverter.convertDeviceConnection(connectionStatus);
                    baseInfo.setConnection(deviceConnection);
                    String deviceTypeText = "UNKNOWN";
                    UpCloudDeviceType deviceType = device.getDeviceType();
                    if (deviceType != null) {
                        deviceTypeText = deviceType.getTypeName();
                    }
                    baseInfo.setDeviceType(deviceTypeText);
                }
            }
        }
        return baseInfo;
    }

    private boolean isSubDev(String deviceId) {
        // Any '-' marks a sub-device, and a null ID counts as a main device ID.
        return deviceId != null && deviceId.contains("-");
    }

    /**
     * Returns the text before the first '-', e.g. 'ABC-1-2' gives 'ABC'. IDs without '-', and null
     * or empty input, come back unchanged.
     */
    private String getParentId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            int splitIndex = deviceId.indexOf('-');
            if (splitIndex != -1) {
                deviceId = deviceId.substring(0, splitIndex);
            }
        }
        return deviceId;
    }

    private UpLegacyDevice getParentDevice(String deviceId) {
        String parentId = getParentId(deviceId);
        return deviceCenter().getDeviceById(parentId);
    }

    /**
     * Sends the attach snapshot in the order connection, attributes, cautions. Connection is
     * skipped when base info can't be built. The two lists are still sent when the device returns
     * none, because the converter maps null to an empty list.
     */
    private void notifyOnAttachDevice(String deviceId, DeviceListener listener) {
        Log.logger().info("notifyOnAttachDevice: deviceId='{}'", deviceId);
        UpLegacyDevice device = getParentDevice(deviceId);
        if (device != null && listener != null) {
            DeviceBaseInfo deviceBaseInfo = obtainDeviceBaseInfo(deviceId);
            if (deviceBaseInfo != null) {
                listener.onConnectionChange(UpDeviceConnection.valueOf(deviceBaseInfo.getConnection().name()));
            }
            List<UpAttribute> attributeList = device.getAttributeList(deviceId);
            List<UpDeviceAttribute> attributes = UpDeviceConverter.convertDeviceAttributes(attributeList);
            listener.onAttributesChange(attributes);
            List<UpAlarm> alarmList = device.getAlarmList(deviceId);
            List<UpDeviceCaution> cautions = UpDeviceConverter.convertDeviceCautions(alarmList);
            listener.onDeviceCaution(cautions);
        }
    }

}
