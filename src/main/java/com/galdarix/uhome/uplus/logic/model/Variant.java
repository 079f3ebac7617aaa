/*
 * Describes the allowed values of a setting in up to four forms: a double range with a step, an
 * int range with a step, a list of boolean options, and a list of string enum options. A Variant
 * is built from org.json through the static fromJson methods, where each nested type parses its
 * own object. It can also be built from Gson through VariantDeserializer. Both paths throw away a
 * Variant whose four parts are all null: they log a warning and return null, so callers must
 * handle a null result. Equality compares the step objects by value and the lists through
 * UPJSONParser.listEquals.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Every nested type also implements Serializable, which a Variant graph needs in order to be
 * written with Java serialization.
 */
public class Variant implements Serializable {

    /**
     * Any of these four may be null. fromJson reads them from the keys doubleStep, intStep,
     * boolList and enumList, and plain Gson matches the same field names by default.
     */
    private DoubleStep doubleStep;
    private IntStep intStep;
    private List<BoolList> boolList;
    private List<EnumList> enumList;

    public void setDoubleStep(DoubleStep doubleStep) {
        this.doubleStep = doubleStep;
    }

    public DoubleStep getDoubleStep() {
        return doubleStep;
    }

    public void setIntStep(IntStep intStep) {
        this.intStep = intStep;
    }

    public IntStep getIntStep() {
        return intStep;
    }

    public void setBoolList(List<BoolList> boolList) {
        this.boolList = boolList;
    }

    public List<BoolList> getBoolList() {
        return boolList;
    }

    public void setEnumList(List<EnumList> enumList) {
        this.enumList = enumList;
    }

    public List<EnumList> getEnumList() {
        return enumList;
    }

    @Override
    public String toString() {
        return "Variant{" +
                "doubleStep=" + doubleStep +
                ", intStep=" + intStep +
                ", boolList=" + boolList +
                ", enumList=" + enumList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Variant variant = (Variant) o;
        return Objects.equals(doubleStep, variant.doubleStep) &&
                Objects.equals(intStep, variant.intStep) &&
                UPJSONParser.listEquals(boolList, variant.boolList) &&
                UPJSONParser.listEquals(enumList, variant.enumList);
    }

    @Override
    public int hashCode() {

        return Objects.hash(doubleStep, intStep, boolList, enumList);
    }

    /**
     * One option of a boolean value: the value itself plus its description text.
     */
    public static class BoolList implements Serializable {

        private boolean stdValue;
        private String description;

        public boolean isStdValue() {
            return stdValue;
        }

        public void setStdValue(boolean stdValue) {
            this.stdValue = stdValue;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BoolList boolList = (BoolList) o;
            return stdValue == boolList.stdValue &&
                    Objects.equals(description, boolList.description);
        }

        @Override
        public int hashCode() {

            return Objects.hash(stdValue, description);
        }

        @Override
        public String toString() {
            return "BoolList{" +
                    "stdValue=" + stdValue +
                    ", description='" + description + '\'' +
                    '}';
        }

        /**
         * Returns null for a null object. A missing stdValue becomes false, and description is
         * whatever UPJSONParser.optString yields for that key.
         */
        public static BoolList fromJson(JSONObject jsonObject) {
            BoolList result = null;
            if (jsonObject != null) {
                result = new BoolList();
                result.setStdValue(UPJSONParser.optBoolean(jsonObject, "stdValue", false));
                result.setDescription(UPJSONParser.optString(jsonObject, "description"));
            }
            return result;
        }
    }

    /**
     * An integer range from minValue to maxValue in increments of step, with a unit label.
     */
    public static class IntStep implements Serializable {

        private int maxValue;
        private int minValue;
        private int step;
        private String unit;

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            return "IntStep{" +
                    "maxValue=" + maxValue +
                    ", minValue=" + minValue +
                    ", step=" + step +
                    ", unit='" + unit + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            IntStep intStep = (IntStep) o;
            return maxValue == intStep.maxValue &&
                    minValue == intStep.minValue &&
                    step == intStep.step &&
                    Objects.equals(unit, intStep.unit);
        }

        @Override
        public int hashCode() {

            return Objects.hash(maxValue, minValue, step, unit);
        }

        /**
         * Absent numeric keys default to 0, so {"minValue":1,"maxValue":10} gives step 0. Values
         * are stored as read, so callers cannot rely on minValue ≤ maxValue or on a positive step.
         */
        public static IntStep fromJson(JSONObject jsonObject) {
            IntStep result = null;
            if (jsonObject != null) {
                result = new IntStep();
                result.setMaxValue(UPJSONParser.optInt(jsonObject, "maxValue", 0));
                result.setMinValue(UPJSONParser.optInt(jsonObject, "minValue", 0));
                result.setStep(UPJSONParser.optInt(jsonObject, "step", 0));
                result.setUnit(UPJSONParser.optString(jsonObject, "unit"));
            }
            return result;
        }
    }

    /**
     * A double range from minValue to maxValue in increments of step, with a unit label.
     */
    public static class DoubleStep implements Serializable {

        private double maxValue;
        private double minValue;
        private double step;
        private String unit;

        public double getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(double maxValue) {
            this.maxValue = maxValue;
        }

        public double getMinValue() {
            return minValue;
        }

        public void setMinValue(double minValue) {
            this.minValue = minValue;
        }

        public double getStep() {
            return step;
        }

        public void setStep(double step) {
            this.step = step;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            return "DoubleStep{" +
                    "maxValue=" + maxValue +
                    ", minValue=" + minValue +
                    ", step=" + step +
                    ", unit='" + unit + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DoubleStep doubleStep = (DoubleStep) o;
            // Double.compare treats NaN as equal to NaN and treats 0.0 as different from -0.0.
            // This matches the boxed Double hashes that Objects.hash uses, so equal objects hash
            // alike.
            return Double.compare(doubleStep.maxValue, maxValue) == 0 &&
                    Double.compare(doubleStep.minValue, minValue) == 0 &&
                    Double.compare(doubleStep.step, step) == 0 &&
                    Objects.equals(unit, doubleStep.unit);
        }

        @Override
        public int hashCode() {

            return Objects.hash(maxValue, minValue, step, unit);
        }

        /**
         * Absent keys default to 0.0, so an object holding only "step":0.5 gives the range 0.0 to
         * 0.0 with step 0.5.
         */
        public static DoubleStep fromJson(JSONObject jsonObject) {
            DoubleStep result = null;
            if (jsonObject != null) {
                result = new DoubleStep();
                result.setMaxValue(UPJSONParser.optDouble(jsonObject, "maxValue", 0.0));
                result.setMinValue(UPJSONParser.optDouble(jsonObject, "minValue", 0.0));
                result.setStep(UPJSONParser.optDouble(jsonObject, "step", 0.0));
                result.setUnit(UPJSONParser.optString(jsonObject, "unit"));
            }
            return result;
        }
    }

    /**
     * One option of an enumerated value: stdValue is the string value and description is its text.
     */
    public static class EnumList implements Serializable {

        private String stdValue;
        private String description;

        public String getStdValue() {
            return stdValue;
        }

        public void setStdValue(String stdValue) {
            this.stdValue = stdValue;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return "EnumList{" +
                    "stdValue='" + stdValue + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EnumList enumList = (EnumList) o;
            return Objects.equals(stdValue, enumList.stdValue) &&
                    Objects.equals(description, enumList.description);
        }

        @Override
        public int hashCode() {

            return Objects.hash(stdValue, description);
        }

        public static EnumList fromJson(JSONObject jsonObject) {
            EnumList result = null;
            if (jsonObject != null) {
                result = new EnumList();
                result.setStdValue(UPJSONParser.optString(jsonObject, "stdValue"));
                result.setDescription(UPJSONParser.optString(jsonObject, "description"));
            }
            return result;
        }
    }

    /**
     * Returns null for null input. Each part is parsed from its own key. The two lists go through
     * optList with a callback that turns an element object into an item using that item's
     * fromJson.
     */
    public static Variant fromJson(JSONObject jsonObject) {
        Variant result = null;
        if (jsonObject != null) {
            result = new Variant();
            result.setDoubleStep(DoubleStep.fromJson(UPJSONParser.optJSONObject(jsonObject, "doubleStep")));
            result.setIntStep(IntStep.fromJson(UPJSONParser.optJSONObject(jsonObject, "intStep")));
            // andThen is the per-element converter for optList, mapping one JSONObject to a
            // BoolList, or to null when BoolList.fromJson gets null.
            result.setBoolList(UPJSONParser.optList(jsonObject, "boolList", new UPJSONParser.UPJSONParserInterface<BoolList>() {
                @Override
                public BoolList andThen(JSONObject t) {
                    return BoolList.fromJson(t);
                }
            }));
            result.setEnumList(UPJSONParser.optList(jsonObject, "enumList", new UPJSONParser.UPJSONParserInterface<EnumList>() {
                @Override
                public EnumList andThen(JSONObject t) {
                    return EnumList.fromJson(t);
                }
            }));
            // A Variant with no part at all carries no value constraint, so it becomes null
            // instead of an empty object. A Variant whose lists are present but empty is not null
            // here, so it is kept.
            if ((result.getDoubleStep() == null) &&
                    (result.getIntStep() == null) &&
                    (result.getBoolList() == null) &&
                    (result.getEnumList() == null)) {
                Log.logger().warn(" >> Variant中的数据对象都为null.");
                result = null;
            }
        }
        return result;
    }

    public static class VariantDeserializer implements JsonDeserializer<Variant> {

        @Override
        public Variant deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Variant result;
            JsonObject object = json.getAsJsonObject();
            // A fresh Gson with no registered adapters binds the fields by reflection.
            // Deserializing Variant through the context could re-enter this same deserializer.
            Gson gson = new Gson();
            result = gson.fromJson(object.toString(), Variant.class);
            // This is the same all-null rule as fromJson, so both parsing paths agree on when a
            // Variant counts as absent.
            if ((result.getDoubleStep() == null) &&
                    (result.getIntStep() == null) &&
                    (result.getBoolList() == null) &&
                    (result.getEnumList() == null)) {
                Log.logger().warn(" >> Variant中的数据对象都为null.");
                result = null;
            }
            return result;
        }
    }

}
