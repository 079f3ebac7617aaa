/*
 * Models the set of values a setting may take, in one of several shapes: a list of items, a
 * numeric minimum/maximum/step, a time window or a date window, tagged by Type.
 * ValueRange.fromJson builds the whole tree from an org.json object and hands each nested section
 * to that class's own fromJson. Each of those returns null for a null input, so a section missing
 * from the JSON stays null on the result. Each class supplies clone, value-based equals/hashCode
 * and toString. TransformDeserializer gives Gson the same blank-K-or-C rule that
 * Transform.fromJson applies.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;
import com.galdarix.uhome.uplus.logic.validation.NotEmpty;
import com.galdarix.uhome.uplus.logic.validation.ValidRange;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Plain mutable holder: every field has a public setter and no setter checks its input, so a
 * ValueRange can hold a combination that the validation annotations would reject.
 */
public class ValueRange implements Cloneable, Serializable {

    /**
     * Tag naming which section of a range applies. fromJson reads all four sections whatever the
     * tag is, so a parsed range may carry sections that do not match its type.
     */
    public enum Type {
        NONE, LIST, STEP, TIME, DATE,
    }

    /**
     * fromJson passes null as the default to optEnum, so this field is null whenever the JSON
     * gives no usable "type".
     */
    @NotEmpty(message = "ValueRange中的type不能为空")
    private Type type;
    /**
     * fromJson passes an empty array as the fallback for a missing "dataList". A null set through
     * setDataList is still handled by clone, equals and hashCode.
     */
    private DataItem[] dataList;
    private DataStep dataStep;
    private DataTime dataTime;
    private DataDate dataDate;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public DataItem[] getDataList() {
        return dataList;
    }

    public void setDataList(DataItem[] dataList) {
        this.dataList = dataList;
    }

    public DataStep getDataStep() {
        return dataStep;
    }

    public void setDataStep(DataStep dataStep) {
        this.dataStep = dataStep;
    }

    public DataTime getDataTime() {
        return dataTime;
    }

    public void setDataTime(DataTime dataTime) {
        this.dataTime = dataTime;
    }

    public DataDate getDataDate() {
        return dataDate;
    }

    public void setDataDate(DataDate dataDate) {
        this.dataDate = dataDate;
    }

    @Override
    public String toString() {
        return "ValueRange{" +
                "type='" + type + '\'' +
                ", dataList=" + Arrays.toString(dataList) +
                ", dataStep=" + dataStep +
                ", dataTime=" + dataTime +
                ", dataDate=" + dataDate +
                '}';
    }

    @Override
    protected ValueRange clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference first. The lines below then replace each
        // reference-typed section with its own copy, so a null section stays null instead of
        // causing a NullPointerException.
        ValueRange valueRange = (ValueRange) super.clone();
        // Array clone copies only the slots: the clone and the original share the same mutable
        // DataItem objects. A setter called on one item is therefore seen through both ranges.
        valueRange.dataList = dataList != null ? dataList.clone() : null;
        // DataStep.clone also copies its Transform, so a step section is copied two levels deep.
        valueRange.dataStep = dataStep != null ? dataStep.clone() : null;
        valueRange.dataTime = dataTime != null ? dataTime.clone() : null;
        valueRange.dataDate = dataDate != null ? dataDate.clone() : null;
        return valueRange;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ValueRange that = (ValueRange) o;
        // Arrays.equals compares list contents element by element with DataItem.equals. Plain
        // Object equality would compare array identity, and two independently parsed ranges would
        // never be equal.
        return type == that.type &&
                Arrays.equals(dataList, that.dataList) &&
                Objects.equals(dataStep, that.dataStep) &&
                Objects.equals(dataTime, that.dataTime) &&
                Objects.equals(dataDate, that.dataDate);
    }

    @Override
    public int hashCode() {
        // Objects.hash covers the scalar and object fields. The array is folded in on the next
        // line with Arrays.hashCode, so the hash depends on list contents, matching how equals
        // treats the list.
        int result = Objects.hash(type, dataStep, dataTime, dataDate);
        // The 31 multiplier mixes in the array's content hash in the usual Java style. Ranges that
        // are equal under equals therefore give the same hash.
        result = 31 * result + Arrays.hashCode(dataList);
        return result;
    }

    public static ValueRange fromJson(JSONObject jsonObject) {
        // A null input yields a null range rather than an empty one, so callers must null-check
        // the result.
        if (jsonObject == null) {
            return null;
        }
        ValueRange valueRange = new ValueRange();
        valueRange.setType(UPJSONParser.optEnum(jsonObject, "type", Type.class, null));
        // Each array element is built by DataItem.fromJson. That method maps a null element to
        // null, so the array can hold null slots, and equals and toString both accept them.
        DataItem[] dataItems = UPJSONParser.optArray(jsonObject, "dataList", DataItem::fromJson, new DataItem[0]);
        valueRange.setDataList(dataItems);
        // optJSONObject gives the nested object for "dataStep". When it is absent and null reaches
        // DataStep.fromJson, the field stays null.
        valueRange.setDataStep(DataStep.fromJson(UPJSONParser.optJSONObject(jsonObject, "dataStep")));
        valueRange.setDataTime(DataTime.fromJson(UPJSONParser.optJSONObject(jsonObject, "dataTime")));
        valueRange.setDataDate(DataDate.fromJson(UPJSONParser.optJSONObject(jsonObject, "dataDate")));
        return valueRange;
    }

    /**
     * Date window stored as text exactly as received. No date is parsed here, so format, beginDate
     * and endDate are not checked against each other.
     */
    public static class DataDate implements Cloneable, Serializable {
        @NotEmpty(message = "ValueRange.DataDate中的format不能为空")
        private String format;
        @NotEmpty(message = "ValueRange.DataDate中的beginDate不能为空")
        private String beginDate;
        @NotEmpty(message = "ValueRange.DataDate中的endDate不能为空")
        private String endDate;

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        @Override
        public String toString() {
            return "DataDate{" +
                    "format='" + format + '\'' +
                    ", beginDate='" + beginDate + '\'' +
                    ", endDate='" + endDate + '\'' +
                    '}';
        }

        @Override
        protected DataDate clone() throws CloneNotSupportedException {
            // All fields are immutable Strings, so the shallow copy from super.clone already gives
            // a fully independent clone.
            return (DataDate) super.clone();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DataDate dataDate = (DataDate) o;
            return Objects.equals(format, dataDate.format) &&
                    Objects.equals(beginDate, dataDate.beginDate) &&
                    Objects.equals(endDate, dataDate.endDate);
        }

        @Override
        public int hashCode() {
            return Objects.hash(format, beginDate, endDate);
        }

        /**
         * A missing or null object yields null. Otherwise the three strings are copied from their
         * keys through optString.
         */
        public static DataDate fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            DataDate dataDate = new DataDate();
            dataDate.setFormat(UPJSONParser.optString(jsonObject, "format"));
            dataDate.setBeginDate(UPJSONParser.optString(jsonObject, "beginDate"));
            dataDate.setEndDate(UPJSONParser.optString(jsonObject, "endDate"));

            return dataDate;
        }
    }

    /**
     * Time-of-day bounds kept as separate int pairs for hours, minutes and seconds, plus a format
     * string. No ordering between each min and max is enforced here.
     */
    public static class DataTime implements Cloneable, Serializable {
        @NotEmpty(message = "ValueRange.DataTime中的format不能为空")
        private String format;
        private int minHour;
        private int maxHour;
        private int minMinute;
        private int maxMinute;
        private int minSecond;
        private int maxSecond;

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public int getMinHour() {
            return minHour;
        }

        public void setMinHour(int minHour) {
            this.minHour = minHour;
        }

        public int getMaxHour() {
            return maxHour;
        }

        public void setMaxHour(int maxHour) {
            this.maxHour = maxHour;
        }

        public int getMinMinute() {
            return minMinute;
        }

        public void setMinMinute(int minMinute) {
            this.minMinute = minMinute;
        }

        public int getMaxMinute() {
            return maxMinute;
        }

        public void setMaxMinute(int maxMinute) {
            this.maxMinute = maxMinute;
        }

        public int getMinSecond() {
            return minSecond;
        }

        public void setMinSecond(int minSecond) {
            this.minSecond = minSecond;
        }

        public int getMaxSecond() {
            return maxSecond;
        }

        public void setMaxSecond(int maxSecond) {
            this.maxSecond = maxSecond;
        }

        @Override
        public String toString() {
            return "DataTime{" +
                    "format='" + format + '\'' +
                    ", minHour=" + minHour +
                    ", maxHour=" + maxHour +
                    ", minMinute=" + minMinute +
                    ", maxMinute=" + maxMinute +
                    ", minSecond=" + minSecond +
                    ", maxSecond=" + maxSecond +
                    '}';
        }

        @Override
        protected DataTime clone() throws CloneNotSupportedException {
            // Only Strings and ints, so the shallow super.clone is already independent of the
            // original.
            return (DataTime) super.clone();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DataTime dataTime = (DataTime) o;
            // The six int bounds are compared first with ==, then the format string with
            // Objects.equals, so a null format equals only another null format.
            return minHour == dataTime.minHour &&
                    maxHour == dataTime.maxHour &&
                    minMinute == dataTime.minMinute &&
                    maxMinute == dataTime.maxMinute &&
                    minSecond == dataTime.minSecond &&
                    maxSecond == dataTime.maxSecond &&
                    Objects.equals(format, dataTime.format);
        }

        @Override
        public int hashCode() {
            return Objects.hash(format, minHour, maxHour, minMinute, maxMinute, minSecond, maxSecond);
        }

        /**
         * Each bound falls back to 0 when its key is missing. For example, a JSON object holding
         * only "maxHour": 23 yields minHour 0 and every minute and second bound 0, which cannot be
         * told apart from an explicit 0.
         */
        public static DataTime fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            DataTime dataTime = new DataTime();
            dataTime.setFormat(UPJSONParser.optString(jsonObject, "format"));
            dataTime.setMinHour(UPJSONParser.optInt(jsonObject, "minHour", 0));
            dataTime.setMaxHour(UPJSONParser.optInt(jsonObject, "maxHour", 0));
            dataTime.setMinMinute(UPJSONParser.optInt(jsonObject, "minMinute", 0));
            dataTime.setMaxMinute(UPJSONParser.optInt(jsonObject, "maxMinute", 0));
            dataTime.setMinSecond(UPJSONParser.optInt(jsonObject, "minSecond", 0));
            dataTime.setMaxSecond(UPJSONParser.optInt(jsonObject, "maxSecond", 0));

            return dataTime;
        }
    }

    /**
     * One allowed entry of a LIST range: a data value with an optional desc and code, all kept as
     * strings.
     */
    public static class DataItem implements Cloneable, Serializable {
        @NotEmpty(message = "ValueRange.DataItem中的date不能为空")
        private String data;
        private String desc;
        private String code;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "DataItem{" +
                    "data='" + data + '\'' +
                    ", desc='" + desc + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }

        @Override
        protected DataItem clone() throws CloneNotSupportedException {
            // Three String fields, so the shallow copy suffices. ValueRange.clone does not call
            // this for list elements.
            return (DataItem) super.clone();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DataItem dataItem = (DataItem) o;
            return Objects.equals(data, dataItem.data) &&
                    Objects.equals(desc, dataItem.desc) &&
                    Objects.equals(code, dataItem.code);
        }

        @Override
        public int hashCode() {
            return Objects.hash(data, desc, code);
        }

        /**
         * Used as the element mapper for the "dataList" array. A null element object maps to a
         * null entry.
         */
        public static DataItem fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            DataItem dataItem = new DataItem();
            dataItem.setData(UPJSONParser.optString(jsonObject, "data"));
            dataItem.setDesc(UPJSONParser.optString(jsonObject, "desc"));
            dataItem.setCode(UPJSONParser.optString(jsonObject, "code"));

            return dataItem;
        }
    }

    /**
     * Numeric range kept as text: minValue, maxValue and step are Strings, so they are never
     * parsed or range-checked here. dataType is limited by the ValidRange annotation to the values
     * Integer and Double.
     */
    public static class DataStep implements Cloneable, Serializable {
        @NotEmpty(message = "ValueRange.DataStep中的dataType不能为空")
        @ValidRange(message = "ValueRange.DataStep中的dataType只能为Integer,Double其中之一", valueRange = "Integer,Double")
        private String dataType;
        @NotEmpty(message = "ValueRange.DataStep中的minValue不能为空")
        private String minValue;
        @NotEmpty(message = "ValueRange.DataStep中的maxValue不能为空")
        private String maxValue;

        /**
         * The step is text, so for example "0.5" is kept exactly as given. Any arithmetic on it
         * happens outside this class.
         */
        @NotEmpty(message = "ValueRange.DataStep中的step不能为空")
        private String step;
        /**
         * Null when the JSON has no "transform" or when Transform.fromJson rejects it for a blank
         * K or C.
         */
        private Transform transform;
        private String fallback;
        private String unit;

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getMinValue() {
            return minValue;
        }

        public void setMinValue(String minValue) {
            this.minValue = minValue;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public Transform getTransform() {
            return transform;
        }

        public void setTransform(Transform transform) {
            this.transform = transform;
        }

        public String getFallback() {
            return fallback;
        }

        public void setFallback(String fallback) {
            this.fallback = fallback;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            return "DataStep{" +
                    "dataType='" + dataType + '\'' +
                    ", minValue='" + minValue + '\'' +
                    ", maxValue='" + maxValue + '\'' +
                    ", step='" + step + '\'' +
                    ", transform=" + transform +
                    ", fallback='" + fallback + '\'' +
                    ", unit='" + unit + '\'' +
                    '}';
        }

        @Override
        protected DataStep clone() throws CloneNotSupportedException {
            // The strings are shared safely because they are immutable. The Transform is mutable,
            // so it is cloned to keep the copy's setters from reaching the original.
            DataStep dataStep = (DataStep) super.clone();
            dataStep.transform = transform != null ? transform.clone() : null;
            return dataStep;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DataStep dataStep = (DataStep) o;
            // Compares all seven fields, including transform through Transform.equals. Two steps
            // differing only in unit are therefore unequal.
            return Objects.equals(dataType, dataStep.dataType) &&
                    Objects.equals(minValue, dataStep.minValue) &&
                    Objects.equals(maxValue, dataStep.maxValue) &&
                    Objects.equals(step, dataStep.step) &&
                    Objects.equals(transform, dataStep.transform) &&
                    Objects.equals(fallback, dataStep.fallback) &&
                    Objects.equals(unit, dataStep.unit);
        }

        @Override
        public int hashCode() {
            return Objects.hash(dataType, minValue, maxValue, step, transform, fallback, unit);
        }

        public static DataStep fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            DataStep dataStep = new DataStep();
            // Every string field goes through optString. Keys absent from the JSON leave these
            // fields at whatever optString returns for a missing key.
            dataStep.setDataType(UPJSONParser.optString(jsonObject, "dataType"));
            dataStep.setMinValue(UPJSONParser.optString(jsonObject, "minValue"));
            dataStep.setMaxValue(UPJSONParser.optString(jsonObject, "maxValue"));
            dataStep.setStep(UPJSONParser.optString(jsonObject, "step"));
            dataStep.setFallback(UPJSONParser.optString(jsonObject, "fallback"));
            dataStep.setUnit(UPJSONParser.optString(jsonObject, "unit"));
            // Parsed last. A blank K or C makes Transform.fromJson log a warning and return null,
            // so the step is still built, but without a transform.
            dataStep.setTransform(Transform.fromJson(UPJSONParser.optJSONObject(jsonObject, "transform")));
            return dataStep;
        }

    }

    /**
     * Pair of strings K and C kept on a DataStep. Both readers, fromJson and
     * TransformDeserializer, accept a Transform only when both are non-blank.
     */
    public static class Transform implements Cloneable, Serializable {
        private String k;
        private String c;

        public String getK() {
            return k;
        }

        public void setK(String k) {
            this.k = k;
        }

        public String getC() {
            return c;
        }

        public void setC(String c) {
            this.c = c;
        }

        @Override
        public String toString() {
            return "Transform{" +
                    "k='" + k + '\'' +
                    ", c='" + c + '\'' +
                    '}';
        }

        @Override
        protected Transform clone() throws CloneNotSupportedException {
            // Both fields are Strings, so super.clone alone gives an independent copy.
            return (Transform) super.clone();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Transform transform = (Transform) o;
            return Objects.equals(k, transform.k) &&
                    Objects.equals(c, transform.c);
        }

        @Override
        public int hashCode() {
            return Objects.hash(k, c);
        }

        /**
         * Returns null both for a null input and for a half-filled object, so callers see either a
         * complete Transform or none.
         */
        public static Transform fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            Transform trans = new Transform();
            trans.setK(UPJSONParser.optString(jsonObject, "k"));
            trans.setC(UPJSONParser.optString(jsonObject, "c"));

            // Rejects the whole Transform when either value is blank, rather than keeping one
            // side. A warning is logged so the dropped section can be traced.
            if (CommonHelper.isBlank(trans.getK()) || CommonHelper.isBlank(trans.getC())) {
                Log.logger().warn(" >> Transform's K or C is blank.");
                return null;
            }

            return trans;
        }


    }

    /**
     * Gson deserializer for Transform; yields null when K or C is blank.
     */
    public static class TransformDeserializer implements JsonDeserializer<Transform> {

        /**
         * Gson calls this for each Transform element it meets. getAsJsonObject throws an
         * IllegalStateException when the element is not a JSON object.
         */
        @Override
        public Transform deserialize(JsonElement je, java.lang.reflect.Type type, JsonDeserializationContext jdc)
                throws JsonParseException {
            JsonObject jobj = je.getAsJsonObject();
            // A fresh Gson with no adapters registered is used, so this inner fromJson fills k and
            // c by reflection and does not call this deserializer again.
            Gson gson = new Gson();
            // The object is turned back into text and parsed again. Keys other than k and c are
            // ignored by Gson's reflective mapping.
            Transform trans = gson.fromJson(jobj.toString(), Transform.class);

            // The same blank check as Transform.fromJson, so both the org.json and the Gson paths
            // drop an incomplete Transform to null.
            if (CommonHelper.isBlank(trans.getK()) || CommonHelper.isBlank(trans.getC())) {
                Log.logger().warn(" >> Transform's K or C is blank.");
                return null;
            }
            return trans;
        }
    }

}
