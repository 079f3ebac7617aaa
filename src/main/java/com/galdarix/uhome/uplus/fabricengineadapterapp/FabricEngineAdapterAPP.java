/*
 * Converts UpDevice objects into FabricDevice objects for the engine and sends commands back to
 * the original devices. Full-list updates and single-device updates are queued on one background
 * thread. convertDevice is the per-device conversion hook this class supplies, and it records each
 * UpDevice it converts in a map keyed by device id. Both command paths look up their target device
 * only in that map, so a device can take commands only after convertDevice has handled it. Devices
 * matched by washDeviceMatcher keep their raw attribute list, while other devices take the logic
 * engine's filtered attributes with value ranges; each device also gets an online-state attribute.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.logic.engine.UpEngineDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAdapter;
import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAdapterCallback;
import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAttributeFilter;
import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceFormatter;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricBatchCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandResult;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandResultEnum;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceAttribute;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceBasicInfo;
import com.galdarix.uhome.uplus.fabricengine.device.FabricRoomInfo;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricAttributeValueRange;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricDataDate;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricDataItem;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricDataStep;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricDataTime;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricTransform;
import com.galdarix.uhome.uplus.fabricengine.device.model.OnlineStateEnum;
import com.galdarix.uhome.uplus.fabricengineadapterapp.command.CommandHelper;
import com.galdarix.uhome.uplus.fabricengineadapterapp.command.LogicEngineBatchCommandOperator;
import com.galdarix.uhome.uplus.fabricengineadapterapp.command.LogicEngineSingleCommandOperator;
import com.galdarix.uhome.uplus.fabricengineadapterapp.util.Log;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：接收UpDevice推送的deviceList转成FabricDeviceList并更新到引擎的Provider中
 */
public class FabricEngineAdapterAPP extends DeviceAdapter {

    //device
    private List<UpDevice> mDevList = new ArrayList<>();
    /**
     * Maps device id to the UpDevice last converted for it, and it is the only lookup
     * getDeviceById uses. This class only adds or replaces entries, so a device that leaves the
     * list stays reachable for commands. The concurrent map allows command calls to read it while
     * the executor thread writes during conversion.
     */
    private Map<String, UpDevice> mDevCardMap = new ConcurrentHashMap<>();
    //单线程适配
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * DI-Basic.configState
     * 配置状态。
     * 1 不支持；
     * 2 APP配网；
     * 3 原生能力
     */
    private final int CONFIG_STATE_NATIVE = 3;
    private final int CONFIG_STATE_SUPPORTED = 2;

    /**
     * Hands the formatter and the attribute filter to DeviceAdapter unchanged.
     */
    public FabricEngineAdapterAPP(DeviceFormatter formatter, DeviceAttributeFilter filter) {
        super(formatter, filter);
    }

    /**
     * A null list is ignored: the stored list stays as it was and the callback is never called.
     * Otherwise the caller's list reference itself is stored, not a copy. The queued task reads
     * mDevList only when it runs, so if several calls queue up, every task converts whichever list
     * was stored last.
     */
    public void updateDeviceListAsync(List<UpDevice> deviceList, DeviceAdapterCallback callback) {
        if (deviceList == null) {
            return;
        }
        //1.赋值设备列表
        this.mDevList = deviceList;

        // The try covers only handing the task to the executor; errors raised during conversion
        // are caught inside the task itself.
        try {
            parseDeviceList(null, true, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a conversion of this one device with no callback. The stored device list is left
     * untouched, so a later full update still converts the stored list and not this device.
     */
    public void updateDeviceAsync(UpDevice upDevice) {
        try {
            parseDeviceList(upDevice, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list, never null, when the input is null or empty. Null entries, and
     * devices whose conversion yields null, are dropped, and the remaining devices keep their
     * input order. The event id is not used in this method.
     */
    public List<FabricDevice> convertToFabricDeviceList(String fabricEventId, List<UpDevice> devList) {
        List<FabricDevice> fabricDeviceList = new ArrayList<>();

        //1.校验接口
        if (devList == null || devList.isEmpty()) {
            Log.logger().info("[FE_FabricAdapter] :::convertToFabricDeviceList osDevList is null:::");
            return fabricDeviceList;
        }
        //2.循环转换并获取动态规则tsl
        for (UpDevice updevice : devList) {
            if (updevice == null) {
                continue;
            }
            //3.设备格式转换并获取动态规则
            FabricDevice fabricDevice = convertFabricDeviceAndLoadDynamicRules(updevice);
            if (fabricDevice == null) {
                continue;
            }
            fabricDeviceList.add(fabricDevice);
        }

        return fabricDeviceList;
    }

    /**
     * Reconverts the whole stored device list after rules are appended, with no callback. It does
     * nothing if no list has been stored yet.
     */
    @Override
    protected void onDynamicRuleAppend(String fabricEventId) {
        if (mDevList != null && !mDevList.isEmpty()) {
            updateDeviceListAsync(mDevList, null);
        }
    }


    /**
     * A non-UpDevice argument fails the cast, and a null one fails on getInfo. Both end in the
     * catch and yield null, which convertToFabricDeviceList then skips. Any later exception also
     * yields null, but the device may already be registered in mDevCardMap by then.
     */
    @Override
    protected <T> FabricDevice convertDevice(T device) {
        try {
            //0.校验接口
            UpDevice upDevice = (UpDevice) device;
            if (upDevice.getInfo() == null) {
                Log.logger().error("[FE_FabricAdapter] :::convertFabricDevice deviceInfo is null:::");
                return null;
            }
            if (upDevice == null) {
                Log.logger().error("[FE_FabricAdapter] :::convertFabricDevice updevice is null:::");
                return null;
            }
            //1.设备基本信息
            FabricDeviceBasicInfo deviceBasicInfo = parseDeviceBasicInfo(upDevice);
            if (deviceBasicInfo == null || deviceBasicInfo.getDeviceId() == null || deviceBasicInfo.getDeviceId().isEmpty()) {
                Log.logger().error("[FE_FabricAdapter] :::convertFabricDevice basic info is null:::");
                return null;
            }
            //2.设备卡片对象
            mDevCardMap.put(deviceBasicInfo.getDeviceId(), upDevice);

            //3.Fabric设备对象，并赋值
            FabricDevice fabricDevice = new FabricDevice();
            fabricDevice.setBasicInfo(deviceBasicInfo);
            fabricDevice.setAlarm(isHaveAlarmInfo(upDevice));

            //先只进行洗衣机的区分
            if (washDeviceMatcher.isMatch(fabricDevice)) {
                fabricDevice.setAttributes(parseDeviceNativeAttribute(upDevice));
            } else {
                //除洗衣机————走引擎的流程
                fabricDevice.setAttributes(parseDeviceAttributeByLogicEngine(upDevice));
            }

            //4.在线状态赋值
            OnlineStateEnum onlineState = parseOnlineState(upDevice);
            // The same state is stored twice: as the enum here and as the fabric_onlineState
            // attribute below.
            fabricDevice.setOnlineState(onlineState);

            //5.在线状态属性
            FabricDeviceAttribute fabricDeviceAttribute = createOnlineStateAttribute(onlineState);
            fabricDevice.setAttribute(fabricDeviceAttribute);
            return fabricDevice;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When configState equals the CONFIG_STATE_SUPPORT code, the engine caution list decides the
     * result; otherwise the plain caution list does. A null or empty list gives false and a
     * non-empty list gives true, so the initial true is always overwritten.
     */
    private boolean isHaveAlarmInfo(UpDevice upDevice) {
        boolean result = true;
        if (upDevice.configState() == UpDeviceConfigState.CONFIG_STATE_SUPPORT.getStateCode()) {
            result = !(upDevice.getEngineCautionList() == null || upDevice.getEngineCautionList().size() <= 0);
        } else {
            result = !(upDevice.getCautionList() == null || upDevice.getCautionList().size() <= 0);
        }
        return result;
    }


    /**
     * Only ONLINE_READY maps to ONLINE and only ONLINE_NOT_READY maps to ONLINE_NOT_READY. Every
     * other status, including null, is reported as OFFLINE.
     */
    private OnlineStateEnum parseOnlineState(UpDevice upDevice) {
        if (upDevice == null) {
            return OnlineStateEnum.OFFLINE;
        }
        UpDeviceRealOnlineV2 updeviceOnlineState = upDevice.getDeviceOnlineV2Status();
        OnlineStateEnum result = OnlineStateEnum.OFFLINE;
        if (updeviceOnlineState == UpDeviceRealOnlineV2.ONLINE_NOT_READY) {
            result = OnlineStateEnum.ONLINE_NOT_READY;
        } else if (updeviceOnlineState == UpDeviceRealOnlineV2.ONLINE_READY) {
            result = OnlineStateEnum.ONLINE;
        }
        return result;
    }

    /**
     * Turns the state into a lowercase string value on a non-writable attribute with an empty
     * value range. Any enum constant other than these three leaves the value null.
     */
    private FabricDeviceAttribute createOnlineStateAttribute(OnlineStateEnum onlineState) {
        String value = null;
        switch (onlineState) {
            case ONLINE:
                value = "online";
                break;
            case OFFLINE:
                value = "offline";
                break;
            case ONLINE_NOT_READY:
                value = "online_not_ready";
                break;
            default:
                break;
        }
        return new FabricDeviceAttribute("fabric_onlineState", value, false, 1, new FabricAttributeValueRange());
    }

    /**
     * Returns null when the device has no info or no device id, which convertDevice treats as a
     * failed conversion. Every other field may end up empty.
     */
    private FabricDeviceBasicInfo parseDeviceBasicInfo(UpDevice upDevice) {
        UpDeviceInfo updeviceInfo = upDevice.getInfo();
        if (updeviceInfo == null) {
            return null;
        }
        if (updeviceInfo.deviceId() == null || updeviceInfo.deviceId().isEmpty()) {
            Log.logger().error("[FE_FabricAdapter] :::parseDeviceBasicInfo deviceid is null:::");
            return null;
        }
        FabricDeviceBasicInfo info = new FabricDeviceBasicInfo();
        //1.主键deviceId
        info.setDeviceId(updeviceInfo.deviceId());
        //2.typeId
        String typeId = updeviceInfo.typeId();
        info.setTypeId(typeId);
        //3.大小类取值
        info.setBigClass(Integer.toHexString(AdapterHelper.parseMainTypeCodeFromTypeId(typeId)));
        info.setMiddleClass(Integer.toHexString(AdapterHelper.parseMiddleTypeCodeFromTypeId(typeId)));
        //4.设备型号
        info.setModel(updeviceInfo.model());
        //5.设备名称(必须从属性DI-Basic.displayName中取出)
        info.setDeviceName(AdapterHelper.getStringValue(upDevice, "DI-Basic.displayName"));
        //6.appTypeCode (从属性的DI-Product.categoryCode取出)
        info.setAppTypeCode(AdapterHelper.getStringValue(upDevice, "DI-Product.categoryCode"));
        //7.appTypeName(从属性的DI-Product.category取出)
        info.setAppTypeName(AdapterHelper.getStringValue(upDevice, "DI-Product.category"));
        //8.设备通信模式(DI-Product.comunicationMode 取出)
        info.setCommunicationMode(AdapterHelper.getStringValue(upDevice, "DI-Product.comunicationMode"));
        //9.DI-Basic.deviceRole 取出
        info.setDeviceRole(AdapterHelper.getStringValue(upDevice, "DI-Basic.deviceRole"));
        //10.配置状态
        info.setConfigState(getConfigState(upDevice));
        //11.房间信息，一个对象
        FabricRoomInfo fabricRoomInfo = parseRoomInfo(upDevice);
        info.setRoomInfo(fabricRoomInfo);

        //其他 图片地址等
        info.setImageAddress(AdapterHelper.getStringValue(upDevice, "DI-Product.imageAddr1"));

        info.setParentId(AdapterHelper.getStringValue(upDevice, "DI-Basic.parentId"));
        return info;
    }

    /**
     * 获取设备配网状态
     */
    private FabricDeviceBasicInfo.ConfigState getConfigState(UpDevice upDevice) {
        // Raw codes map as 0 LOADING, 1 UNSUPPORTED, 2 SUPPORTED, 3 NATIVE and 4 NOT_NETWORK. A
        // null device or any other code, such as 5 or -1, falls back to LOADING.
        FabricDeviceBasicInfo.ConfigState configState = FabricDeviceBasicInfo.ConfigState.LOADING;

        if (upDevice == null) {
            return configState;
        }

        if (upDevice.configState() == 0) {
            configState = FabricDeviceBasicInfo.ConfigState.LOADING;
        } else if (upDevice.configState() == 1) {
            configState = FabricDeviceBasicInfo.ConfigState.UNSUPPORTED;
        } else if (upDevice.configState() == 2) {
            configState = FabricDeviceBasicInfo.ConfigState.SUPPORTED;
        } else if (upDevice.configState() == 3) {
            configState = FabricDeviceBasicInfo.ConfigState.NATIVE;
        } else if (upDevice.configState() == 4) {
            configState = FabricDeviceBasicInfo.ConfigState.NOT_NETWORK;
        }

        return configState;
    }


    /**
     * Always returns a room object, even when none of the four attributes is present.
     */
    private FabricRoomInfo parseRoomInfo(UpDevice upDevice) {
        FabricRoomInfo roomInfo = new FabricRoomInfo();
        roomInfo.setRoomId(AdapterHelper.getStringValue(upDevice, "DI-Basic.roomId"));
        roomInfo.setRoomName(AdapterHelper.getStringValue(upDevice, "DI-Basic.room"));
        roomInfo.setFloorId(AdapterHelper.getStringValue(upDevice, "DI-Relation.devFloorId"));
        roomInfo.setFloorName(AdapterHelper.getStringValue(upDevice, "DI-Relation.devFloorName"));
        return roomInfo;
    }


    /**
     * 解析引擎属性
     */
    private HashMap<String, FabricDeviceAttribute> parseDeviceAttributeByLogicEngine(UpDevice upDevice) {

        // Returns an empty map, never null, for a null device, a device that is not an
        // UpEngineDevice, or an empty engine attribute list. Entries are keyed by attribute name,
        // so when a name appears twice the later entry wins.
        HashMap<String, FabricDeviceAttribute> attributes = new HashMap<>();
        if (upDevice == null) {
            return attributes;
        }
        if (!(upDevice instanceof UpEngineDevice)) {
            return attributes;
        }
        List<Attribute> engineAttributeList = upDevice.getEngineAttributeList();
        if (engineAttributeList == null || engineAttributeList.isEmpty()) {
            return attributes;
        }

        for (Attribute engineAttribute : engineAttributeList) {
            if (engineAttribute == null) {
                continue;
            }
            if (!isFabricNeededAttribute(engineAttribute.getName())) {
                continue;
            }
            FabricDeviceAttribute fabricDeviceAttribute = parseFabricDeviceAttribute(engineAttribute.getName(), engineAttribute.getValue(), engineAttribute.isWritable(), engineAttribute.getValueRange());
            attributes.put(fabricDeviceAttribute.getName(), fabricDeviceAttribute);
        }
        return attributes;
    }

    /**
     * Unlike the engine path, no name filter is applied, every attribute is marked non-writable,
     * and the value range is built from null and is therefore empty. Duplicate names also keep the
     * last entry.
     */
    private HashMap<String, FabricDeviceAttribute> parseDeviceNativeAttribute(UpDevice upDevice) {
        HashMap<String, FabricDeviceAttribute> attributes = new HashMap<>();
        if (upDevice == null) {
            return attributes;
        }
        List<UpDeviceAttribute> upDeviceAttributeList = upDevice.getAttributeList();
        if (upDeviceAttributeList == null || upDeviceAttributeList.isEmpty()) {
            return attributes;
        }

        for (UpDeviceAttribute updeviceAttribute : upDeviceAttributeList) {
            if (updeviceAttribute == null) {
                continue;
            }
            FabricDeviceAttribute fabricDeviceAttribute = parseFabricDeviceAttribute(updeviceAttribute.name(), updeviceAttribute.value(), false, null);
            attributes.put(fabricDeviceAttribute.getName(), fabricDeviceAttribute);
        }
        return attributes;
    }

    /**
     * The value range is never null here, because parseValueRange always returns an object.
     */
    private FabricDeviceAttribute parseFabricDeviceAttribute(String name, String value, boolean isWritable, ValueRange valueRange) {
        FabricDeviceAttribute attribute = new FabricDeviceAttribute();
        attribute.setName(name);
        attribute.setValue(value);
        attribute.setWritable(isWritable);
        FabricAttributeValueRange fabricAttributeValueRange = parseValueRange(valueRange);
        attribute.setValueRange(fabricAttributeValueRange);

        return attribute;
    }

    /**
     * A null range gives an empty object with no parts set. A non-null range sets all four parts,
     * and each part is itself an empty object when its source is missing.
     */
    private FabricAttributeValueRange parseValueRange(ValueRange valueRange) {
        FabricAttributeValueRange fabricAttributeValueRange = new FabricAttributeValueRange();
        if (valueRange != null) {
            fabricAttributeValueRange.setFabricDataStep(parseFabricDataStep(valueRange.getDataStep()));
            fabricAttributeValueRange.setDataTime(parseFabricDataTime(valueRange.getDataTime()));
            fabricAttributeValueRange.setDataList(parseFabricDataList(valueRange.getDataList()));
            fabricAttributeValueRange.setDataDate(parseFabricDataDate(valueRange.getDataDate()));
        }
        return fabricAttributeValueRange;
    }

    /**
     * A transform object is always attached; its c and k values are copied only when the source
     * has a transform.
     */
    private FabricDataStep parseFabricDataStep(ValueRange.DataStep dataStep) {
        FabricDataStep fabricDataStep = new FabricDataStep();
        if (dataStep != null) {
            fabricDataStep.setStep(dataStep.getStep());
            fabricDataStep.setDataType(dataStep.getDataType());
            fabricDataStep.setMaxValue(dataStep.getMaxValue());
            FabricTransform fabricTransform = new FabricTransform();
            ValueRange.Transform transform = dataStep.getTransform();
            if (transform != null) {
                fabricTransform.setC(transform.getC());
                fabricTransform.setK(transform.getK());
            }
            fabricDataStep.setTransform(fabricTransform);
            fabricDataStep.setMinValue(dataStep.getMinValue());
        }

        return fabricDataStep;
    }

    private FabricDataTime parseFabricDataTime(ValueRange.DataTime dataTime) {
        FabricDataTime fabricDataTime = new FabricDataTime();
        if (dataTime != null) {
            fabricDataTime.setFormat(dataTime.getFormat());
            fabricDataTime.setMaxHour(dataTime.getMaxHour());
            fabricDataTime.setMaxMinute(dataTime.getMaxMinute());
            fabricDataTime.setMaxSecond(dataTime.getMaxSecond());
            fabricDataTime.setMinHour(dataTime.getMinHour());
            fabricDataTime.setMinMinute(dataTime.getMinMinute());
            fabricDataTime.setMinSecond(dataTime.getMinSecond());
        }
        return fabricDataTime;
    }

    /**
     * Null items are skipped and the rest keep their array order, so an array of [item, null,
     * item] gives a list of two.
     */
    private List<FabricDataItem> parseFabricDataList(ValueRange.DataItem[] dataItemList) {
        List<FabricDataItem> fabricDataItems = new ArrayList<>();

        if (dataItemList != null && dataItemList.length > 0) {
            for (int i = 0; i < dataItemList.length; i++) {
                ValueRange.DataItem dataItem = dataItemList[i];
                if (dataItem != null) {
                    FabricDataItem fabricDataItem = new FabricDataItem();
                    fabricDataItem.setData(dataItem.getData());
                    fabricDataItem.setCode(dataItem.getCode());
                    fabricDataItem.setDesc(dataItem.getDesc());
                    fabricDataItems.add(fabricDataItem);
                }
            }
        }
        return fabricDataItems;
    }

    private FabricDataDate parseFabricDataDate(ValueRange.DataDate dataDate) {
        FabricDataDate fabricDataDate = new FabricDataDate();
        if (dataDate != null) {
            fabricDataDate.setBeginDate(dataDate.getBeginDate());
            fabricDataDate.setEndDate(dataDate.getEndDate());
            fabricDataDate.setFormat(dataDate.getFormat());
        }

        return fabricDataDate;
    }

    /**
     * FAILED_PARAM_ERROR is reported for a null or empty argument or an unknown attribute.
     * FAILED_DEVICE_ERROR is reported when the device was never converted, is not an engine device,
     * or no command can be built.
     */
    @Override
    public void executeCommand(String deviceId, String serviceName, String attributeName, FabricCommandCallback callback) {
        //1.校验参数
        if (deviceId == null || deviceId.isEmpty() || serviceName == null || serviceName.isEmpty() || attributeName == null || attributeName.isEmpty()) {
            Log.logger().error("[FE_FabricAdapter] :::executeCommand param is null:::");
            if (callback != null) {
                callback.onResult(new FabricCommandResult(FabricCommandResultEnum.FAILED_PARAM_ERROR, false, "param error", deviceId, serviceName, attributeName));
            }
            return;
        }

        //2.命令key是否存在
        FabricDeviceAttribute fabricDeviceAttribute = getOriginAttribute(deviceId, serviceName, attributeName);
        if (fabricDeviceAttribute == null) {
            Log.logger().error("[FE_FabricAdapter] :::executeCommand fabricDeviceAttribute is null:::");
            if (callback != null) {
                callback.onResult(new FabricCommandResult(FabricCommandResultEnum.FAILED_PARAM_ERROR, false, "origin attr not found", deviceId, serviceName, attributeName));
            }
            return;
        }
        //3.获取原始设备
        UpDevice upDevice = getDeviceById(deviceId);

        if (upDevice == null) {
            Log.logger().error("[FE_FabricAdapter] :::executeCommand upDevice is null:::");
            if (callback != null) {
                callback.onResult(new FabricCommandResult(FabricCommandResultEnum.FAILED_DEVICE_ERROR, false, "upDevice not found", deviceId, serviceName, attributeName));
            }
            return;
        }
        //4.引擎设备命令下发
        if (upDevice instanceof UpEngineDevice) {
            //构造单条命令数据
            Command command = getLogicCommand(deviceId, serviceName, attributeName);
            if (command == null) {
                Log.logger().error("[FE_FabricAdapter] :::executeCommand command is null:::");
                if (callback != null) {
                    callback.onResult(new FabricCommandResult(FabricCommandResultEnum.FAILED_DEVICE_ERROR, false, "command not found", deviceId, serviceName, attributeName));
                }
                return;
            }
            try {
                new LogicEngineSingleCommandOperator(callback, serviceName, attributeName).execute(command, upDevice, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(new FabricCommandResult(FabricCommandResultEnum.FAILED_OTHER, false, "upDevice not found", deviceId, serviceName, attributeName));
                }
            }
        } else if (callback != null) {
            callback.onResult(new FabricCommandResult(FabricCommandResultEnum.FAILED_DEVICE_ERROR, false, "upDevice not engine device", deviceId, serviceName, attributeName));
        }
    }


    /**
     * The single-thread executor runs full-list and single-device tasks one at a time, in the
     * order they were submitted. Each task gets its own event id for log correlation.
     */
    private void parseDeviceList(UpDevice upDevice, boolean isDeviceListChanged, DeviceAdapterCallback callback) {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String eventID = generateEventId();
                // The list size is read when the task runs and is used only for logging.
                int devListSize = mDevList != null ? mDevList.size() : 0;
                try {
                    if (isDeviceListChanged) {
                        //1.引擎主导——将物模型转成fabric对象
                        Log.logger().info("[FE_FabricAdapter] :::fabricEventId:{}::: device_list_changed all_fabric_module begin... adapter begin... :::deviceCount:{}:::", eventID, devListSize);
                        List<FabricDevice> fabricDeviceList = convertToFabricDeviceList(eventID, mDevList);

                        //2.引擎处理
                        updateFabricDeviceList(fabricDeviceList, eventID);
                    } else {
                        // A single-device update always logs a count of 1.
                        Log.logger().info("[FE_FabricAdapter] :::fabricEventId:{}::: device_attr_changed all_fabric_module begin... adapter begin... :::deviceCount:{}:::, :::", eventID, 1);
                        updateDeviceChange(eventID, upDevice);
                    }

                    Log.logger().info("[FE_FabricAdapter] :::fabricEventId:{}::: all_fabric_module end... deviceCount:{}", eventID, devListSize);
                } catch (Exception e) {
                    Log.logger().error("[FE_FabricAdapter] :::fabricEventId:{}::: parseDeviceList exception... deviceCount:{}, e:", eventID, devListSize, e);
                    e.printStackTrace();
                }
                // onComplete is called whether or not the conversion threw, so a callback cannot
                // tell success from failure.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Gives "_" plus the current milliseconds plus a random number from 0 to 999999, for example
     * "_1234567890123_42". Two events in the same millisecond can repeat an id if they draw the
     * same number.
     */
    private String generateEventId() {
        return String.format(Locale.getDefault(), "_%d_%d", System.currentTimeMillis(), new Random().nextInt(1000000));
    }

    /**
     * A null device, or one without info, is only logged, and nothing is pushed to the engine.
     */
    private void updateDeviceChange(String fabricEventId, UpDevice upDevice) {
        if (upDevice == null || upDevice.getInfo() == null) {
            Log.logger().error("[FE_FabricAdapter] :::fabricEventId:{}::: updateDeviceChange dev list isnull :::", fabricEventId);
            return;
        }
        Log.logger().error("[FE_FabricAdapter] :::fabricEventId:{}::: device id is : {}  :::", fabricEventId, upDevice.getInfo().deviceId());
        FabricDevice fabricDevice = convertFabricDeviceAndLoadDynamicRules(upDevice);
        updateFabricDevice(fabricDevice, fabricEventId);


    }

    /**
     * Device ids with no matching attribute, or with no registered engine device, are left out of
     * both maps without a per-id result here. Duplicate ids collapse into one entry. The operator
     * is still started when every id was left out, in which case the maps are empty.
     */
    @Override
    public void executeBatchCommand(List<String> deviceIds, String serviceName, String attributeName, FabricBatchCommandCallback callback) {
        //1.校验参数
        if (deviceIds == null || deviceIds.isEmpty() || serviceName == null || serviceName.isEmpty() || attributeName == null || attributeName.isEmpty()) {
            Log.logger().error("[FE_FabricAdapter] :::executeCommand executeBatchCommand is null:::");
            if (callback != null) {
                callback.onResult(CommandHelper.makeCommandErrorResultList(FabricCommandResultEnum.FAILED_PARAM_ERROR, "param error", false, deviceIds, serviceName, attributeName));
            }
            return;
        }

        // The two maps share the same keys, because an id is added to both or to neither.
        Map<String, Command> commandMap = new HashMap<>();
        Map<String, UpDevice> updeviceMap = new HashMap<>();

        //2.构造请求数据
        for (String deviceId : deviceIds) {
            //2.1单条命令
            Command command = getLogicCommand(deviceId, serviceName, attributeName);
            if (command == null) {
                continue;
            }
            //2.2原始UpDevice
            UpDevice upDevice = getDeviceById(deviceId);
            if (upDevice == null || !(upDevice instanceof UpEngineDevice)) {
                continue;
            }
            //2.3camand数据
            commandMap.put(deviceId, command);
            //2.4原始device
            updeviceMap.put(deviceId, upDevice);
        }

        //3 引擎批量下发命令
        try {
            new LogicEngineBatchCommandOperator(callback, commandMap, updeviceMap, serviceName, attributeName).execute();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // An exception while starting the batch yields FAILED_OTHER results for the whole
                // requested id list, including ids that had been left out.
                callback.onResult(CommandHelper.makeCommandErrorResultList(FabricCommandResultEnum.FAILED_OTHER, "param error", false, deviceIds, serviceName, attributeName));
            }
        }
    }

    /**
     * A null or empty id returns null before the map lookup. This keeps a null key away from
     * getDeviceById in the batch loop, since ConcurrentHashMap.get throws on null.
     */
    private Command getLogicCommand(String deviceId, String serviceName, String attributeName) {
        if (deviceId == null || deviceId.isEmpty()) {
            return null;
        }
        FabricDeviceAttribute fabricDeviceAttribute = getOriginAttribute(deviceId, serviceName, attributeName);
        if (fabricDeviceAttribute == null) {
            return null;
        }
        return new Command(fabricDeviceAttribute.getName(), fabricDeviceAttribute.getValue());
    }

    /**
     * Returns null for ids that convertDevice has never registered.
     */
    private UpDevice getDeviceById(String deviceId) {
        return mDevCardMap.get(deviceId);
    }
}
