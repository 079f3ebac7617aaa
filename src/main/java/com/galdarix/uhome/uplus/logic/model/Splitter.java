/*
 * Models a splitter naming a device attribute, a separator and a list of attribute names, built
 * from an org.json object by fromJson or by Gson through SplitterDeserializer. Both paths apply
 * the same three checks in the same order and return null at the first failure: blank
 * deviceAttrName, blank separator, then a null attrNames list. Equality and hashing cover all
 * three fields, with attrNames compared through listEquals.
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 拆分器模型
 *
 * */

public class Splitter implements Serializable{

    /**
     * Package-private fields; Gson fills them by reflection, taking these field names as the JSON
     * keys.
     */
    String deviceAttrName;
    String separator;
    List<String> attrNames;

    public String getDeviceAttrName() {
        return deviceAttrName;
    }

    public void setDeviceAttrName(String deviceAttrName) {
        this.deviceAttrName = deviceAttrName;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public List<String> getAttrNames() {
        return attrNames;
    }

    public void setAttrNames(List<String> attrNames) {
        this.attrNames = attrNames;
    }

    @Override
    public String toString() {
        return "Splitter{" +
                ", deviceAttrName=" + deviceAttrName +
                ", separator=" + separator +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Splitter splitter = (Splitter) o;
        return Objects.equals(deviceAttrName, splitter.deviceAttrName) &&
                Objects.equals(separator, splitter.separator) &&
                UPJSONParser.listEquals(attrNames, splitter.attrNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceAttrName, separator, attrNames);
    }

    /**
     * Null input yields null; all three fields are read before any check runs.
     */
    public static Splitter fromJson(JSONObject json) {
        if(json == null) {
            return null;
        }

        Splitter splitter = new Splitter();
        splitter.setDeviceAttrName(UPJSONParser.optString(json, "deviceAttrName"));
        splitter.setSeparator(UPJSONParser.optString(json, "separator"));
        // An empty attrNames list passes the checks below; only a null list is rejected.
        splitter.setAttrNames(UPJSONParser.optStringList(json, "attrNames"));

        // The first failing check logs its warning and returns, so fields checked later are not
        // reported.
        if(CommonHelper.isBlank(splitter.getDeviceAttrName())){
            Log.logger().warn(">> Splitter: deviceAttrName is blank. deviceAttrName:{}", splitter.getDeviceAttrName());
            return null;
        }

        if(CommonHelper.isBlank(splitter.getSeparator())){
            Log.logger().warn(">> Splitter: separator is blank. separator:{}", splitter.getSeparator());
            return null;
        }

        if (splitter.getAttrNames() == null) {
            Log.logger().warn(">> Splitter: attrNames is null.");
            return null;
        }

        return splitter;
    }

    public static class SplitterDeserializer implements JsonDeserializer<Splitter> {
        @Override
        public Splitter deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {

            JsonObject jsonObject = element.getAsJsonObject();
            // A plain Gson registers no adapter for Splitter, so Splitter.class is parsed by
            // reflection instead of re-entering this deserializer; a missing key leaves its field
            // null, which the checks below catch.
            Gson gson = new Gson();
            Splitter splitter = gson.fromJson(jsonObject.toString(), Splitter.class);

            if(CommonHelper.isBlank(splitter.getDeviceAttrName())){
                Log.logger().warn(">> Splitter: deviceAttrName is blank. deviceAttrName:{}", splitter.getDeviceAttrName());
                return null;
            }

            if(CommonHelper.isBlank(splitter.getSeparator())){
                Log.logger().warn(">> Splitter: separator is blank. separator:{}", splitter.getSeparator());
                return null;
            }

            if (splitter.getAttrNames() == null) {
                Log.logger().warn(">> Splitter: attrNames is null.");
                return null;
            }

            return splitter;
        }
    }
}
