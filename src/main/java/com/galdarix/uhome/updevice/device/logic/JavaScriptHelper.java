/*
 * Converts between J2V8 values and the device model. A result returned by the device script is
 * read into an UpAttrAlarmResult: its alarm array becomes an UpAlarm list, and each remaining data
 * property becomes an UpDeviceAttribute with optional readable/writable logic and a value range.
 * Outgoing attributes go the other way: they are built as a JSON array and parsed into a V8 object
 * through the runtime's own JSON global. V8 handles obtained here are released after use, except
 * objects handed back to the caller. Everything is static and no instance can be made.
 */
package com.galdarix.uhome.updevice.device.logic;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * v8api 操作的辅助类，属性、告警解析、操作结果解析等方法封装
 */
final class JavaScriptHelper {

    /**
     * 把V8Object中的告警数组解析成List&lt;UpAlarm&gt;
     *
     * @param varObj 需要解析的V8Object
     *
     * @return 解析结果
     */
    static List<UpAlarm> parseAlarmList(V8Object varObj) {
        // Returns null when varObj is null or its "value" array is missing, so callers must
        // null-check. An empty "value" array gives an empty list, so cleared alarms are reported.
        List<UpAlarm> alarmList = null;
        if (null != varObj) {
            do {
                // The do/while(false) lets a missing array break straight to the return with
                // alarmList still null.
                V8Array varArray = varObj.getArray("value");
                if (null == varArray) {
                    break;
                }
                alarmList = new ArrayList<>();
                for (int i = 0; i < varArray.length(); i++) {
                    // Null entries are skipped. The script's "message" field becomes the alarm's
                    // code argument and "time" becomes its timestamp.
                    V8Object varAlarm = varArray.getObject(i);
                    if (null == varAlarm) {
                        continue;
                    }
                    String name = varAlarm.getString("name");
                    String value = varAlarm.getString("value");
                    String timestamp = varAlarm.getString("time");
                    String code = varAlarm.getString("message");
                    UpAlarm alarm = new UpDeviceAlarm(name, value, timestamp, code);
                    alarmList.add(alarm);
                    // Each element handle is released as soon as its strings are copied. The array
                    // handle is released once the loop ends.
                    varAlarm.release();
                }
                varArray.release();
            } while (false);
        }
        return alarmList;
    }

    /**
     * 把V8Object解析成Map&lt;String, UpAttribute&gt;
     *
     * @param varObj 需要解析的V8Object
     *
     * @return 解析结果
     */
    static Map<String, UpAttribute> parseAttrMap(V8Object varObj) {
        // A null input gives null. Otherwise the result is a map, possibly empty, with one entry
        // per key of the V8 object.
        Map<String, UpAttribute> attrMap = null;
        if (null != varObj) {
            do {
                attrMap = new HashMap<>();
                String[] keys = varObj.getKeys();
                for (String key : keys) {
                    V8Object varAttr = varObj.getObject(key);
                    // parseAttr returns null for a null handle, so keys whose value is null are
                    // left out of the map. parseAttrAlarmResult relies on this to hide
                    // getAllAlarm.
                    UpAttribute attribute = parseAttr(varAttr);
                    // The handle can be released right after parsing because the attribute holds
                    // only Java strings.
                    if (null != varAttr) {
                        varAttr.release();
                    }
                    if (null != attribute) {
                        attrMap.put(key, attribute);
                    }
                }
            } while (false);
        }
        return attrMap;
    }

    /**
     * 把V8Object解析成UpAttrAlarmResult
     *
     * @param varResult 需要解析的V8Object
     *
     * @return 解析结果
     */
    static UpAttrAlarmResult parseAttrAlarmResult(V8Object varResult) {
        // The status comes only from retCode, and retInfo becomes the result's data either way. A
        // null handle gives FAILURE with a fixed message.
        UpAttrAlarmResult result = null;
        if (null == varResult) {
            result = new UpAttrAlarmResult(UpDeviceError.FAILURE, "EMPTY RESULT!!!");
        } else {
            do {
                String retCode = varResult.getString("retCode");
                String retInfo = varResult.getString("retInfo");

                if (!JavaScriptError.SUCCESS.getCode().equals(retCode)) {
                    result = new UpAttrAlarmResult(UpDeviceError.FAILURE, retInfo);
                    break;
                }
                result = new UpAttrAlarmResult(UpDeviceError.SUCCESS, retInfo);
                V8Object varData = null;
                // The payload is taken from "data" first, and from "retData" only when "data" is
                // absent. With neither key, or a null object, the result is a success with no
                // attributes or alarms.
                if (varResult.contains("data")) {
                    varData = varResult.getObject("data");
                } else if (varResult.contains("retData")) {
                    varData = varResult.getObject("retData");
                }
                if (null == varData) {
                    break;
                }
                try {
                    if (varData.contains("getAllAlarm")) {
                        V8Object varAlarmList = varData.getObject("getAllAlarm");
                        List<UpAlarm> alarmList = JavaScriptHelper.parseAlarmList(varAlarmList);
                        if (null != varAlarmList) {
                            varAlarmList.release();
                        }
                        result.setAlarmList(alarmList);
                        // Overwriting getAllAlarm with null makes parseAttrMap skip it, so the
                        // alarm array is not parsed as an attribute. Every other key of the
                        // payload becomes an attribute.
                        varData.addNull("getAllAlarm");
                    }
                    Map<String, UpAttribute> attrMap = JavaScriptHelper.parseAttrMap(varData);
                    result.setAttrMap(attrMap);
                } catch (Exception e) {
                    // A parsing failure is only logged. The result keeps its SUCCESS status and
                    // whatever was set before the failure.
                    UpDeviceLog.error(e.getMessage(), e);
                } finally {
                    // The payload handle is released on every path once the data has been copied
                    // out.
                    varData.release();
                }
            } while (false);
        }
        return result;
    }

    /**
     * 合成属性数组
     *
     * @param runtime       V8运行时
     * @param uAttrVarArray 需要操作的属性数组
     *
     * @return 合成结果
     */
    static V8Object combineAttrArray(V8 runtime, UpAttribute... uAttrVarArray) {
        // Returns null for a null runtime or array, or when any entry throws while being built.
        // Null attributes are dropped. Each attribute becomes a one-key object, so an integer
        // attribute temp with int value 26 plus a boolean power gives the text
        // [{"temp":26},{"power":true}].
        V8Object result = null;
        if (null == runtime || null == uAttrVarArray) {
            return result;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (UpAttribute attribute : uAttrVarArray) {
                JSONObject jsonObject = attribute2JsonObject(attribute);
                if (null != jsonObject) {
                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            UpDeviceLog.error(e.getMessage(), e);
            return result;
        }
        // Going through JSON text and JSON.parse builds the value inside the given runtime rather
        // than as a Java object.
        String json = jsonArray.toString();
        result = jsonString2V8Object(runtime, json);
        return result;
    }

    /**
     * UpAttribute转JSONObject
     *
     * @param attribute 需要转换的属性
     *
     * @return 转换结果
     *
     * @throws JSONException JSON相关异常
     */
    private static JSONObject attribute2JsonObject(UpAttribute attribute) throws JSONException {
        // A null attribute gives null. For UpDeviceAttribute, the declared value type picks a
        // typed getter, so the JSON holds a number or boolean instead of text. Any other declared
        // type, and any other UpAttribute implementation, stores the raw value.
        JSONObject jsonObject = null;
        if (null == attribute) {
            return jsonObject;
        }
        jsonObject = new JSONObject();
        if (attribute instanceof UpDeviceAttribute) {
            UpDeviceAttribute logicAttr = (UpDeviceAttribute) attribute;
            String valueType = logicAttr.getValueType();
            switch (valueType) {
                case "integer":
                    jsonObject.put(attribute.name(), logicAttr.getValueAsInt());
                    break;
                case "float":
                    jsonObject.put(attribute.name(), logicAttr.getValueAsFloat());
                    break;
                case "double":
                    jsonObject.put(attribute.name(), logicAttr.getValueAsDouble());
                    break;
                case "boolean":
                    jsonObject.put(attribute.name(), logicAttr.getValueAsBoolean());
                    break;
                default:
                    jsonObject.put(attribute.name(), logicAttr.value());
                    break;
            }
        } else {
            jsonObject.put(attribute.name(), attribute.value());
        }
        return jsonObject;
    }

    /**
     * JSON字符串转V8Object
     *
     * @param runtime V8运行时
     * @param json    字符串
     *
     * @return 转换结果
     */
    static V8Object jsonString2V8Object(V8 runtime, String json) {
        // Calls the runtime's global JSON.parse with the text as its single argument. The argument
        // array and the JSON handle are released here, while the parsed object goes to the caller.
        // Null text gives null without touching the runtime.
        V8Object result = null;
        if (null == json) {
            return result;
        }
        V8Array varParam = new V8Array(runtime).push(json);
        V8Object varJson = runtime.getObject("JSON");
        result = varJson.executeObjectFunction("parse", varParam);
        varParam.release();
        varJson.release();
        return result;
    }

    /**
     * V8Object转JSON字符串
     *
     * @param runtime    V8运行时
     * @param varJsonObj V8Object
     *
     * @return 转换结果
     */
    static String v8Object2JsonString(V8 runtime, V8Object varJsonObj) {
        // The inverse of jsonString2V8Object: runs JSON.stringify on the given object, releases
        // the temporary handles and returns the text. A null object gives null.
        String result = null;
        if (null == varJsonObj) {
            return result;
        }
        V8Array varParam = new V8Array(runtime).push(varJsonObj);
        V8Object varJson = runtime.getObject("JSON");
        result = varJson.executeStringFunction("stringify", varParam);
        varParam.release();
        varJson.release();
        return result;
    }

    /**
     * 解析单个属性
     *
     * @param varAttr 需要解析的V8Object
     *
     * @return 解析结果
     */
    static UpAttribute parseAttr(V8Object varAttr) {
        // A missing "class" defaults to "string". The value and the logic may each come back null,
        // so an attribute can be created without either.
        UpDeviceAttribute attribute = null;
        if (null != varAttr) {
            String name = varAttr.getString("name");
            String clazz = varAttr.contains("class") ? varAttr.getString("class") : "string";
            String value = parseAttrValue(varAttr, clazz);
            UpDeviceAttribute.Logic logic = parseAttrLogic(varAttr, clazz);
            attribute = new UpDeviceAttribute(name, value, clazz, logic);
        }
        return attribute;
    }

    /**
     * 解析属性的值
     *
     * @param varAttr 需要解析的V8Object
     * @param clazz   值类型
     *
     * @return 解析结果
     */
    private static String parseAttrValue(V8Object varAttr, String clazz) {
        // The value's runtime type is checked against the declared class, and a match is formatted
        // by runtime type. Class "double" with JS 5 is an INTEGER and gives "5"; with 2.5 it gives
        // "2.5". Class "float" narrows to float first. A mismatch is kept only when it is a
        // string, so class "integer" with "12" gives "12", while class "integer" with 2.5 gives
        // null.
        String value = null;
        int valueType = varAttr.getType("value");
        if (matchDataType(clazz, valueType)) {
            switch (valueType) {
                case V8Value.INTEGER:
                    value = Integer.toString(varAttr.getInteger("value"));
                    break;
                case V8Value.DOUBLE:
                    if ("float".equals(clazz)) {
                        value = Float.toString((float) varAttr.getDouble("value"));
                    } else {
                        value = Double.toString(varAttr.getDouble("value"));
                    }
                    break;
                case V8Value.BOOLEAN:
                    value = Boolean.toString(varAttr.getBoolean("value"));
                    break;
                default:
                    value = varAttr.getString("value");
                    break;
            }
        } else if (V8Value.STRING == valueType) {
            value = varAttr.getString("value");
        }
        return value;
    }

    /**
     * 判断值类型和声明类型是否匹配
     *
     * @param clazz    声明类型
     * @param dataType 值类型
     *
     * @return 匹配结果
     */
    private static boolean matchDataType(String clazz, int dataType) {
        // Integer values are accepted for "double" and "float" so whole numbers still match those
        // classes. Any class other than the four named, such as "string", matches only strings.
        boolean result;
        switch (clazz) {
            case "integer":
                result = V8Value.INTEGER == dataType;
                break;
            case "double":
            case "float":
                result = V8Value.DOUBLE == dataType || V8Value.INTEGER == dataType;
                break;
            case "boolean":
                result = V8Value.BOOLEAN == dataType;
                break;

            default:
                result = V8Value.STRING == dataType;
                break;
        }
        return result;
    }

    /**
     * 解析属性逻辑
     *
     * @param varAttr 需要解析的V8Object
     * @param clazz   值类型
     *
     * @return 解析结果
     */
    private static UpDeviceAttribute.Logic parseAttrLogic(V8Object varAttr, String clazz) {
        // No "logic" object gives null logic. The readable and "writeable" keys map to the two
        // flags, and the kind of range depends on the declared class.
        UpDeviceAttribute.Logic logic = null;
        V8Object varLogic = varAttr.getObject("logic");
        if (null != varLogic) {
            boolean readable = varLogic.getBoolean("readable");
            boolean writable = varLogic.getBoolean("writeable");
            UpDeviceAttribute.StringRange range = parseLogicRange(varLogic, clazz);
            logic = new UpDeviceAttribute.Logic(readable, writable, range);
            varLogic.release();
        }
        return logic;
    }

    /**
     * 解析属性范围描述
     *
     * @param varLogic 需要解析的V8Object
     * @param clazz    值类型
     *
     * @return 解析结果
     */
    private static UpDeviceAttribute.StringRange parseLogicRange(V8Object varLogic, String clazz) {
        // Only integer, double, float and boolean get a range. Any other class, including the
        // "string" default, gets null.
        UpDeviceAttribute.StringRange range;
        switch (clazz) {
            case "integer":
                range = parseIntegerRange(varLogic);
                break;
            case "double":
                range = parseDoubleRange(varLogic);
                break;
            case "float":
                range = parseFloatRange(varLogic);
                break;
            case "boolean":
                range = parseBooleanRange(varLogic);
                break;
            default:
                range = null;
                break;
        }
        return range;
    }

    /**
     * 解析integer类型的范围描述
     *
     * @param varLogic 需要解析的V8Object
     *
     * @return 解析结果
     */
    private static UpDeviceAttribute.StringRange parseIntegerRange(V8Object varLogic) {
        // A "list" wins over a "range" when both exist. List [1,2,4] gives an enum with values
        // "1","2","4". Range {minValue:16,maxValue:30,step:1} gives a step range with
        // "16","30","1". With neither key the range is null.
        UpDeviceAttribute.StringRange range = null;
        if (varLogic.contains("list")) {
            V8Array varArray = varLogic.getArray("list");
            if (null != varArray) {
                String[] values = new String[varArray.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Integer.toString(varArray.getInteger(i));
                }
                varArray.release();
                range = new UpDeviceAttribute.StringRange();
                range.setType("enum");
                range.setValues(values);
            }
        } else if (varLogic.contains("range")) {
            V8Object varRange = varLogic.getObject("range");
            if (null != varRange) {
                range = new UpDeviceAttribute.StringRange();
                range.setType("step");
                String minValue = Integer.toString(varRange.getInteger("minValue"));
                String maxValue = Integer.toString(varRange.getInteger("maxValue"));
                String step = Integer.toString(varRange.getInteger("step"));
                // The range handle is released once its three numbers are copied into strings.
                varRange.release();
                range.setMinValue(minValue);
                range.setMaxValue(maxValue);
                range.setStep(step);
            }
        }
        return range;
    }

    /**
     * 解析float类型的范围描述
     *
     * @param varLogic 需要解析的V8Object
     *
     * @return 解析结果
     */
    private static UpDeviceAttribute.StringRange parseFloatRange(V8Object varLogic) {
        // Same layout as parseIntegerRange, except numbers are narrowed to float before
        // formatting, matching how parseAttrValue formats float values. Without a list, "range" is
        // read directly, and a missing range leaves the result null.
        UpDeviceAttribute.StringRange range = null;
        if (varLogic.contains("list")) {
            V8Array varArray = varLogic.getArray("list");
            if (null != varArray) {
                String[] values = new String[varArray.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Float.toString((float) varArray.getDouble(i));
                }
                varArray.release();
                range = new UpDeviceAttribute.StringRange();
                range.setType("enum");
                range.setValues(values);
            }
        } else {
            V8Object varRange = varLogic.getObject("range");
            if (null != varRange) {
                range = new UpDeviceAttribute.StringRange();
                range.setType("step");
                String minValue = Float.toString((float) varRange.getDouble("minValue"));
                String maxValue = Float.toString((float) varRange.getDouble("maxValue"));
                String step = Float.toString((float) varRange.getDouble("step"));
                varRange.release();
                range.setMinValue(minValue);
                range.setMaxValue(maxValue);
                range.setStep(step);
            }
        }
        return range;
    }

    /**
     * 解析double类型的范围描述
     *
     * @param varLogic 需要解析的V8Object
     *
     * @return 解析结果
     */
    private static UpDeviceAttribute.StringRange parseDoubleRange(V8Object varLogic) {
        // Numbers keep full double precision. Range {minValue:0,maxValue:1,step:0.1} gives
        // "0.0","1.0","0.1", because integers read through getDouble format with a decimal point.
        UpDeviceAttribute.StringRange range = null;
        if (varLogic.contains("list")) {
            V8Array varArray = varLogic.getArray("list");
            if (null != varArray) {
                String[] values = new String[varArray.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Double.toString(varArray.getDouble(i));
                }
                varArray.release();
                range = new UpDeviceAttribute.StringRange();
                range.setType("enum");
                range.setValues(values);
            }
        } else {
            V8Object varRange = varLogic.getObject("range");
            if (null != varRange) {
                range = new UpDeviceAttribute.StringRange();
                range.setType("step");
                String minValue = Double.toString(varRange.getDouble("minValue"));
                String maxValue = Double.toString(varRange.getDouble("maxValue"));
                String step = Double.toString(varRange.getDouble("step"));
                varRange.release();
                range.setMinValue(minValue);
                range.setMaxValue(maxValue);
                range.setStep(step);
            }
        }
        return range;
    }

    /**
     * 解析boolean类型的范围描述
     *
     * @param varLogic 需要解析的V8Object
     *
     * @return 解析结果
     */
    private static UpDeviceAttribute.StringRange parseBooleanRange(V8Object varLogic) {
        // Boolean attributes describe their range only through "list", always as an enum. For
        // example, [true,false] gives values "true","false".
        V8Array varArray = varLogic.getArray("list");
        String[] values = new String[varArray.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Boolean.toString(varArray.getBoolean(i));
        }
        varArray.release();
        UpDeviceAttribute.StringRange range = new UpDeviceAttribute.StringRange();
        range.setType("enum");
        range.setValues(values);
        return range;
    }

    /**
     * The private constructor blocks instances; only the static methods are meant to be used.
     */
    private JavaScriptHelper() {}
}
