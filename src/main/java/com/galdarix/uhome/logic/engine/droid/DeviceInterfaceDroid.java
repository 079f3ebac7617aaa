package com.galdarix.uhome.logic.engine.droid;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.api.UpSubDevChangeCallback;
import com.galdarix.uhome.uplus.logic.common.CommonResult;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.uplus.logic.device.DeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceCaution;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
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

/**
 * Bridges the uhome device center to the logic engine's DeviceInterface. Listeners are keyed by
 * the full device id; a sub-device id is "<parentId>-<suffix>".
 */
public class DeviceInterfaceDroid implements DeviceInterface {

    /**
     * Entries are created on first lookup and updated in place, so every holder of a
     * DeviceBaseInfo sees later connection and type changes.
     */
    private final Map<String, DeviceBaseInfo> baseInfoMap = new HashMap<>();
    /**
     * At most one listener per device id; attaching again replaces the previous one.
     */
    private final Map<String, DeviceListener> listenerMap = new HashMap<>();

    private UpDeviceCenter deviceCenter() {
        return UpDeviceCenter.getInstance();
    }

    private final UpDeviceChangeCallback deviceChangeCallback = new UpDeviceChangeCallback() {
        @Override
        public void onDeviceAlarm(UpDevice device) {
            // Parent events are routed by MAC, so they reach a listener only if it was attached
            // under that exact string.
            String deviceId = device.getMac();
            DeviceListener listener;
            // Only the lookup is locked. The listener is called outside the lock, so a callback
            // that attaches or detaches cannot block on listenerMap.
            synchronized (listenerMap) {
                listener = listenerMap.get(deviceId);
            }
            if (listener != null) {
                // obtain base info
                obtainDeviceBaseInfo(deviceId);
                // notify
                List<UpAlarm> alarmList = device.getAlarmList();
                List<DeviceCaution> deviceCautions = new ArrayList<>();
                for (UpAlarm alarm : alarmList) {
                    DeviceCaution caution = new DeviceCaution(alarm.name(), alarm.value(), alarm.time());
                    deviceCautions.add(caution);
                }
                listener.onDeviceCaution(deviceCautions);
            }
        }

        @Override
        public void onDeviceChange(UpDevice device) {
            String deviceId = device.getMac();
            DeviceListener listener;
            synchronized (listenerMap) {
                listener = listenerMap.get(deviceId);
            }
            if (listener != null) {
                // obtain base info
                DeviceBaseInfo deviceBaseInfo = obtainDeviceBaseInfo(deviceId);
                if (deviceBaseInfo != null) {
                    listener.onConnectionChange(deviceBaseInfo.getConnection());
                }
                // notify
                List<UpAttribute> attributeList = device.getAttributeList();
                List<DeviceAttribute> deviceAttributes = new ArrayList<>();
                for (UpAttribute attribute : attributeList) {
                    DeviceAttribute deviceAttribute = new DeviceAttribute(attribute.name(), attribute.value());
                    deviceAttributes.add(deviceAttribute);
                }
                listener.onAttributesChange(deviceAttributes);
            }
        }
    };

    private final UpSubDevChangeCallback subDevChangeCallback = new UpSubDevChangeCallback() {
        @Override
        public void onSubDevListChange(UpDevice device, List<UpSubDev> subDevList) {

        }

        @Override
        public void onSubDevAlarm(UpDevice device, UpSubDev subDev) {
            // Sub-device events are keyed by the sub-device's own id, which includes the '-'
            // suffix.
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
                List<DeviceCaution> deviceCautions = new ArrayList<>();
                for (UpAlarm alarm : alarmList) {
                    DeviceCaution caution = new DeviceCaution(alarm.name(), alarm.value(), alarm.time());
                    deviceCautions.add(caution);
                }
                listener.onDeviceCaution(deviceCautions);
            }
        }

        @Override
        public void onSubDevChange(UpDevice device, UpSubDev subDev) {
            String deviceId = subDev.getDeviceId();
            DeviceListener listener;
            synchronized (listenerMap) {
                listener = listenerMap.get(deviceId);
            }
            if (listener != null) {
                // obtain base info
                DeviceBaseInfo deviceBaseInfo = obtainDeviceBaseInfo(deviceId);
                if (deviceBaseInfo != null) {
                    listener.onConnectionChange(deviceBaseInfo.getConnection());
                }
                // notify
                List<UpAttribute> attributeList = subDev.getAttributeList();
                List<DeviceAttribute> deviceAttributes = new ArrayList<>();
                for (UpAttribute attribute : attributeList) {
                    DeviceAttribute deviceAttribute = new DeviceAttribute(attribute.name(), attribute.value());
                    deviceAttributes.add(deviceAttribute);
                }
                listener.onAttributesChange(deviceAttributes);
            }
        }
    };

    @Override
    public CommonResult<String> attachDevice(String deviceId, DeviceListener listener) {
        CommonResult<String> result;
        // Only the parent must exist here; a sub-device id is not checked against the parent's
        // sub-device list.
        final UpDevice device = getParentDevice(deviceId);
        if (device != null) {
            synchronized (listenerMap) {
                // The listener is stored before subscribing and before the initial push, so events
                // arriving during attach already find it.
                listenerMap.put(deviceId, listener);
            }
            // The same two callback objects serve every device; routing happens through
            // listenerMap.
            device.subscribeDeviceChange(deviceChangeCallback);
            device.subscribeSubDevChange(subDevChangeCallback);
            // Pushes the current state right away, so a new listener does not wait for the next
            // change.
            notifyOnAttachDevice(deviceId, listener);
            result = new CommonResult<>(CommonResult.ErrorCode.SUCCESS, "订阅设备成功: " + deviceId);
        } else {
            result = new CommonResult<>(CommonResult.ErrorCode.FAILURE, "设备不存在: +" + deviceId);
        }
        return result;
    }

    @Override
    public CommonResult<String> detachDevice(String deviceId) {
        CommonResult<String> result;
        final UpDevice device = getParentDevice(deviceId);
        if (device != null) {
            synchronized (listenerMap) {
                listenerMap.remove(deviceId);
            }
            device.unsubscribeDeviceChange(deviceChangeCallback);
            device.unsubscribeSubDevChange(subDevChangeCallback);
            result = new CommonResult<>(CommonResult.ErrorCode.SUCCESS, "取消订阅设备成功: " + deviceId);
        } else {
            result = new CommonResult<>(CommonResult.ErrorCode.FAILURE, "设备不存在: +" + deviceId);
        }
        return result;
    }

    @Override
    public CommonResult<DeviceBaseInfo> getBaseInfo(String deviceId) {
        CommonResult<DeviceBaseInfo> result;
        DeviceBaseInfo baseInfo = obtainDeviceBaseInfo(deviceId);
        if (baseInfo != null) {
            result = new CommonResult<>(CommonResult.ErrorCode.SUCCESS, baseInfo);
        } else {
            result = new CommonResult<>(CommonResult.ErrorCode.FAILURE, null);
        }
        return result;
    }

    @Override
    public CommonResult<DeviceConnection> getConnection(String deviceId) {
        CommonResult<DeviceConnection> result;
        DeviceBaseInfo baseInfo = obtainDeviceBaseInfo(deviceId);
        if (baseInfo != null) {
            result = new CommonResult<>(CommonResult.ErrorCode.SUCCESS, baseInfo.getConnection());
        } else {
            result = new CommonResult<>(CommonResult.ErrorCode.FAILURE, null);
        }
        return result;
    }

    @Override
    public CommonResult<List<DeviceCaution>> getCautionList(String deviceId) {
        CommonResult<List<DeviceCaution>> result;
        UpDevice device = getParentDevice(deviceId);
        if (device != null) {
            List<UpAlarm> alarmList = device.getAlarmList(deviceId);
            List<DeviceCaution> cautions = UpDeviceConverter.convertDeviceCautions(alarmList);
            result = new CommonResult<>(CommonResult.ErrorCode.SUCCESS, cautions);
        } else {
            result = new CommonResult<>(CommonResult.ErrorCode.FAILURE, null);
        }
        return result;
    }

    @Override
    public CommonResult<List<DeviceAttribute>> getAttributeList(String deviceId) {
        CommonResult<List<DeviceAttribute>> result;
        String parentId = getParentId(deviceId);
        // Same lookup as getParentDevice.
        UpDevice device = deviceCenter().getDeviceById(parentId);
        if (device != null) {
            List<UpAttribute> attributeList = device.getAttributeList(deviceId);
            List<DeviceAttribute> attributes = UpDeviceConverter.convertDeviceAttributes(attributeList);
            result = new CommonResult<>(CommonResult.ErrorCode.SUCCESS, attributes);
        } else {
            result = new CommonResult<>(CommonResult.ErrorCode.FAILURE, null);
        }
        return result;
    }

    @Override
    public CommonResult<String> executeCommand(final String deviceId, DeviceCommand command, final int timeout) {
        CommonResult<String> result;
        final UpDevice device = getParentDevice(deviceId);
        if (device != null) {
            final String groupName = command.getGroupName();
            final Map<String, String> cmdMap = command.getAttributes();
            Observable<UpStringResult> observable = Observable.create(new ObservableOnSubscribe<UpStringResult>() {
                @Override
                public void subscribe(final ObservableEmitter<UpStringResult> emitter) throws Exception {
                    // The full id, not the parent id, is passed through, so the parent routes the
                    // command to the addressed sub-device.
                    device.execDeviceOperation(deviceId, timeout, groupName, cmdMap, null, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult stringResult) {
                            emitter.onNext(stringResult);
                            emitter.onComplete();
                        }
                    });
                }
            }); // end of create
            // Blocks the calling thread until the operation callback fires. The callback emits
            // exactly one item and then completes, which is what blockingSingle requires.
            UpStringResult stringResult = observable.blockingSingle();
            CommonResult.ErrorCode errorCode;
            switch (stringResult.getError()) {
                case SUCCESS:
                    errorCode = CommonResult.ErrorCode.SUCCESS;
                    break;
                case INVALID:
                    errorCode = CommonResult.ErrorCode.INVALID;
                    break;
                case TIMEOUT:
                    errorCode = CommonResult.ErrorCode.TIMEOUT;
                    break;
                // Any error other than SUCCESS, INVALID or TIMEOUT collapses to FAILURE.
                default:
                    errorCode = CommonResult.ErrorCode.FAILURE;
                    break;
            }
            result = new CommonResult<>(errorCode, stringResult.getExtraData());
        } else {
            result = new CommonResult<>(CommonResult.ErrorCode.FAILURE, "设备不存在: +" + deviceId);
        }
        return result;
    }

    /**
     * Returns null when the parent is unknown, or when the id contains '-' but the parent reports
     * no sub-device for it. Otherwise it returns the cached entry with connection and type
     * refreshed on every call.
     */
    private DeviceBaseInfo obtainDeviceBaseInfo(String deviceId) {
        DeviceBaseInfo baseInfo = null;
        UpDevice device = getParentDevice(deviceId);
        if (device != null) {
            UpSubDev subDev = device.getSubDev(deviceId);
            // A plain parent id gets here with subDev == null and still gets base info; only a
            // sub-device id the parent does not know yields null.
            if (isSubDev(deviceId) && subDev == null) {
            } else {
                synchronized (baseInfoMap) {
                    baseInfo = baseInfoMap.get(deviceId);
                    if (baseInfo == null) {
                        // The uplusId always comes from the parent device, so a parent and its
                        // sub-devices share it.
                        baseInfo = new DeviceBaseInfo(deviceId, device.uplusId(), null);
                        baseInfoMap.put(deviceId, baseInfo);
                    }
                    UpDeviceConnectionStatus connectionStatus;
                    connectionStatus = device.getConnectionStatus(deviceId);
                    DeviceConnection deviceConnection = UpDeviceConverter.convertDeviceConnection(connectionStatus);
                    baseInfo.setConnection(deviceConnection);
                    // The type is also read from the parent, so sub-devices report the parent's
                    // type, or "UNKNOWN" when the parent has none.
                    String deviceTypeText = "UNKNOWN";
                    UpDeviceType deviceType = device.getDeviceType();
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
        // Any '-' marks a sub-device; null is treated as a parent id.
        return deviceId != null && deviceId.contains("-");
    }

    /**
     * Keeps the text before the first '-', e.g. "A1B2-3" gives "A1B2". A null, empty or dash-free
     * id is returned unchanged.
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

    private UpDevice getParentDevice(String deviceId) {
        String parentId = getParentId(deviceId);
        return deviceCenter().getDeviceById(parentId);
    }

    private void notifyOnAttachDevice(String deviceId, DeviceListener listener) {
        Log.logger().info("notifyOnAttachDevice: deviceId='{}'", deviceId);
        UpDevice device = getParentDevice(deviceId);
        if (device != null && listener != null) {
            DeviceBaseInfo deviceBaseInfo = obtainDeviceBaseInfo(deviceId);
            if (deviceBaseInfo != null) {
                listener.onConnectionChange(deviceBaseInfo.getConnection());
            }
            // Reads attributes and alarms by the full id, so a sub-device gets its own values
            // rather than the parent's.
            List<UpAttribute> attributeList = device.getAttributeList(deviceId);
            List<DeviceAttribute> attributes = UpDeviceConverter.convertDeviceAttributes(attributeList);
            listener.onAttributesChange(attributes);
            List<UpAlarm> alarmList = device.getAlarmList(deviceId);
            List<DeviceCaution> cautions = UpDeviceConverter.convertDeviceCautions(alarmList);
            listener.onDeviceCaution(cautions);
        }
    }

}
