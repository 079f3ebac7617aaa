/*
 * Models a reported value: a list of typed properties joined by an AND/OR relation, each property
 * holding a data type, a name and a Variant. Two parsing paths apply the same rules: fromJson over
 * org.json objects, and Gson deserializers chained so ReportValueDeserializer registers
 * PropertyDeserializer, which registers Variant's deserializer. Either path returns null for a
 * missing relation or property list, and rejects a property unless its data type is one of four
 * allowed names, its name is not blank and its variants exist. compareTo ranks values by
 * complexity, more complex first.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class ReportValue implements Serializable, Comparable<ReportValue>{

    /**
     * The only accepted dataType strings; List.contains matches exactly and case-sensitively, so
     * "Int" or "string" make a property invalid.
     */
    private static final List<String> ALLOWED_DATATYPE = Arrays.asList("int", "double", "bool", "enum");

    private List<Property> property;
    private Operator relation;

    public void setProperty(List<Property> property) {
        this.property = property;
    }

    public List<Property> getProperty() {
        return property;
    }

    public void setRelation(Operator relation) {
        this.relation = relation;
    }

    public Operator getRelation() {
        return relation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReportValue value = (ReportValue) o;
        return UPJSONParser.listEquals(property, value.property)
                && relation == value.relation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(property, relation);
    }

    @Override
    public String toString() {
        return "ReportValue{" +
                "property=" + property +
                ", relation=" + relation +
                '}';
    }

    @Override
    public int compareTo(ReportValue reportValue) {
        // Reversed subtraction: complexity 2 against the other's 1 gives 1 - 2 = -1, so the more
        // complex value sorts earlier in ascending order.
        return reportValue.getReportValueComplexity() - getReportValueComplexity();
    }

    /**
     * A null property list gives 0, AND gives the number of properties, e.g. 3 for three, and OR
     * gives 1.
     */
    private int getReportValueComplexity(){
        if (property == null) {
            return 0;
        } else if (relation == Operator.AND) {
            return property.size();
        } else {
            return 1;
        }
    }


    public static class Property implements Serializable{

        private String dataType;
        private String name;
        private Variant variants;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getDataType() {
            return dataType;
        }

        public void setVariants(Variant variants) {
            this.variants = variants;
        }

        public Variant getVariants() {
            return variants;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Property property = (Property) o;
            return Objects.equals(dataType, property.dataType) &&
                    Objects.equals(name, property.name) &&
                    Objects.equals(variants, property.variants);

        }

        @Override
        public int hashCode() {
            return Objects.hash(dataType, name, variants);
        }

        @Override
        public String toString() {
            return "Property{" +
                    "dataType='" + dataType + '\'' +
                    ", name='" + name + '\'' +
                    ", variants=" + variants +
                    '}';
        }


        public static Property fromJson(JSONObject json){
            if(json == null){
                return null;
            }
            Property property = new Property();

            property.setDataType(UPJSONParser.optString(json, "dataType"));
            property.setName(UPJSONParser.optString(json, "name"));
            property.setVariants(Variant.fromJson(UPJSONParser.optJSONObject(json, "variants")));

            // Checks run in this order and stop at the first failure, so one warning is logged per
            // rejected property; the blank test comes first, so a blank type is reported as blank,
            // not illegal.
            if (CommonHelper.isBlank(property.getDataType())) {
                Log.logger().warn(" >> Property's dataType is blank.");
                return null;
            }

            if (!ALLOWED_DATATYPE.contains(property.getDataType())) {
                Log.logger().warn(" >> Property's dataType is illegal. dataType:{}", property.getDataType());
                return null;
            }

            if(CommonHelper.isBlank(property.getName())){
                Log.logger().warn(" >> Property's name is blank. name:{}.", property.getName());
                return null;
            }

            // Variants are required; a property without them is dropped rather than kept with a
            // null Variant.
            if (property.getVariants() == null) {
                Log.logger().warn(" >> Property's variants is null.");
                return null;
            }

            return property;
        }
    }

    public static class PropertyDeserializer implements JsonDeserializer<Property> {
        @Override
        public Property deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = element.getAsJsonObject();

            // Registers Variant's deserializer for the nested field and nothing for Property, so
            // Property.class is parsed by reflection and the checks below repeat
            // Property.fromJson's rules on the Gson path.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Variant.class, new Variant.VariantDeserializer())
                    .create();

            Property property = gson.fromJson(jsonObject.toString(), Property.class);

            if (CommonHelper.isBlank(property.getDataType())) {
                Log.logger().warn(" >> Property's dataType is blank.");
                return null;
            }

            if (!ALLOWED_DATATYPE.contains(property.getDataType())) {
                Log.logger().warn(" >> Property's dataType is illegal. dataType:{}", property.getDataType());
                return null;
            }

            if(CommonHelper.isBlank(property.getName())){
                Log.logger().warn(" >> Property's name is blank. name:{}.", property.getName());
                return null;
            }

            if (property.getVariants() == null) {
                Log.logger().warn(" >> Property's variants is null.");
                return null;
            }

            return property;
        }
    }

    public static class ReportValueDeserializer implements JsonDeserializer<ReportValue> {
        @Override
        public ReportValue deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = element.getAsJsonObject();
            // Registering PropertyDeserializer sends every element of the property array through
            // the same checks as Property.fromJson; relation is read by enum constant name and
            // stays null when absent.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Property.class, new PropertyDeserializer())
                    .create();

            ReportValue reportValue = gson.fromJson(jsonObject.toString(), ReportValue.class);

            if (reportValue.getRelation() == null) {
                Log.logger().warn(" >> ReportValue's relation == null");
                return null;
            }

            if (reportValue.getProperty() == null) {
                Log.logger().warn(" >> ReportValue's property == null");
                return null;
            }

            return reportValue;
        }
    }


    /**
     * Null input yields null; otherwise relation and property are both read before either is
     * checked.
     */
    public static ReportValue fromJson(JSONObject json) {
        if(json == null) {
            return null;
        }

        ReportValue value = new ReportValue();

        value.setRelation(UPJSONParser.optEnum(json, "relation", Operator.class, null));
        // Each array element is parsed with Property.fromJson, so the property rules apply to
        // elements here too.
        value.setProperty(UPJSONParser.optList(json, "property", new UPJSONParser.UPJSONParserInterface<Property>() {
            @Override
            public Property andThen(JSONObject jsonObject) {
                return Property.fromJson(jsonObject);
            }
        }));

        // Relation is checked before property, so a value missing both logs only the relation
        // warning.
        if (value.getRelation() == null) {
            Log.logger().warn(" >> ReportValue's relation == null");
            return null;
        }

        if (value.getProperty() == null) {
            Log.logger().warn(" >> ReportValue's property == null");
            return null;
        }

        return value;
    }
}
