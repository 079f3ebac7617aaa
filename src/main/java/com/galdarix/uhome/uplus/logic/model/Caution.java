/*
 * Holds one device caution record (name, code, time, description and a clear flag) and builds it
 * from JSON by two routes: a Gson deserializer for Gson trees and a static fromJson for org.json
 * objects. Both routes fill every field from keys of the same names. Both then reject the record,
 * logging a warning and returning null, when the name is blank. Identity rests on the name alone,
 * so equals and hashCode treat two cautions with the same name as one even if their code, time or
 * clear flag differ.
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

import org.json.JSONObject;

public class Caution implements Cloneable, Serializable {

    private String name;
    private String code;
    private String time;
    private String desc;
    private boolean clear;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isClear() {
        return clear;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    @Override
    public String toString() {
        return "Caution{" +
                "name='" + name +
                "'code='" + code + '\'' +
                ", time='" + time + '\'' +
                ", desc='" + desc + '\'' +
                ", clear=" + clear +
                '}';
    }

    /**
     * Compares only the name, matching hashCode; for example a caution named A with clear true
     * equals one named A with clear false, so a set of cautions keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Caution caution = (Caution) o;
        return name.equals(caution.name);
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0; neither parser returns a caution without a name.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public Caution clone() throws CloneNotSupportedException {
        // A shallow copy is enough because every field is a String or a boolean.
        return (Caution) super.clone();
    }

    public static class CautionDeserializer implements JsonDeserializer<Caution> {
        @Override
        public Caution deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // A fresh Gson with no adapters maps the fields by reflection, so it does not re-enter
            // this deserializer; turning the tree back into a string is how it hands the object
            // over.
            Caution caution = new Gson().fromJson(jsonObject.toString(), Caution.class);

            if (CommonHelper.isBlank(caution.getName())) {
                Log.logger().warn(">> Caution: its name is blank. name:{}", caution.getName());
                // Gson stores this null wherever the caution would have gone, such as a slot in a
                // list.
                caution = null;
            }

            return caution;
        }
    }

    public static Caution fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        Caution caution = new Caution();

        caution.setName(UPJSONParser.optString(jsonObject, "name"));
        caution.setCode(UPJSONParser.optString(jsonObject, "code"));
        caution.setTime(UPJSONParser.optString(jsonObject, "time"));
        caution.setDesc(UPJSONParser.optString(jsonObject, "desc"));
        // A missing "clear" key becomes false, the same value Gson leaves in the primitive field
        // when the key is absent.
        caution.setClear(UPJSONParser.optBoolean(jsonObject, "clear", false));

        if (CommonHelper.isBlank(caution.getName())) {
            Log.logger().warn(">> Caution: its name is blank. name:{}", caution.getName());
            return null;
        }

        return caution;
    }

}
