/*
 * Converts logic engine model objects (attributes, value ranges, cautions, device info, engine
 * state and calculation results) into org.json structures, and parses JSON back into Command
 * lists. The converters nest: the LogicEngine converter calls the device info, attribute list and
 * caution list converters, which call the per-item ones. Several item converters return null for
 * null input; putObj writes that as JSONObject.NULL, so keys written through it stay present. The
 * list converters return an empty array for a null list, while the array converters return null.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.uplus.logic.engine.CalcLogicResult;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逻辑引擎工具类
 */
public final class LogicEngineHelper {

    /**
     * JSONObject.put with a null value removes the key, so null is swapped for JSONObject.NULL to
     * keep the field visible as JSON null.
     */
    private static void putObj(JSONObject jsonObject, String key, Object obj) throws JSONException {
        jsonObject.put(key, obj == null ? JSONObject.NULL : obj);
    }

    /**
     * A null collection yields an empty array; each attribute must be non-null because
     * convert(Attribute) calls its getters.
     */
    public static JSONArray toAttributeList(Collection<Attribute> attributeList) throws JSONException {
        JSONArray array = new JSONArray();
        if (attributeList != null) {
            for (Attribute attribute : attributeList) {
                JSONObject jsonObject = convert(attribute);
                array.put(jsonObject);
            }
        }
        return array;
    }

    /**
     * A null list yields an empty array rather than null, matching toAttributeList.
     */
    public static JSONArray toCautionList(List<Caution> cautionList) throws JSONException {
        JSONArray array = new JSONArray();
        if (cautionList != null) {
            for (Caution caution : cautionList) {
                JSONObject jsonObject = convert(caution);
                array.put(jsonObject);
            }
        }
        return array;
    }

    /**
     * readable and writable are written directly, while code and valueRange are converted first so
     * that absent ones appear as JSON null.
     */
    public static JSONObject convert(Attribute attribute) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        putObj(jsonObject, "name", attribute.getName());
        putObj(jsonObject, "desc", attribute.getDesc());
        putObj(jsonObject, "code", convert(attribute.getCode()));
        putObj(jsonObject, "value", attribute.getValue());
        jsonObject.put("readable", attribute.isReadable());
        jsonObject.put("writable", attribute.isWritable());
        putObj(jsonObject, "defaultValue", attribute.getDefaultValue());
        putObj(jsonObject, "valueRange", convert(attribute.getValueRange()));
        putObj(jsonObject, "operationType", attribute.getOperationType());
        return jsonObject;
    }

    /**
     * Unlike the list converters, a null array returns null; otherwise elements keep their order.
     */
    public static JSONArray convert(String[] array) {
        JSONArray jsonArray;
        if (array == null) {
            jsonArray = null;
        } else {
            jsonArray = new JSONArray();
            for (String a : array) {
                jsonArray.put(a);
            }
        }
        return jsonArray;
    }

    /**
     * getType must be non-null because name() is called on it. dataList, dataStep and dataTime are
     * converted independently, and absent ones appear as JSON null, so a range can carry any mix
     * of them.
     */
    public static JSONObject convert(ValueRange valueRange) throws JSONException {
        JSONObject jsonObject;
        if (valueRange == null) {
            jsonObject = null;
        } else {
            jsonObject = new JSONObject();
            putObj(jsonObject, "type", valueRange.getType().name());
            putObj(jsonObject, "dataList", convert(valueRange.getDataList()));
            putObj(jsonObject, "dataStep", convert(valueRange.getDataStep()));
            putObj(jsonObject, "dataTime", convert(valueRange.getDataTime()));
        }
        return jsonObject;
    }

    /**
     * Null items are skipped, so the output can be shorter than the input; e.g. three items with
     * one null give a two-element array.
     */
    public static JSONArray convert(ValueRange.DataItem[] dataItems) throws JSONException {
        JSONArray jsonArray;
        if (dataItems == null) {
            jsonArray = null;
        } else {
            jsonArray = new JSONArray();
            for (ValueRange.DataItem item : dataItems) {
                JSONObject jsonObject = convert(item);
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
        }
        return jsonArray;
    }

    public static JSONObject convert(ValueRange.DataItem dataItem) throws JSONException {
        JSONObject jsonObject;
        if (dataItem == null) {
            jsonObject = null;
        } else {
            jsonObject = new JSONObject();
            putObj(jsonObject, "data", dataItem.getData());
            putObj(jsonObject, "desc", dataItem.getDesc());
            putObj(jsonObject, "code", dataItem.getCode());
        }
        return jsonObject;
    }

    public static JSONObject convert(ValueRange.DataStep dataStep) throws JSONException {
        JSONObject jsonObject;
        if (dataStep == null) {
            jsonObject = null;
        } else {
            jsonObject = new JSONObject();
            putObj(jsonObject, "dataType", dataStep.getDataType());
            putObj(jsonObject, "minValue", dataStep.getMinValue());
            putObj(jsonObject, "maxValue", dataStep.getMaxValue());
            putObj(jsonObject, "step", dataStep.getStep());
        }
        return jsonObject;
    }

    /**
     * Only format goes through the null guard; the six hour, minute and second bounds are put
     * directly.
     */
    public static JSONObject convert(ValueRange.DataTime dataTime) throws JSONException {
        JSONObject jsonObject;
        if (dataTime == null) {
            jsonObject = null;
        } else {
            jsonObject = new JSONObject();
            putObj(jsonObject, "format", dataTime.getFormat());
            jsonObject.put("minHour", dataTime.getMinHour());
            jsonObject.put("maxHour", dataTime.getMaxHour());
            jsonObject.put("minMinute", dataTime.getMinMinute());
            jsonObject.put("maxMinute", dataTime.getMaxMinute());
            jsonObject.put("minSecond", dataTime.getMinSecond());
            jsonObject.put("maxSecond", dataTime.getMaxSecond());
        }
        return jsonObject;
    }

    /**
     * Private and reached only through toCautionList; clear is written directly, the other fields
     * through putObj.
     */
    private static JSONObject convert(Caution caution) throws JSONException {
        JSONObject jsonObject;
        if (caution == null) {
            jsonObject = null;
        } else {
            jsonObject = new JSONObject();
            putObj(jsonObject, "name", caution.getName());
            putObj(jsonObject, "code", caution.getCode());
            putObj(jsonObject, "time", caution.getTime());
            putObj(jsonObject, "desc", caution.getDesc());
            jsonObject.put("clear", caution.isClear());
        }
        return jsonObject;
    }

    /**
     * The connection must not be null, because name() is called on it.
     */
    public static JSONObject convert(UpDeviceBaseInfo baseInfo, UpDeviceConnection connection) throws JSONException {

        // baseInfo is dereferenced as well, so it must be non-null too; typeName is published
        // under the key deviceType.
        JSONObject jsonObject = new JSONObject();

        LogicEngineHelper.putObj(jsonObject, "deviceId", baseInfo.deviceId());
        LogicEngineHelper.putObj(jsonObject, "typeId", baseInfo.typeId());
        LogicEngineHelper.putObj(jsonObject, "model", baseInfo.model());
        LogicEngineHelper.putObj(jsonObject, "deviceType", baseInfo.typeName());
        LogicEngineHelper.putObj(jsonObject, "connection", connection.name());

        return jsonObject;
    }

    /**
     * The engine and its state must be non-null; baseInfo is built from the engine's own base info
     * and connection, so the connection rule above applies here.
     */
    public static JSONObject convert(LogicEngine logicEngine) throws JSONException {

        JSONObject jsonObject = new JSONObject();

        LogicEngineHelper.putObj(jsonObject, "state", logicEngine.getState().name());
        LogicEngineHelper.putObj(jsonObject, "baseInfo", LogicEngineHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection()));
        LogicEngineHelper.putObj(jsonObject, "attributeList", LogicEngineHelper.toAttributeList(logicEngine.getAttributeList()));
        LogicEngineHelper.putObj(jsonObject, "cautionList", LogicEngineHelper.toCautionList(logicEngine.getCautionList()));

        return jsonObject;
    }

    /**
     * Changed attributes come from a set, so the array order follows that set's iteration order.
     */
    public static JSONObject convert(CalcLogicResult calcLogicResult) throws JSONException {

        JSONObject jsonObject = new JSONObject();

        LogicEngineHelper.putObj(jsonObject, "changedAttrList", toAttributeList(calcLogicResult.getChangedAttrSet()));
        LogicEngineHelper.putObj(jsonObject, "cautionList", toCautionList(calcLogicResult.getCautionList()));
        jsonObject.put("warning", calcLogicResult.isWarning());

        return jsonObject;
    }

    /**
     * Maps engine error codes onto plugin codes: SUCCESS, INVALID and TIMEOUT get their own codes,
     * and any other value becomes CODE_FAILURE, which reportResult sends as an error. The extra
     * data is cast to String, so it must be a String or null; e.g. action setAttr with extra data
     * ok gives action='setAttr', extraInfo=ok. The data field is left null.
     */
    public static LogicEngineActionResult convert(String action, OperationResult operationResult) {

        String retCode;

        switch (operationResult.getErrorCode()) {
            case SUCCESS:
                retCode = LogicEngineAction.CODE_SUCCESS;
                break;
            case INVALID:
                retCode = LogicEngineAction.CODE_INVALID;
                break;
            case TIMEOUT:
                retCode = LogicEngineAction.CODE_TIMEOUT;
                break;
            default:
                retCode = LogicEngineAction.CODE_FAILURE;
                break;
        }

        return new LogicEngineActionResult(retCode,
                "action='" + action + "', extraInfo=" + (String) operationResult.getExtraData());
    }

    public static Command parseCommand(JSONObject jsonObject) {
        // A null object gives a null command, which parseCommands drops; missing name or value
        // keys are read through optString rather than throwing.
        return jsonObject == null ? null : new Command(jsonObject.optString("name"), jsonObject.optString("value"));
    }

    /**
     * A null array returns null, not an empty list. Entries that are not objects are dropped,
     * because optJSONObject gives null for them and parseCommand passes null on; e.g. an array
     * holding one object and the number 5 yields one command.
     */
    public static List<Command> parseCommands(JSONArray jsonArray) {

        List<Command> list = null;
        if (jsonArray != null) {
            list = new ArrayList<Command>();
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                Command    com        = parseCommand(jsonObject);
                if (com != null) {
                    list.add(com);
                }
            }
        }

        return list;
    }

    /**
     * Uses a colon as prefix; e.g. action get, desc bad and null args give ": action='get',
     * desc='bad', args='null'".
     */
    public static String concatResultString(String action, String desc, JSONArray args) {
        return concatResultString(":", action, desc, args);
    }

    /**
     * Null args are written as the text null, and every value is quoted even when empty.
     */
    public static String concatResultString(String prefix, String action, String desc, JSONArray args) {
        return String.format("%s action='%s', desc='%s', args='%s'", prefix, action, desc, (args == null ? "null" : args.toString()));
    }
}
