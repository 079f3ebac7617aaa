/*
 * Describes a named group of attribute names, with an optional description and code, and builds it
 * from JSON either by a Gson deserializer or by a static fromJson over org.json. Both routes
 * require a non-blank name and a present attrNameList, and return null with a warning otherwise.
 * Identity rests on the name alone. clone copies the attribute-name list so the copy can be
 * changed independently.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupCommand implements Cloneable, Serializable {

    private String name;
    private String desc;
    private String code;
    /**
     * Read from the JSON key of the same name; the parsers reject only a null list, so an empty
     * one is accepted.
     */
    private List<String> attrNameList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<String> getAttrNameList() {
        return attrNameList;
    }

    public void setAttrNameList(List<String> attrNameList) {
        this.attrNameList = attrNameList;
    }

    @Override
    public String toString() {
        return "GroupCommand{" +
                "name='" + name +
                "'desc='" + desc +
                "'code='" + code + '\'' +
                ", attrNameList=" + attrNameList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupCommand that = (GroupCommand) o;
        // Only the name counts, so two groups with the same name but different attribute lists are
        // equal, and hashCode uses the same single field.
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public GroupCommand clone() throws CloneNotSupportedException {
        GroupCommand groupCommand = (GroupCommand) super.clone();
        // A new ArrayList gives the copy its own list, so adding or removing names on the clone
        // leaves the original intact; the String elements are immutable, so sharing them is
        // harmless.
        groupCommand.attrNameList = new ArrayList<>(this.attrNameList);
        return groupCommand;
    }

    public static class GroupCommandDeserializer implements JsonDeserializer<GroupCommand> {
        @Override
        public GroupCommand deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // Gson fills attrNameList from a JSON string array; a fresh Gson without adapters
            // keeps this deserializer from calling itself.
            GroupCommand groupCommand = new Gson().fromJson(jsonObject.toString(), GroupCommand.class);
            if (CommonHelper.isBlank(groupCommand.getName())) {
                Log.logger().warn(">> GroupCommand: name is blank. name:{}", groupCommand.getName());
                return null;
            }
            if (groupCommand.getAttrNameList() == null) {
                Log.logger().warn(">> GroupCommand: attrNameList is null.");
                return null;
            }
            return groupCommand;
        }
    }

    public static GroupCommand fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        GroupCommand groupCommand = new GroupCommand();

        groupCommand.setName(UPJSONParser.optString(jsonObject, "name"));
        groupCommand.setDesc(UPJSONParser.optString(jsonObject, "desc"));
        groupCommand.setCode(UPJSONParser.optString(jsonObject, "code"));
        // optStringList reads "attrNameList" as a list of strings; desc and code above are read
        // but never checked.
        groupCommand.setAttrNameList(UPJSONParser.optStringList(jsonObject, "attrNameList"));

        if (CommonHelper.isBlank(groupCommand.getName())) {
            Log.logger().warn(">> GroupCommand: name is blank. name:{}", groupCommand.getName());
            return null;
        }

        if (groupCommand.getAttrNameList() == null) {
            Log.logger().warn(">> GroupCommand: attrNameList is null.");
            return null;
        }

        return groupCommand;
    }
}
