/*
 * Turns fabric engine objects into org.json trees. deviceConvertJsonObject is the deepest path: it
 * nests each attribute, that attribute's value range with its data items, step, transform, time
 * and date limits, and the basic info with its room info, by calling the other converters in turn.
 * fabricStateConvertJsonObject and fabricCommandResultConvertJsonObject handle state snapshots and
 * command results the same way. Enums are written as ordinals. Every converter catches only
 * JSONException, prints it and returns null, so a failure in a nested converter yields a null
 * child instead of failing the parent.
 */
package com.galdarix.uhome.fabricengineplugin.convert;

import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandResult;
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
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricProperty;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricState;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every method is static and builds a new JSONObject on each call.
 */
public class FabricPluginConvertHelper {

    /**
     * Produces {onlineState, isAlarm, attributeMap, basicInfo}. A null device, attribute map or
     * basic info throws NullPointerException here or in a child converter, and the JSONException
     * catch does not stop it.
     */
    public static JSONObject deviceConvertJsonObject(FabricDevice fabricDevice){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Written as the enum ordinal, so reordering that enum's constants changes the number
            // a reader sees; for example the third constant is written as 2.
            jsonObject.put("onlineState",fabricDevice.getOnlineState().ordinal());
            jsonObject.put("isAlarm",fabricDevice.isAlarm());
            JSONObject jsonObjectAttrMap = new JSONObject();
            // Keys come from the map entry, while each attribute's own name goes inside its value
            // object through deviceAttrConvertJsonObject.
            for (Map.Entry<String, FabricDeviceAttribute> entry: fabricDevice.getAttributes().entrySet()) {
                jsonObjectAttrMap.put(entry.getKey() ,
                        deviceAttrConvertJsonObject(entry.getValue()));
            }
            jsonObject.put("attributeMap", jsonObjectAttrMap);
            // Basic info is nested here, and it nests room info in turn, giving three levels under
            // the device.
            jsonObject.put("basicInfo",deviceBasicInfoConvertJsonObject(fabricDevice.getBasicInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    public static JSONObject deviceBasicInfoConvertJsonObject(FabricDeviceBasicInfo basicInfo){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appTypeCode",basicInfo.getAppTypeCode());
            jsonObject.put("appTypeName",basicInfo.getAppTypeName());
            jsonObject.put("imageAddress",basicInfo.getImageAddress());
            jsonObject.put("communicationMode",basicInfo.getCommunicationMode());
            jsonObject.put("deviceId",basicInfo.getDeviceId());
            jsonObject.put("deviceName",basicInfo.getDeviceName());
            jsonObject.put("typeId",basicInfo.getTypeId());
            jsonObject.put("bigClass",basicInfo.getBigClass());
            jsonObject.put("middleClass",basicInfo.getMiddleClass());
            jsonObject.put("model",basicInfo.getModel());
            jsonObject.put("deviceRole",basicInfo.getDeviceRole());
            // Another ordinal, so it carries the same ordering rule as onlineState.
            jsonObject.put("configState",basicInfo.getConfigState().ordinal());
            // A null room info makes roomInfoConvertJsonObject throw NullPointerException, which
            // escapes through this method as well.
            jsonObject.put("roomInfo",roomInfoConvertJsonObject(basicInfo.getRoomInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Four flat fields with no nested objects, so a failure can only come from these puts.
     */
    public static JSONObject roomInfoConvertJsonObject(FabricRoomInfo roomInfo){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("roomId",roomInfo.getRoomId());
            jsonObject.put("roomClass",roomInfo.getRoomClass());
            jsonObject.put("roomName",roomInfo.getRoomName());
            jsonObject.put("floorId",roomInfo.getFloorId());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;

    }

    /**
     * The value is put as whatever object the getter returns; only the value range below is
     * converted further.
     */
    public static JSONObject deviceAttrConvertJsonObject(FabricDeviceAttribute deviceAttribute){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name",deviceAttribute.getName());
            jsonObject.put("value",deviceAttribute.getValue());
            jsonObject.put("writable",deviceAttribute.isWritable());
            jsonObject.put("source",deviceAttribute.getSource());
            // The value range must be non-null, because attrValueRangeConvertJsonObject
            // dereferences it straight away.
            jsonObject.put("valueRange",attrValueRangeConvertJsonObject(deviceAttribute.getValueRange()));

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Writes the type ordinal, a dataList array in list order, and three nested limit objects. An
     * empty data list gives an empty array, while a null one throws NullPointerException in the
     * for-each.
     */
    public static JSONObject attrValueRangeConvertJsonObject(FabricAttributeValueRange valueRange){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type",valueRange.getType().ordinal());

            JSONArray jsonArrayDataList = new JSONArray();
            for (FabricDataItem fabricDataItem:valueRange.getDataList()) {
                // If one item's conversion fails, its null is still appended, so the array keeps
                // one slot per item and its indexes still match the source list.
                jsonArrayDataList.put(dataItemConvertJsonObject(fabricDataItem));
            }

            jsonObject.put("dataList",jsonArrayDataList);
            // Step, time and date are each converted whatever the type is, so all three getters
            // must return non-null or a NullPointerException escapes.
            jsonObject.put("fabricDataStep",dataStepConvertJsonObject(valueRange.getFabricDataStep()));
            jsonObject.put("dataTime",dataTimeConvertJsonObject(valueRange.getDataTime()));
            jsonObject.put("dataDate",dataDateConvertJsonObject(valueRange.getDataDate()));

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Format and both bounds are copied as given; no parsing or range check happens here.
     */
    public static JSONObject dataDateConvertJsonObject(FabricDataDate dataDate) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("format",dataDate.getFormat());
            jsonObject.put("beginDate",dataDate.getBeginDate());
            jsonObject.put("endDate",dataDate.getEndDate());

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Min and max per unit are copied in pairs; for example a range of 8:00 to 18:30 comes out as
     * minHour 8, maxHour 18, minMinute 0, maxMinute 30, as the getters report them.
     */
    public static JSONObject dataTimeConvertJsonObject(FabricDataTime dataTime) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("format",dataTime.getFormat());
            jsonObject.put("minHour",dataTime.getMinHour());
            jsonObject.put("maxHour",dataTime.getMaxHour());
            jsonObject.put("minMinute",dataTime.getMinMinute());
            jsonObject.put("maxMinute",dataTime.getMaxMinute());
            jsonObject.put("minSecond",dataTime.getMinSecond());
            jsonObject.put("maxSecond",dataTime.getMaxSecond());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Copies type, step and bounds, then nests the transform, which must be non-null.
     */
    public static JSONObject dataStepConvertJsonObject(FabricDataStep fabricDataStep) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("dataType",fabricDataStep.getDataType());
            jsonObject.put("step",fabricDataStep.getStep());
            jsonObject.put("minValue",fabricDataStep.getMinValue());
            jsonObject.put("maxValue",fabricDataStep.getMaxValue());
            jsonObject.put("transform",transformConvertJsonObject(fabricDataStep.getTransform()));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * k and c are written as given; no arithmetic is applied to them here.
     */
    public static JSONObject transformConvertJsonObject(FabricTransform fabricTransform){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("k",fabricTransform.getK());
            jsonObject.put("c",fabricTransform.getC());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Three flat fields, appended by attrValueRangeConvertJsonObject once per list entry.
     */
    public static JSONObject dataItemConvertJsonObject(FabricDataItem dataItem){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("data",dataItem.getData());
            jsonObject.put("desc",dataItem.getDesc());
            jsonObject.put("code",dataItem.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Builds two objects keyed by the same property names: properties holds each converted
     * property and propertyDevicesMap the ids of the devices linked to it. For example, property p
     * with devices whose ids are a and b gives properties.p = {name, value, description} and
     * propertyDevicesMap.p = [a, b].
     */
    public static JSONObject fabricStateConvertJsonObject(FabricState fabricState){
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            JSONObject jsonObjectProperties = new JSONObject();
            JSONObject jsonObjectPropertyDevices = new JSONObject();

            for (Map.Entry<String, FabricProperty> entry: fabricState.getProperties().entrySet()) {
                String propertyName = entry.getKey();
                FabricProperty fabricProperty = entry.getValue();
                jsonObjectProperties.put(propertyName,fabricPropertyConvertJsonObject(fabricProperty));

                // A new array for each property, so ids never carry over from one property to the
                // next.
                JSONArray jsonArray = new JSONArray();
                // Only device ids are written, in the order getDevicesByProperty returns them; an
                // empty list yields []. Each device needs non-null basic info or a
                // NullPointerException escapes.
                for (FabricDevice fabricDevice:fabricState.getDevicesByProperty(propertyName)) {
                    jsonArray.put(fabricDevice.getBasicInfo().getDeviceId());
                }

                jsonObjectPropertyDevices.put(propertyName,jsonArray);
            }

            jsonObject.put("properties",jsonObjectProperties);
            jsonObject.put("propertyDevicesMap",jsonObjectPropertyDevices);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Three flat fields, called once per property by fabricStateConvertJsonObject.
     */
    public static JSONObject fabricPropertyConvertJsonObject(FabricProperty fabricProperty){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name",fabricProperty.getName());
            jsonObject.put("value",fabricProperty.getValue());
            jsonObject.put("description",fabricProperty.getDescription());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    public static JSONObject fabricCommandResultConvertJsonObject(FabricCommandResult fabricCommandResult){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The detail enum goes out as an ordinal, so its constant order is part of the output.
            jsonObject.put("detailEnum",fabricCommandResult.getDetailEnum().ordinal());
            jsonObject.put("executeSuccess",fabricCommandResult.isExecuteSuccess());
            jsonObject.put("extra",fabricCommandResult.getExtra());
            jsonObject.put("deviceId",fabricCommandResult.getDeviceId());
            jsonObject.put("attrName",fabricCommandResult.getAttrName());
            jsonObject.put("value",fabricCommandResult.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

}
