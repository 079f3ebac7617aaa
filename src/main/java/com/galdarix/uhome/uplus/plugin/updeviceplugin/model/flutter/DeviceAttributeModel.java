/*
 * Collects one device's state into a flat snapshot and turns it into a JSONObject for the Flutter
 * side. createByUpDevice reads an UpDevice into the package-visible fields, taking the config
 * state from the instance registered with the device manager when there is one. toJson reads the
 * fields back through the getters, writing enums and wrappers as text, lists as JSONArrays and
 * value ranges as nested objects. Every private converter returns an empty array or object for
 * null input and skips null elements, so toJson never nests a null container. The setters let
 * callers overwrite single fields after the factory has filled them.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter;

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
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整合了uDevice的多个属性.即是单独返回也需要加其他信息.
 */
public class DeviceAttributeModel {

    String deviceId;

    /**
     * Built by UDevPluginConnection.create from three inputs: the BLE check, the reported
     * connection and the DI-Basic.online attribute.
     */
    UDevPluginConnection connection;

    UpDeviceRealOnlineV2 deviceOnlineStatusV2;

    // flutter需求在线状态
    UpDeviceRealOnline deviceOnlineStatus;

    List<UpDeviceAttribute> attributes;

    List<UpDeviceCaution> cautions;

    List<Attribute> engineAttributes;

    List<Caution> engineCautions;

    /**
     * Stays null when createByUpDevice returns before the manager lookup, unless a caller sets it
     * through setConfigState.
     */
    ConfigState configState;

    UpDeviceControlState controlState;

    /**
     * Kept as text and left null when the device reports no code, though toJson still passes it
     * through String.valueOf.
     */
    String faultInformationStateCode;

    UpDeviceSleepState sleepState;

    UpDeviceOfflineCause offlineCause;

    /**
     * Boxed so an unknown day count can stay null instead of becoming zero.
     */
    Integer offlineDays;

    UpDeviceOnlyConfigState onlyConfigState;

    /**
     * A null model gives an empty object, never null. Scalar states go through String.valueOf, so
     * a null field becomes the text null rather than a missing key. deviceId and offlineDays are
     * put raw, and with org.json a null value removes the key instead of storing it. DeviceHelper
     * maps sleep state, offline cause and only-config state to codes or names.
     */
    public static JSONObject toJson(DeviceAttributeModel model) {
        JSONObject object = new JSONObject();
        if (model == null) {
            return object;
        }

        try {
            object.put("deviceId", model.getDeviceId());
            object.put("connection", String.valueOf(model.getConnection()));
            object.put("deviceOnlineStatus", String.valueOf(model.getDeviceOnlineStatus()));
            object.put("onlineStateV2", String.valueOf(model.getDeviceRealOnlineV2()));

            object.put("attributes", toUpDeviceAttributeListJson(model.getAttributes()));
            object.put("cautions", toUpDeviceCautionsListJson(model.getCautions()));
            object.put("engineAttributes", toEngineAttributeListJson(model.getEngineAttributes()));
            object.put("engineCautions", toEngineCautions(model.getEngineCautions()));

            object.put("configState", String.valueOf(model.getConfigState()));
            object.put("controlState", String.valueOf(model.getControlState()));
            object.put("faultInformationStateCode",
                    String.valueOf(model.getFaultInformationStateCode()));
            object.put("sleepState", DeviceHelper.getSleepStateCode(model.getSleepState()));
            object.put("offlineCause", DeviceHelper.getOfflineCauseCode(model.getOfflineCause()));
            object.put("offlineDays", model.getOfflineDays());
            object.put("onlyConfigState", DeviceHelper.getOnlyConfigStateName(model.getOnlyConfigState()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Writes each engine caution field by field. A null list gives an empty array, and null
     * entries are skipped, so the array can be shorter than the list.
     */
    private static JSONArray toEngineCautions(List<Caution> list) throws JSONException {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (Caution item : list) {
            if (item == null) {
                continue;
            }

            JSONObject itemJson = new JSONObject();
            itemJson.put("name", item.getName());
            itemJson.put("code", item.getCode());
            itemJson.put("time", item.getTime());
            itemJson.put("desc", item.getDesc());
            itemJson.put("clear", item.isClear());

            array.put(itemJson);
        }

        return array;
    }

    /**
     * Each engine attribute becomes an object whose code is a list and whose valueRange is the
     * nested object built by toValueRangeJson. Null lists and null items are handled as in the
     * other converters.
     */
    private static JSONArray toEngineAttributeListJson(List<Attribute> list)
            throws JSONException {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (Attribute item : list) {
            if (item == null) {
                continue;
            }

            JSONObject itemJson = new JSONObject();
            itemJson.put("name", item.getName());
            itemJson.put("desc", item.getDesc());
            itemJson.put("code", codesToList((item.getCode())));
            itemJson.put("value", item.getValue());
            itemJson.put("readable", item.isReadable());
            itemJson.put("writable", item.isWritable());
            itemJson.put("invisible", item.isInvisible());
            itemJson.put("defaultValue", item.getDefaultValue());
            itemJson.put("valueRange", toValueRangeJson(item.getValueRange()));
            itemJson.put("operationType", item.getOperationType());

            array.put(itemJson);
        }

        return array;
    }

    /**
     * Null maps to an empty immutable list. Otherwise Arrays.asList returns a fixed-size view
     * backed by the same array, not a copy.
     */
    private static List codesToList(String[] code) {
        if (code == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(code);
    }


    /**
     * A non-null range always yields all five keys. The type is written as text, and each helper
     * returns an empty array or object when its part is null.
     */
    private static JSONObject toValueRangeJson(ValueRange valueRange) throws JSONException {
        JSONObject valueRangeJson = new JSONObject();
        if (valueRange == null) {
            return valueRangeJson;
        }
        valueRangeJson.put("type", String.valueOf(valueRange.getType()));
        valueRangeJson.put("dataList", dataItemToList(valueRange.getDataList()));
        valueRangeJson.put("dataStep",
                toValueRangeDataStepJson(valueRange.getDataStep()));
        valueRangeJson.put("dataTime",
                toValueRangeDataTimeJson(valueRange.getDataTime()));
        valueRangeJson.put("dataDate",
                toValueRangeDataDataJson(valueRange.getDataDate()));
        return valueRangeJson;
    }

    /**
     * Each data item becomes an object holding code, data and desc. A null array gives an empty
     * array, and null items are skipped.
     */
    private static JSONArray dataItemToList(ValueRange.DataItem[] dataList) throws JSONException {
        JSONArray array = new JSONArray();
        if (dataList == null) {
            return array;
        }

        for (ValueRange.DataItem item : dataList) {
            if (item == null) {
                continue;
            }
            JSONObject itemJson = new JSONObject();
            itemJson.put("code", item.getCode());
            itemJson.put("data", item.getData());
            itemJson.put("desc", item.getDesc());
            array.put(itemJson);
        }

        return array;
    }


    /**
     * Min, max and step are copied as the getters return them, and the transform is nested through
     * toValueRangeTransformJson. A null step gives an empty object.
     */
    private static JSONObject toValueRangeDataStepJson(ValueRange.DataStep dataStep)
            throws JSONException {
        JSONObject dataStepJson = new JSONObject();
        if (dataStep == null) {
            return dataStepJson;
        }
        dataStepJson.put("dataType", dataStep.getDataType());
        dataStepJson.put("minValue", dataStep.getMinValue());
        dataStepJson.put("maxValue", dataStep.getMaxValue());
        dataStepJson.put("step", dataStep.getStep());
        dataStepJson.put("transform",
                toValueRangeTransformJson(dataStep.getTransform()));
        dataStepJson.put("fallback", dataStep.getFallback());

        return dataStepJson;
    }


    /**
     * Writes the k and c values of the transform, or an empty object when there is no transform.
     */
    private static JSONObject toValueRangeTransformJson(ValueRange.Transform transform)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (transform == null) {
            return jsonObject;
        }
        jsonObject.put("k", transform.getK());
        jsonObject.put("c", transform.getC());
        return jsonObject;
    }

    /**
     * Copies the format and the minimum and maximum bounds for hour, minute and second, or returns
     * an empty object for a null time range.
     */
    private static JSONObject toValueRangeDataTimeJson(ValueRange.DataTime dataTime)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (dataTime == null) {
            return jsonObject;
        }
        jsonObject.put("format", dataTime.getFormat());
        jsonObject.put("minHour", dataTime.getMinHour());
        jsonObject.put("maxHour", dataTime.getMaxHour());
        jsonObject.put("minMinute", dataTime.getMinMinute());
        jsonObject.put("maxMinute", dataTime.getMaxMinute());
        jsonObject.put("minSecond", dataTime.getMinSecond());
        jsonObject.put("maxSecond", dataTime.getMaxSecond());
        return jsonObject;
    }


    /**
     * Copies the begin date, end date and format exactly as the getters return them.
     */
    private static JSONObject toValueRangeDataDataJson(ValueRange.DataDate dataDate)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (dataDate == null) {
            return jsonObject;
        }

        jsonObject.put("beginDate", dataDate.getBeginDate());
        jsonObject.put("endDate", dataDate.getEndDate());
        jsonObject.put("format", dataDate.getFormat());

        return jsonObject;
    }

    /**
     * Raw device cautions carry only name, value and time, fewer fields than engine cautions. Null
     * entries are skipped.
     */
    private static JSONArray toUpDeviceCautionsListJson(List<UpDeviceCaution> cautions)
            throws JSONException {
        JSONArray array = new JSONArray();
        if (cautions == null) {
            return array;
        }
        for (UpDeviceCaution caution : cautions) {
            if (caution == null) {
                continue;
            }

            JSONObject itemJson = new JSONObject();
            itemJson.put("name", caution.name());
            itemJson.put("value", caution.value());
            itemJson.put("time", caution.time());

            array.put(itemJson);
        }

        return array;
    }


    /**
     * Each raw attribute becomes a name/value pair. For example, a list holding one attribute and
     * one null gives a one-element array.
     */
    private static JSONArray toUpDeviceAttributeListJson(List<UpDeviceAttribute> attributes)
            throws JSONException {
        JSONArray array = new JSONArray();
        if (attributes == null) {
            return array;
        }
        for (UpDeviceAttribute attribute : attributes) {
            if (attribute == null) {
                continue;
            }

            JSONObject itemJson = new JSONObject();
            itemJson.put("name", attribute.name());
            itemJson.put("value", attribute.value());
            array.put(itemJson);
        }

        return array;
    }

    /**
     * A null device yields a model whose fields are all null. Identity, connection, online states,
     * attributes and cautions are read first. If the device has no info, the method returns early
     * and leaves configState, the engine lists, control, fault, sleep and offline fields null.
     */
    public static DeviceAttributeModel createByUpDevice(UpDevice upDevice) {
        DeviceAttributeModel attributeModel = new DeviceAttributeModel();
        if (upDevice == null) {
            return attributeModel;
        }

        attributeModel.deviceId = upDevice.deviceId();
        // The connection combines whether DeviceHelper treats the device as BLE, the connection
        // the device reports, and the boolean value of the DI-Basic.online attribute.
        attributeModel.connection = UDevPluginConnection
                .create(DeviceHelper.isBleDevice(upDevice), upDevice.getConnection(),
                        DeviceHelper.getBool(upDevice, "DI-Basic.online"));
        attributeModel.deviceOnlineStatus = upDevice.getDeviceOnlineStatus();
        attributeModel.deviceOnlineStatusV2 = upDevice.getDeviceOnlineV2Status();
        Log.logger().debug("attributeModel.deviceId {} ,  attributeModel.connection = {}, " +
                "attributeModel.deviceOnlineStatus = {}, attributeModel.deviceOnlineStatusV2 = {}", attributeModel.deviceId,
                attributeModel.connection, attributeModel.deviceOnlineStatus, attributeModel.deviceOnlineStatusV2);

        attributeModel.attributes = upDevice.getAttributeList();
        attributeModel.cautions = upDevice.getCautionList();

        Log.logger().debug("upDevice.configState() attributeModel.deviceId {} , configState = {} ", attributeModel.deviceId, upDevice.configState());

        // The info supplies the protocol that the manager lookup below needs, so without it
        // nothing further is read.
        if (upDevice.getInfo() == null) {
            return attributeModel;
        }


        // Fetches the instance registered with the manager under the same protocol and id, which
        // need not be the object passed in.
        UpDevice realDevice = UpDeviceInjection.getInstance().getManager().getDevice(upDevice.getInfo().protocol(), attributeModel.deviceId);

        int configState;
        // The registered instance's config state wins. The passed device's own value is used only
        // when the manager returns null.
        if (realDevice != null) {
            configState = realDevice.configState();
            Log.logger().debug("realDevice != null attributeModel.deviceId {} , configState = {} ", attributeModel.deviceId, configState);
        } else {
            configState = upDevice.configState();
            Log.logger().debug("realDevice == null attributeModel.deviceId {} , configState = {} ", attributeModel.deviceId, configState);
        }

        Log.logger().debug("attributeModel.deviceId {} , configState = {} ", attributeModel.deviceId, configState);
        // Turns the raw int into an enum. For example, 2 gives SUPPORTED, while 0 or any value
        // outside 1 to 4 gives LOADING.
        attributeModel.configState = ConfigState.create(configState);
        Log.logger().debug("attributeModel.deviceId {} ,  attributeModel.configState = {} ", attributeModel.deviceId, attributeModel.configState);

        attributeModel.engineAttributes = upDevice.getEngineAttributeList();
        Log.logger().debug("attributeModel.deviceId {} ,  attributeModel.engineAttributes = {} ", attributeModel.deviceId, attributeModel.engineAttributes);
        attributeModel.engineCautions = upDevice.getEngineCautionList();
        Log.logger().debug("attributeModel.deviceId {} ,  attributeModel.engineCautions = {} ", attributeModel.deviceId, attributeModel.engineCautions);

        attributeModel.controlState = upDevice.getDeviceControlState();
        // Converts the code to text only when it is present, so a missing code stays null here
        // rather than becoming the string null.
        attributeModel.faultInformationStateCode =
                upDevice.getFaultInformationStateCode() == null ? null : String.valueOf(upDevice.getFaultInformationStateCode());
        Log.logger().debug("attributeModel.deviceId {} ,  attributeModel.controlState = {}, attributeModel.faultInformationStateCode = {} ", attributeModel.deviceId, attributeModel.controlState, attributeModel.faultInformationStateCode);

        // Sleep state, offline cause, offline days and only-config state are stored as returned,
        // and toJson later converts them through DeviceHelper.
        attributeModel.sleepState = upDevice.getDeviceSleepState();
        attributeModel.offlineCause = upDevice.getDeviceOfflineCause();
        attributeModel.offlineDays = upDevice.getDeviceOfflineDays();
        attributeModel.onlyConfigState = upDevice.getDeviceOnlyConfigState();
        Log.logger().debug("attributeModel.deviceId {} ,  attributeModel.sleepState = {} " +
                "attributeMode.offlineCause = {}, offlineDays = {}, onlyConfigState is {}", attributeModel.deviceId, attributeModel.sleepState, attributeModel.offlineCause, attributeModel.offlineDays, attributeModel.onlyConfigState);

        return attributeModel;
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

    public UpDeviceRealOnlineV2 getDeviceRealOnlineV2() {
        return deviceOnlineStatusV2;
    }

    public UpDeviceRealOnline getDeviceOnlineStatus() {
        return deviceOnlineStatus;
    }

    public UpDeviceControlState getControlState() {
        return controlState;
    }

    public String getFaultInformationStateCode() {
        return faultInformationStateCode;
    }

    public List<UpDeviceAttribute> getAttributes() {
        return attributes;
    }

    public List<UpDeviceCaution> getCautions() {
        return cautions;
    }

    public List<Attribute> getEngineAttributes() {
        return engineAttributes;
    }

    public List<Caution> getEngineCautions() {
        return engineCautions;
    }

    public ConfigState getConfigState() {
        return configState;
    }

    /**
     * Overrides the state derived in createByUpDevice, and toJson emits whatever value was set
     * last.
     */
    public void setConfigState(ConfigState configState) {
        this.configState = configState;
    }

    public UpDeviceSleepState getSleepState() {
        return this.sleepState;
    }

    public void setSleepState(UpDeviceSleepState state) {
        this.sleepState = state;
    }

    public UpDeviceOfflineCause getOfflineCause() {
        return this.offlineCause;
    }

    public void setOfflineCause(UpDeviceOfflineCause cause) {
        this.offlineCause = cause;
    }

    public Integer getOfflineDays() {
        return this.offlineDays;
    }

    public void setOfflineDays(Integer days) {
        this.offlineDays = days;
    }

    public UpDeviceOnlyConfigState getOnlyConfigState() {
        return this.onlyConfigState;
    }

    public void setOnlyConfigState(UpDeviceOnlyConfigState state) {
        this.onlyConfigState = state;
    }
}
