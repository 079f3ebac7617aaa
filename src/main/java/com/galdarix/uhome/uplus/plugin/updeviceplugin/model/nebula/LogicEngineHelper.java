/*
 * Serializes logic-engine attribute and caution models into org.json structures. The two list
 * entry points walk their collections and pass each element to an overloaded convert.
 * convert(Attribute) nests the code array and the value range, and the value-range converter nests
 * its data list, step, time and date parts, so one call yields the whole tree. Each nested
 * converter returns null for null input, and org.json removes a key whose value is null, so an
 * absent part leaves its key out. A null collection gives an empty array rather than null.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.model.nebula;

import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicEngineHelper {

    /**
     * Single path for object-valued puts; the boolean and numeric fields elsewhere call jo.put
     * directly.
     */
    private static void putObj(JSONObject jo, String key, Object value) throws JSONException {
        jo.put(key, value);
    }

    /**
     * Null input gives an empty array. Each element goes to convert(Attribute), which dereferences
     * it without a null check, so elements must be non-null.
     */
    public static JSONArray toAttributeList(Collection<Attribute> attributes) throws JSONException {
        JSONArray ja = new JSONArray();
        if (attributes != null) {
            for (Attribute a : attributes) {
                ja.put(convert(a));
            }
        }
        return ja;
    }

    /**
     * Null input gives an empty array; a null caution makes convert(Caution) return null for that
     * element.
     */
    public static JSONArray toCautionList(List<Caution> cautions) throws JSONException {
        JSONArray ja = new JSONArray();
        if (cautions != null) {
            for (Caution caution : cautions) {
                ja.put(convert(caution));
            }
        }
        return ja;
    }

    public static JSONObject convert(Attribute a) throws JSONException {
        JSONObject jo = new JSONObject();
        putObj(jo, "name", a.getName());
        putObj(jo, "desc", a.getDesc());
        // A null code array makes convert return null, so the code key is left out.
        putObj(jo, "code", convert(a.getCode()));// 数组类型
        putObj(jo, "value", a.getValue());
        jo.put("readable", a.isReadable());
        jo.put("writable", a.isWritable());

        putObj(jo, "defaultValue", a.getDefaultValue());
        // A null range leaves the valueRange key out entirely rather than storing an empty object.
        putObj(jo, "valueRange", convert(a.getValueRange()));// JSON对象类型
        putObj(jo, "operationType", a.getOperationType());

        return jo;
    }

    public static JSONArray convert(String[] sa) {
        if (sa == null) {
            return null;
        }
        JSONArray arr = new JSONArray();
        for (String s : sa) {
            arr.put(s);
        }
        return arr;
    }

    public static JSONObject convert(ValueRange vr) throws JSONException {
        if (vr == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        // Stores the enum constant's name, so the range must have a type set.
        putObj(jo, "type", vr.getType().name());
        putObj(jo, "dataList", convert(vr.getDataList()));
        putObj(jo, "dataStep", convert(vr.getDataStep()));
        putObj(jo, "dataTime", convert(vr.getDataTime()));
        putObj(jo, "dataDate", convert(vr.getDataDate()));
        return jo;
    }

    /**
     * Null entries are skipped rather than stored, so the output can be shorter than the input:
     * three items with one null give two objects.
     */
    public static JSONArray convert(ValueRange.DataItem[] dataList) throws JSONException {
        if (dataList == null) {
            return null;
        }
        JSONArray ja = new JSONArray();
        for (ValueRange.DataItem data : dataList) {
            JSONObject jo = convert(data);
            if (jo != null) {
                ja.put(jo);
            }
        }
        return ja;
    }

    /**
     * Flat copy of one item; null data, desc or code drop their keys.
     */
    public static JSONObject convert(ValueRange.DataItem dataItem) throws JSONException {
        if (dataItem == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        putObj(jo, "data", dataItem.getData());
        putObj(jo, "desc", dataItem.getDesc());
        putObj(jo, "code", dataItem.getCode());
        return jo;
    }

    public static JSONObject convert(ValueRange.DataStep dataStep) throws JSONException {
        if (dataStep == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        putObj(jo, "dataType", dataStep.getDataType());
        putObj(jo, "minValue", dataStep.getMinValue());
        putObj(jo, "maxValue", dataStep.getMaxValue());
        putObj(jo, "step", dataStep.getStep());
        return jo;
    }

    /**
     * The format key is dropped when null; the six bounds are always written.
     */
    public static JSONObject convert(ValueRange.DataTime dataTime) throws JSONException {
        if (dataTime == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        putObj(jo, "format", dataTime.getFormat());
        jo.put("minHour", dataTime.getMinHour());
        jo.put("maxHour", dataTime.getMaxHour());
        jo.put("minMinute", dataTime.getMinMinute());
        jo.put("maxMinute", dataTime.getMaxMinute());
        jo.put("minSecond", dataTime.getMinSecond());
        jo.put("maxSecond", dataTime.getMaxSecond());
        return jo;
    }

    /**
     * Private, reached only through convert(ValueRange).
     */
    private static JSONObject convert(ValueRange.DataDate dataDate) throws JSONException {
        if (dataDate == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        putObj(jo, "format", dataDate.getFormat());
        putObj(jo, "beginDate", dataDate.getBeginDate());
        putObj(jo, "endDate", dataDate.getEndDate());
        return jo;
    }

    /**
     * Private, reached only through toCautionList; null gives null.
     */
    private static JSONObject convert(Caution caution) throws JSONException {
        if (caution == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        putObj(jo, "name", caution.getName());
        putObj(jo, "code", caution.getCode());
        putObj(jo, "time", caution.getTime());
        putObj(jo, "desc", caution.getDesc());
        jo.put("clear", caution.isClear());
        return jo;
    }
}
