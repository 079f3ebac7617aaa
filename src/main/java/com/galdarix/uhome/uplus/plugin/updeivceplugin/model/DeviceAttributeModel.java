/*
 * Holds a snapshot of one device's state for the plugin and turns it into plain nested maps and
 * lists. createByUpDevice fills the fields from an UpDevice: it reads the config state from the
 * device manager's own instance when one exists, narrows the engine attributes by the device type
 * id, and logs the result. toMap then flattens a model. Each converter returns an empty list or
 * map for null input and skips null elements, and the state enums become strings, some with
 * defaults when absent. The fields are package-private and also writable through setters, so a
 * model can be built or changed by hand before toMap.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.model;

import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.ValueRange;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.AttributeFilter;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAttributeModel {

    /**
     * Copied from UpDevice.deviceId() and exported unchanged under the key deviceId.
     */
    String deviceId;
    //蓝牙 TCP LAN COAP
    UDevPluginConnection connection;
    /**
     * Two forms of online status, exported through String.valueOf under the keys
     * deviceOnlineStatus and onlineStateV2, so a null value becomes the text "null".
     */
    UpDeviceRealOnline deviceOnlineStatus;
    UpDeviceRealOnlineV2 deviceOnlineStatusV2;
    List<UpDeviceAttribute> attributes;
    List<UpDeviceCaution> cautions; //故障信息
    /**
     * Already narrowed by AttributeFilter for the device type id; exported with nested code lists
     * and value ranges.
     */
    List<Attribute> engineAttributes;
    List<Caution> engineCautions;
    /**
     * Derived with ConfigState.create, so an unknown int state lands on LOADING.
     */
    ConfigState configState;       //设备状态
    UpDeviceControlState controlState; //设备可控状态（UpDeviceControlState
    /**
     * Kept as a String. createByUpDevice converts the device's code with String.valueOf and leaves
     * null as null.
     */
    String faultInformationStateCode; //故障码
    UpDeviceSleepState sleepState;   //实时休眠状态
    UpDeviceOfflineCause offlineCause; //离线原因
    /**
     * Boxed, so it may be null; toMap puts it into the map without conversion.
     */
    Integer offlineDays;
    UpDeviceOnlyConfigState onlyConfigState;

    //定义一个方法将类的对象转换为map
    public static Map toMap(DeviceAttributeModel attributeModel) {
        // A raw map, so values of mixed types (strings, lists, maps, Integer) fit. A null model
        // yields an empty map, not null.
        Map params = new HashMap();
        if (attributeModel == null) {
            return params;
        }
        params.put("deviceId",attributeModel.getDeviceId());
        // String.valueOf turns a null field into the text "null", unlike the fault code below,
        // which is checked and stays null.
        params.put("connection",String.valueOf(attributeModel.getConnection()));
        params.put("deviceOnlineStatus",String.valueOf(attributeModel.getOnlineStatus()));
        params.put("onlineStateV2",String.valueOf(attributeModel.getOnlineStatusV2()));
        params.put("attributes",toUpDeviceAttributeListMap(attributeModel.getAttributes()));
        params.put("cautions",toUpDeviceCautionsListMap(attributeModel.getCautions()));
        params.put("engineAttributes",toEngineAttributeListMap(attributeModel.getEngineAttributes()));
        params.put("engineCautions",toEngineCautions(attributeModel.getEngineCautions()));
        params.put("configState",String.valueOf(attributeModel.getConfigState()));  //插件端使用
        // Control, sleep, offline cause and only-config state go through helpers that turn
        // constants into strings. Each has a default for null except control state, which stays
        // null.
        params.put("controlState",getControlStateByString(attributeModel.getControlState())); //插件端使用
        params.put("faultInformationStateCode",attributeModel.getFaultInformationStateCode() == null? null:String.valueOf(attributeModel.getFaultInformationStateCode())); //插件端使用
        params.put("sleepState",getSleepStateByString(attributeModel.getSleepState())); //插件端使用
        params.put("offlineCause",getOfflineCauseCode(attributeModel.getOfflineCause())); //插件端使用
        params.put("offlineDays", attributeModel.getOfflineDays()); //插件端使用
        params.put("onlyConfigState", getOnlyConfigStateString(attributeModel.getOnlyConfigState())); //插件端使用
        return params;
    }


    /**
     * Each non-null engine caution becomes a map of name, code, time, desc and clear. A null list
     * yields an empty list, so this key never holds null.
     */
    private static List<Map<String,Object>> toEngineCautions(List<Caution> cautionList) {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        if(cautionList == null) {
            return list;
        }
        for(Caution caution : cautionList) {
            if (caution == null) {
                continue;
            }
            Map<String,Object> cautionMap = new HashMap<>();
            cautionMap.put("name",caution.getName());
            cautionMap.put("code",caution.getCode());
            cautionMap.put("time",caution.getTime());
            cautionMap.put("desc",caution.getDesc());
            cautionMap.put("clear",caution.isClear());
            list.add(cautionMap);
        }
        return list;
    }

    /**
     * Flattens each non-null engine attribute. Its code array becomes a list and its value range
     * becomes a nested map, and both are empty when missing.
     */
    private static List<Map<String,Object>> toEngineAttributeListMap(List<Attribute> attributesList) {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        if(attributesList == null) {
            return list;
        }
        for(Attribute attributes : attributesList) {
            if (attributes == null) {
                continue;
            }
            Map<String,Object> attributesMap = new HashMap<>();
            attributesMap.put("name",attributes.getName());
            attributesMap.put("desc",attributes.getDesc());
            attributesMap.put("code",codesToList(attributes.getCode()));
            attributesMap.put("value",attributes.getValue());
            attributesMap.put("readable",attributes.isReadable());
            attributesMap.put("writable",attributes.isWritable());
            attributesMap.put("invisible",attributes.isInvisible());
            attributesMap.put("defaultValue",attributes.getDefaultValue());
            attributesMap.put("valueRange",toValueRangeMap(attributes.getValueRange()));
            attributesMap.put("operationType",attributes.getOperationType());
            list.add(attributesMap);
        }
        return list;
    }

    /**
     * Arrays.asList wraps the array from getCode as a fixed-size list backed by that array. A null
     * array yields an immutable empty list.
     */
    private static List codesToList(String[] codes) {
        if (codes == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(codes);
    }

    /**
     * The type goes through String.valueOf, and the four sub-structures are converted separately,
     * each to an empty map or list when absent. So whenever a range exists, all five keys are
     * present.
     */
    private static Map<String,Object> toValueRangeMap(ValueRange valueRange){
        Map<String,Object> valueRangeMap = new HashMap<>();
        if(valueRange == null) {
            return valueRangeMap;
        }
        valueRangeMap.put("type",String.valueOf(valueRange.getType()));
        valueRangeMap.put("dataList",dataItemToList(valueRange.getDataList()));
        valueRangeMap.put("dataStep",toValueRangeDataStepMap(valueRange.getDataStep()));
        valueRangeMap.put("dataTime",toValueRangeDataTimeMap(valueRange.getDataTime()));
        valueRangeMap.put("dataDate",toValueRangeDataDataMap(valueRange.getDataDate()));
        return valueRangeMap;
    }

    /**
     * Turns each item into a map of code, data and desc. A null array gives an empty list and null
     * items are dropped, so for example an array of three with one null yields two maps.
     */
    private static List<Map<String,Object>> dataItemToList(ValueRange.DataItem[] dataItems) {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        if(dataItems == null) {
            return list;
        }
        for(ValueRange.DataItem dataItem:dataItems) {
            if (dataItem == null) {
                continue;
            }
            Map<String,Object> dataItemMap = new HashMap<>();
            dataItemMap.put("code",dataItem.getCode());
            dataItemMap.put("data",dataItem.getData());
            dataItemMap.put("desc",dataItem.getDesc());
            list.add(dataItemMap);
        }
        return list;
    }

    /**
     * Copies the step fields unchanged and nests the transform map; a null step gives an empty
     * map.
     */
    private static Map<String,Object> toValueRangeDataStepMap(ValueRange.DataStep dataStep){
        Map<String,Object> valueRangeDataStepMap = new HashMap<>();
        if(dataStep ==null) {
            return valueRangeDataStepMap;
        }
        valueRangeDataStepMap.put("dataType",dataStep.getDataType());
        valueRangeDataStepMap.put("minValue",dataStep.getMinValue());
        valueRangeDataStepMap.put("maxValue",dataStep.getMaxValue());
        valueRangeDataStepMap.put("step",dataStep.getStep());
        valueRangeDataStepMap.put("transform",toValueRangeTransformMap(dataStep.getTransform()));
        valueRangeDataStepMap.put("fallback",dataStep.getFallback());
        return valueRangeDataStepMap;

    }

    /**
     * Only the k and c values are copied, unchanged; a null transform gives an empty map.
     */
    private static Map<String,Object> toValueRangeTransformMap(ValueRange.Transform transform) {
        Map<String,Object> transformMap = new HashMap<>();
        if(transform ==null) {
            return transformMap;
        }
        transformMap.put("k",transform.getK());
        transformMap.put("c",transform.getC());
        return transformMap;
    }

    /**
     * Copies the format and the hour, minute and second bounds unchanged; null gives an empty map.
     */
    private static Map<String,Object> toValueRangeDataTimeMap(ValueRange.DataTime dataTime){
        Map<String,Object> dataTimeMap = new HashMap<>();
        if(dataTime ==null) {
            return dataTimeMap;
        }
        dataTimeMap.put("format",dataTime.getFormat());
        dataTimeMap.put("minHour",dataTime.getMinHour());
        dataTimeMap.put("maxHour",dataTime.getMaxHour());
        dataTimeMap.put("minMinute",dataTime.getMinMinute());
        dataTimeMap.put("maxMinute",dataTime.getMaxMinute());
        dataTimeMap.put("minSecond",dataTime.getMinSecond());
        dataTimeMap.put("maxSecond",dataTime.getMaxSecond());
        return dataTimeMap;
    }

    /**
     * Copies the begin and end dates with their format; null gives an empty map.
     */
    private static Map<String,Object> toValueRangeDataDataMap(ValueRange.DataDate dataDate){
        Map<String,Object> dataDateMap = new HashMap<>();
        if(dataDate ==null) {
            return dataDateMap;
        }
        dataDateMap.put("beginDate",dataDate.getBeginDate());
        dataDateMap.put("endDate",dataDate.getEndDate());
        dataDateMap.put("format",dataDate.getFormat());
        return dataDateMap;
    }

    /**
     * Device cautions export only name, value and time, read through the entity's accessor
     * methods; null entries are skipped.
     */
    private static List<Map<String,Object>> toUpDeviceCautionsListMap(List<UpDeviceCaution> cautionList){
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        if(cautionList == null) {
            return list;
        }
        for(UpDeviceCaution caution : cautionList) {
            if (caution == null) {
                continue;
            }
            Map<String,Object> cautionMap = new HashMap<>();
            cautionMap.put("name",caution.name());
            cautionMap.put("value",caution.value());
            cautionMap.put("time",caution.time());
            list.add(cautionMap);
        }
        return list;
    }

    /**
     * Each non-null device attribute becomes a two-key map of name and value; for example, a list
     * [a, null, b] yields two maps.
     */
    private static List<Map<String,Object>> toUpDeviceAttributeListMap(List<UpDeviceAttribute> upDeviceAttributeList){
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        if(upDeviceAttributeList == null) {
            return list;
        }
        for(UpDeviceAttribute attribute : upDeviceAttributeList) {
            if (attribute == null) {
                continue;
            }
            Map<String,Object> attributeMap = new HashMap<>();
            attributeMap.put("name",attribute.name());
            attributeMap.put("value",attribute.value());
            list.add(attributeMap);
        }
        return list;
    }

    /**
     * A null device returns a model with every field null, and toMap still exports that model
     * using its defaults.
     */
    public static DeviceAttributeModel createByUpDevice(UpDevice upDevice) {
        DeviceAttributeModel attributeModel = new DeviceAttributeModel();
        if (upDevice == null) {
            return attributeModel;
        }
        attributeModel.deviceId = upDevice.deviceId();
        // The connection comes from DeviceHelper's BLE check combined with the connection the
        // device reports.
        attributeModel.connection = UDevPluginConnection.create(DeviceHelper.isBleDevice(upDevice),upDevice.getConnection());
        attributeModel.deviceOnlineStatus = upDevice.getDeviceOnlineStatus();
        attributeModel.deviceOnlineStatusV2 = upDevice.getDeviceOnlineV2Status();
        attributeModel.attributes = upDevice.getAttributeList();
        attributeModel.cautions = upDevice.getCautionList();
        // Requires upDevice.getInfo() to be non-null. The manager is asked for its own instance
        // with the same protocol and id, and that instance's config state is preferred.
        UpDevice realDevice = UpDeviceInjection.getInstance().getManager()
                .getDevice(upDevice.getInfo().protocol(), attributeModel.deviceId);
        // Example: if the manager's device reports 2, the model gets SUPPORTED; if there is no
        // such device and the passed device reports 9, create falls back to LOADING.
        int v2State = 0;
        if(realDevice != null) {
            v2State = realDevice.configState();
            Log.logger().debug("realDevice != null attributeModel.deviceId {} , configState = {} ", attributeModel.deviceId,v2State);
        } else {
            v2State = upDevice.configState();
            Log.logger().debug("realDevice == null attributeModel.deviceId {} , configState = {} ", attributeModel.deviceId,v2State);
        }
        //转换成插件可用的枚举
        attributeModel.configState = ConfigState.create(v2State);
        // The type id is read from the device under the key DI-Basic.typeId and decides which
        // engine attributes AttributeFilter keeps.
        String deviceClass = DeviceHelper.getStringValue(upDevice, "DI-Basic.typeId");
        attributeModel.engineAttributes = AttributeFilter.getSupportedAttributeList(deviceClass, upDevice.getEngineAttributeList());
        attributeModel.engineCautions = upDevice.getEngineCautionList();
        attributeModel.controlState = upDevice.getDeviceControlState();
        // Converted to text only when present, so a missing code stays null rather than becoming
        // "null".
        attributeModel.faultInformationStateCode = upDevice.getFaultInformationStateCode() == null?null:String.valueOf(upDevice.getFaultInformationStateCode());
        attributeModel.sleepState = upDevice.getDeviceSleepState();
        attributeModel.offlineCause = upDevice.getDeviceOfflineCause();
        attributeModel.offlineDays = upDevice.getDeviceOfflineDays();
        attributeModel.onlyConfigState = upDevice.getDeviceOnlyConfigState();
        // Only debug output; the returned model is unaffected.
        outPutAttributeModelLog(attributeModel);
        return attributeModel;
    }

    /**
     * String concatenation prints null fields as "null". If a NullPointerException does occur, it
     * is logged and the partly built text is still logged at debug level.
     */
    private static void outPutAttributeModelLog(DeviceAttributeModel attributeModel) {
        if(attributeModel == null) {
            return;
        }
        StringBuilder attributeBuilder = new StringBuilder();
        try {
            attributeBuilder.append("deviceId:"+ attributeModel.deviceId);
            attributeBuilder.append(",connection = "+ attributeModel.connection);
            attributeBuilder.append(",onlinestatus = "+ attributeModel.deviceOnlineStatus);
            attributeBuilder.append(",onlinestatusV2 = "+ attributeModel.deviceOnlineStatusV2);
            attributeBuilder.append(",configState = "+ attributeModel.configState);
            attributeBuilder.append(",controlState = "+ attributeModel.controlState);
            attributeBuilder.append(",faultInformationStateCode" + attributeModel.faultInformationStateCode);
            attributeBuilder.append(",engineCautions = " + attributeModel.engineCautions);
            attributeBuilder.append(",engineAttributes = " + attributeModel.engineAttributes);
            attributeBuilder.append(", sleepState = " + attributeModel.sleepState);
            attributeBuilder.append(", offlineCause = " + attributeModel.offlineCause);
            attributeBuilder.append(", offlineDays = " + attributeModel.offlineDays);
            attributeBuilder.append(", onlyConfigState = " + attributeModel.onlyConfigState);
        } catch (NullPointerException e) {
            Log.logger().error("outPutAttributeModelLog null err", e);
        }
        Log.logger().debug("upDevicePlugin createByUpDevice {}", attributeBuilder.toString());
    }


    /**
     * 通过设备通信方式判断是否为蓝牙设备
     *
     * @param device UpDevice设备
     * @return true 蓝牙连接 false 其他类型连接
     */
    private static boolean isBleDevice(UpDevice device) {
        // Returns false when there is no device, no info, or an empty mode. The extra is cast to
        // String, so a value of another type throws ClassCastException.
        if ((device == null) || (device.getInfo() == null)) {
            return false;
        }
        String communicationMode = (String) device.getInfo().getExtra("DI-Product.comunicationMode");
        if ((communicationMode == null) || (communicationMode.length() == 0)) {
            return false;
        }
        // Substring match: any mode containing BLE counts, and the check is case-sensitive.
        return communicationMode.contains("BLE");
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public UDevPluginConnection getConnection() {
        return connection;
    }

    public void setConnection(UDevPluginConnection connection) {
        this.connection = connection;
    }

    public UpDeviceRealOnline getOnlineStatus() {
        return deviceOnlineStatus;
    }

    public void setOnlineStatus(UpDeviceRealOnline onlineStatus) {
        this.deviceOnlineStatus = onlineStatus;
    }

    public UpDeviceRealOnlineV2 getOnlineStatusV2() {
        return deviceOnlineStatusV2;
    }

    public void setOnlineStatusV2(UpDeviceRealOnlineV2 onlineStatusV2) {
        this.deviceOnlineStatusV2 = onlineStatusV2;
    }

    public List<UpDeviceAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<UpDeviceAttribute> attributes) {
        this.attributes = attributes;
    }

    public List<UpDeviceCaution> getCautions() {
        return cautions;
    }

    public void setCautions(List<UpDeviceCaution> cautions) {
        this.cautions = cautions;
    }

    public List<Attribute> getEngineAttributes() {
        return engineAttributes;
    }

    public void setEngineAttributes(List<Attribute> engineAttributes) {
        this.engineAttributes = engineAttributes;
    }

    public List<Caution> getEngineCautions() {
        return engineCautions;
    }

    public void setEngineCautions(List<Caution> engineCautions) {
        this.engineCautions = engineCautions;
    }

    public ConfigState getConfigState() {
        return configState;
    }

    /**
     * Setting this by hand skips ConfigState.create, so any constant or null can be exported, and
     * toMap writes null as the text "null".
     */
    public void setConfigState(ConfigState configState) {
        this.configState = configState;
    }

    public UpDeviceControlState getControlState() {
        return controlState;
    }

    public void setControlState(UpDeviceControlState controlState) {
        this.controlState = controlState;
    }

    public String getFaultInformationStateCode() {
        return faultInformationStateCode;
    }

    /**
     * Stored as given; toMap exports null here as null, not as text.
     */
    public void setFaultInformationStateCode(String faultInformationStateCode) {
        this.faultInformationStateCode = faultInformationStateCode;
    }

    public UpDeviceSleepState getSleepState() {
        return sleepState;
    }

    public void setSleepState(UpDeviceSleepState sleepState) {
        this.sleepState = sleepState;
    }

    /**
     * The five known constants become camelCase names, for example CONTROLLABLE_TRIGGER becomes
     * controllableTrigger. Null or any other constant returns null, so the exported value may be
     * null.
     */
    private static String getControlStateByString(UpDeviceControlState controlState) {
        if(controlState == null) {
            return null;
        }
        switch (controlState) {
            case CONTROLLABLE:
                return "controllable";
            case NEAR_CONTROLLABLE:
                return "nearControllable";
            case CONTROLLABLE_AND_AUTHORIZED:
                return "controllableAndAuthorized";
            case CONTROLLABLE_TRIGGER:
                return "controllableTrigger";
            case NONE:
                return "none";
            default:
                return null;
        }
    }

    /**
     * A missing sleep state is exported as UNSLEEPING's code, never null.
     */
    private static String getSleepStateByString(UpDeviceSleepState sleepState) {
        if(sleepState == null) {
            return UpDeviceSleepState.UNSLEEPING.getCode();
        }
        return sleepState.getCode();
    }

    public UpDeviceOfflineCause getOfflineCause() {
        return offlineCause;
    }

    public void setOfflineCause(UpDeviceOfflineCause offlineCause) {
        this.offlineCause = offlineCause;
    }

    /**
     * A missing cause is exported as NONE's code.
     */
    private static String getOfflineCauseCode(UpDeviceOfflineCause offlineCause) {
        if (offlineCause == null) {
            return UpDeviceOfflineCause.NONE.getCode();
        }
        return offlineCause.getCode();
    }

    public Integer getOfflineDays() {
        return offlineDays;
    }

    public void setOfflineDays(Integer offlineDays) {
        this.offlineDays = offlineDays;
    }

    public UpDeviceOnlyConfigState getOnlyConfigState() {
        return onlyConfigState;
    }

    public void setOnlyConfigState(UpDeviceOnlyConfigState onlyConfigState) {
        this.onlyConfigState = onlyConfigState;
    }

    /**
     * Uses getName rather than a code; a missing state is exported as UN_CONFIGURABLE's name.
     */
    private static String getOnlyConfigStateString(UpDeviceOnlyConfigState onlyConfigState) {
        if (onlyConfigState == null) {
            return UpDeviceOnlyConfigState.UN_CONFIGURABLE.getName();
        }
        return onlyConfigState.getName();
    }
}
