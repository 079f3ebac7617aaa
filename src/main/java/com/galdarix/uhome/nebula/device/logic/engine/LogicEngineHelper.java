/*
 * Converts logic-engine and device models into fastjson objects for bridge replies, and parses
 * commands back from JSON. The converters nest: an engine becomes its state, base info, attributes
 * and cautions, and an attribute pulls in its value range. The value range in turn pulls in its
 * list items, step, time and date parts. Null handling differs between converters: some return
 * null, some return an empty container, some skip null items and some need non-null input, as
 * noted below. Operation error codes and a shared text format for result messages are also
 * produced here.
 */
package com.galdarix.uhome.nebula.device.logic.engine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.logic.engine.CalcLogicResult;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.BusinessAttr;
import com.galdarix.uhome.uplus.logic.model.BusinessAttrName;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.CmdPara;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LogicEngineHelper {

    /**
     * Object and string fields go through this wrapper. Boolean flags and the time bounds are put
     * directly; since this only calls put, the effect is the same.
     */
    private static void putObj(final JSONObject jo, final String key, final Object val) throws JSONException {
        jo.put(key, val);
    }

    /**
     * A null collection gives an empty array, not null. Elements are converted in iteration order
     * and must be non-null, because convert(Attribute) reads them without a check.
     */
    public static JSONArray toAttributeList(final Collection<Attribute> list) throws JSONException {
        final JSONArray array = new JSONArray();
        if (list != null) {
            for (final Attribute attribute : list) {
                array.add(convert(attribute));
            }
        }
        return array;
    }


    /**
     * Same rules as toAttributeList: null input gives an empty array, and each BusinessAttr must
     * be non-null.
     */
    public static JSONArray toBusinessFunctionList(final Collection<BusinessAttr> list) throws JSONException {

        final JSONArray jsonArray = new JSONArray();

        if (list != null) {
            for (final BusinessAttr functionInfo : list) {
                jsonArray.add(convert(functionInfo));
            }
        }

        return jsonArray;
    }

    /**
     * Unlike the attribute list, this one accepts a null Caution: convert(Caution) returns null
     * and that null is added as an element, so the array keeps one slot per input item.
     */
    public static JSONArray toCautionList(final List<Caution> cautionList) throws JSONException {
        final JSONArray array = new JSONArray();
        if (cautionList != null) {
            for (final Caution caution : cautionList) {
                array.add(convert(caution));
            }
        }
        return array;
    }

    public static JSONObject convert(Attribute attribute) throws JSONException {
        final JSONObject result = new JSONObject();

        putObj(result, "name", attribute.getName());
        putObj(result, "desc", attribute.getDesc());
        // convert(String[]) returns null when the attribute has no code array, and the code key
        // then holds null.
        putObj(result, "code", convert(attribute.getCode()));
        putObj(result, "value", attribute.getValue());
        result.put("readable", attribute.isReadable());
        result.put("writable", attribute.isWritable());
        putObj(result, "defaultValue", attribute.getDefaultValue());
        // A missing value range likewise leaves null under valueRange instead of an empty object.
        putObj(result, "valueRange", convert(attribute.getValueRange()));
        putObj(result, "operationType", attribute.getOperationType());

        return result;
    }

    public static JSONObject convert(BusinessAttr businessAttr) throws JSONException {
        final JSONObject result = new JSONObject();

        putObj(result, "name", businessAttr.getName());
        putObj(result, "desc", businessAttr.getDesc());
        putObj(result, "detailDesc", businessAttr.getDetailDesc());
        putObj(result, "alias", businessAttr.getAlias());
        // getCmdPara must be non-null, because convert(CmdPara) reads it without a check.
        putObj(result, "cmdPara", convert(businessAttr.getCmdPara()));
        putObj(result, "desc1", businessAttr.getDesc1());
        putObj(result, "desc2", businessAttr.getDesc2());
        putObj(result, "desc3", businessAttr.getDesc3());
        putObj(result, "desc4", businessAttr.getDesc4());
        return result;
    }

    public static JSONObject convert(CmdPara cmdPara) throws JSONException {
        final JSONObject result = new JSONObject();
        putObj(result, "cmdName", cmdPara.getCmdName());
        putObj(result, "attrNameList", convert(cmdPara.getBusinessAttrNameList()));
        return result;
    }

    /**
     * Null and zero-length input both give an empty array, whereas convert(String[]) below returns
     * null for null input.
     */
    public static JSONArray convert(BusinessAttrName[] businessAttrNameList) throws JSONException {
        final JSONArray array = new JSONArray();
        if (businessAttrNameList != null && businessAttrNameList.length > 0) {
            for (final BusinessAttrName name : businessAttrNameList) {
                array.add(convert(name));
            }
        }
        return array;
    }

    public static JSONObject convert(BusinessAttrName name) throws JSONException {
        final JSONObject result = new JSONObject();
        putObj(result, "name", name.getName());
        putObj(result, "defaultValue", name.getDefaultValue());
        putObj(result, "valueRange", convert(name.getValueRange()));
        putObj(result, "valueType", name.getValueType());
        return result;
    }

    /**
     * For example {"a","b"} gives ["a","b"] and an empty array gives [], but null gives null, so
     * the caller's key then holds null.
     */
    public static JSONArray convert(final String[] strings) {
        if (strings == null) {
            return null;
        }
        final JSONArray result = new JSONArray();
        result.addAll(Arrays.asList(strings));
        return result;
    }

    public static JSONObject convert(final ValueRange valueRange) throws JSONException {
        if (valueRange == null) {
            return null;
        }
        final JSONObject result = new JSONObject();
        // The type must be set, because name() is called on it; it is stored as the enum
        // constant's name. Each of the four sub-parts may be null, and its key then holds null.
        putObj(result, "type", valueRange.getType().name());
        putObj(result, "dataList", convert(valueRange.getDataList()));
        putObj(result, "dataStep", convert(valueRange.getDataStep()));
        putObj(result, "dataTime", convert(valueRange.getDataTime()));
        putObj(result, "dataDate", convert(valueRange.getDataDate()));
        return result;
    }

    /**
     * Null items are dropped, so the output can be shorter than the input; a null array itself
     * gives null.
     */
    public static JSONArray convert(final ValueRange.DataItem list[]) throws JSONException {

        if (list == null) {
            return null;
        }
        final JSONArray result = new JSONArray();
        for (final ValueRange.DataItem item : list) {
            final JSONObject object = convert(item);
            if (object != null) {
                result.add(object);
            }
        }
        return result;
    }

    public static JSONObject convert(final ValueRange.DataItem item) throws JSONException {
        if (item == null) {
            return null;
        }
        final JSONObject result = new JSONObject();
        putObj(result, "data", item.getData());
        putObj(result, "desc", item.getDesc());
        putObj(result, "code", item.getCode());
        return result;
    }

    public static JSONObject convert(final ValueRange.DataStep step) throws JSONException {
        if (step == null) {
            return null;
        }
        final JSONObject result = new JSONObject();
        putObj(result, "dataType", step.getDataType());
        putObj(result, "minValue", step.getMinValue());
        putObj(result, "maxValue", step.getMaxValue());
        putObj(result, "step", step.getStep());
        putObj(result, "unit", step.getUnit());
        return result;
    }

    public static JSONObject convert(final ValueRange.DataTime time) throws JSONException {
        if (time == null) {
            return null;
        }
        final JSONObject result = new JSONObject();
        putObj(result, "format", time.getFormat());
        // The six hour, minute and second bounds are written as plain numbers; only format goes
        // through putObj.
        result.put("minHour", time.getMinHour());
        result.put("maxHour", time.getMaxHour());
        result.put("minMinute", time.getMinMinute());
        result.put("maxMinute", time.getMaxMinute());
        result.put("minSecond", time.getMinSecond());
        result.put("maxSecond", time.getMaxSecond());
        return result;
    }

    private static JSONObject convert(final ValueRange.DataDate date) throws JSONException {
        if (date == null) {
            return null;
        }
        final JSONObject result = new JSONObject();
        putObj(result, "format", date.getFormat());
        putObj(result, "beginDate", date.getBeginDate());
        putObj(result, "endDate", date.getEndDate());
        return result;
    }

    private static JSONObject convert(final Caution caution) throws JSONException {

        if (caution == null) {
            return null;
        }

        final JSONObject result = new JSONObject();

        putObj(result, "name", caution.getName());
        putObj(result, "code", caution.getCode());
        putObj(result, "time", caution.getTime());
        putObj(result, "desc", caution.getDesc());
        result.put("clear", caution.isClear());

        return result;
    }

    /**
     * baseInfo must be non-null. The connection and onlineStateV2 keys are added only when those
     * values are present, so a caller sees an absent key, not an empty string.
     */
    public static JSONObject convert(final UpDeviceBaseInfo baseInfo, final UpDeviceConnection connection,
                                     final UpDeviceRealOnlineV2 onlineStatusV2) throws JSONException {

        final JSONObject result = new JSONObject();
        putObj(result, "deviceId", baseInfo.deviceId());
        putObj(result, "typeId", baseInfo.typeId());
        putObj(result, "model", baseInfo.model());
        putObj(result, "deviceType", baseInfo.typeName());

        if (connection != null) {
            putObj(result, "connection", connection.name());
        }
        if (onlineStatusV2 != null) {
            putObj(result, "onlineStateV2", onlineStatusV2.name());
        }
        return result;
    }

    public static JSONObject convert(final UpDeviceBaseInfo baseInfo, final UpDeviceConnection connection,
                                     final UpDeviceRealOnlineV2 onlineStatusV2, final UpDeviceConnection bleConnection) throws JSONException {

        final JSONObject result = new JSONObject();

        // This means a device with no BLE connection state reports none of its base info here, not
        // even its deviceId.
        if (baseInfo == null || connection == null || onlineStatusV2 == null || bleConnection == null) {
            // any missing argument yields an empty object
            return result;
        }

        putObj(result, "deviceId", baseInfo.deviceId());
        putObj(result, "typeId", baseInfo.typeId());
        putObj(result, "model", baseInfo.model());
        putObj(result, "deviceType", baseInfo.typeName());
        putObj(result, "connection", connection.name());
        putObj(result, "onlineStateV2", onlineStatusV2.name());
        putObj(result, "bleState", bleConnection.name());
        return result;
    }

    /**
     * The engine's state and base info must both be present, because both are dereferenced. Base
     * info uses the three-argument form, so neither the BLE state nor the offline cause is
     * included.
     */
    public static JSONObject convert(final LogicEngine logicEngine) throws JSONException {
        final JSONObject result = new JSONObject();
        putObj(result, "state", logicEngine.getState().name());
        putObj(result, "baseInfo", convert(logicEngine.getBaseInfo(), logicEngine.getConnection(), logicEngine.getOnlineStatusV2()));
        putObj(result, "attributeList", toAttributeList(logicEngine.getAttributeList()));
        putObj(result, "cautionList", toCautionList(logicEngine.getCautionList()));
        return result;
    }

    /**
     * changedAttrList holds only the attributes in the changed set, converted the same way as a
     * full attribute list.
     */
    public static JSONObject convert(final CalcLogicResult calclogicresult) throws JSONException {
        final JSONObject result = new JSONObject();
        putObj(result, "changedAttrList", toAttributeList(calclogicresult.getChangedAttrSet()));
        putObj(result, "cautionList", toCautionList(calclogicresult.getCautionList()));
        result.put("warning", calclogicresult.isWarning());
        return result;
    }

    /**
     * Maps the operation's error code to a bridge code: SUCCESS gives 000000, INVALID gives
     * 900001, TIMEOUT gives 900002 and every other code gives 900000. For example, action bind
     * with TIMEOUT and extra data x gives code 900002 with info action='bind', extraInfo=x, and
     * null extra data prints as null.
     */
    public static JSONObject convert(final String action, final OperationResult result) {
        String errorCode;
        switch (result.getErrorCode()) {
            case SUCCESS:
                errorCode = "000000";
                break;
            case INVALID:
                errorCode = "900001";
                break;
            case TIMEOUT:
                errorCode = "900002";
                break;
            default:
                errorCode = "900000";
                break;
        }
        final String extraInfo = result.getExtraData();
        return CommonResultHelper.obtainCommonResult(errorCode, "action='" + action + "', extraInfo=" + extraInfo);
    }

    /**
     * A null object gives null, which lets parseCommands skip it; otherwise name and value are
     * read as strings.
     */
    public static Command parseCommand(final JSONObject json) {

        if (json == null) {
            return null;
        }

        return new Command(json.getString("name"), json.getString("value"));
    }

    public static List<Command> parseCommands(final JSONArray jsonArray) {

        if (jsonArray == null) {
            return null;
        }

        final List<Command> result = new ArrayList<>();
        // Elements that parseCommand turns into null are skipped, so the list may be shorter than
        // the array. A null array gives null rather than an empty list.
        for (int i = 0; i < jsonArray.size(); ++i) {
            final Command command = parseCommand(jsonArray.getJSONObject(i));
            if (command != null) {
                result.add(command);
            }
        }

        return result;
    }

    /**
     * Uses a colon as the prefix. For example, concatResultString("bind", "ok", null) gives :
     * action='bind', desc='ok', args='null'.
     */
    public static String concatResultString(String action, String desc, JSONArray args) {
        return concatResultString(":", action, desc, args);
    }

    public static String concatResultString(String pronoun, String action, String desc, JSONArray args) {
        // A null args is written as the word null inside the quotes; any other array is written in
        // its JSON text form.
        return String.format("%s action='%s', desc='%s', args='%s'", pronoun, action, desc,
                args == null ? "null" : args.toString());
    }

    /**
     * Unlike the four-argument form, only baseInfo is required here, and a null baseInfo gives an
     * empty object. Each missing state becomes an empty string instead of leaving its key out.
     */
    public static JSONObject convert(final UpDeviceBaseInfo baseInfo, final UpDeviceConnection connection,
                                     final UpDeviceRealOnlineV2 onlineStatusV2, final UpDeviceConnection bleConnection,
                                     final UpDeviceOfflineCause offlineCause) throws JSONException {
        final JSONObject result = new JSONObject();

        if (baseInfo == null) {
            return result;
        }

        String connectionState = connection != null ? connection.name() : "";

        String bleState = bleConnection != null ? bleConnection.name() : "";

        String onlineState = onlineStatusV2 != null ? onlineStatusV2.name() : "";

        // Without an offline cause, the code of UpDeviceOfflineCause.NONE is reported, so
        // offlineCause is always present whenever baseInfo is.
        String offlineCauseCode = UpDeviceOfflineCause.NONE.getCode();
        if (offlineCause != null) {
            offlineCauseCode = offlineCause.getCode();
        }

        putObj(result, "deviceId", baseInfo.deviceId());
        putObj(result, "typeId", baseInfo.typeId());
        putObj(result, "model", baseInfo.model());
        putObj(result, "deviceType", baseInfo.typeName());
        putObj(result, "connection", connectionState);
        putObj(result, "onlineStateV2", onlineState);
        putObj(result, "bleState", bleState);
        putObj(result, "offlineCause", offlineCauseCode);

        return result;
    }
}
