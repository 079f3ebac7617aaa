/*
 * Represents a name/value command with a manual flag and builds it from JSON either through a Gson
 * deserializer or a static fromJson over org.json. Both routes reject any command whose name or
 * value is blank, with a warning and a null result. The manual flag defaults to false. Name and
 * manual have no setters, so after construction only the value can change; equality and hashing
 * cover all three fields.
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
import java.util.Objects;

import org.json.JSONObject;

public class Command implements Serializable {

    private String name;
    private String value;
    /**
     * False unless it is set by the three-argument constructor or by a "manual" key in the JSON.
     */
    private boolean manual;

    public Command() {
    }

    /**
     * Commands built this way count as not manual.
     */
    public Command(String name, String value) {
        this(name, value, false);
    }

    public Command(String name, String value, boolean manual) {
        this.name = name;
        this.value = value;
        this.manual = manual;
    }


    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the value just stored, so a caller can assign it and use it in one expression.
     */
    public String setValue(String value) {
        this.value = value;

        return value;
    }

    public boolean isManual() {
        return manual;
    }

    @Override
    public String toString() {
        return "Command{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", manual=" + manual +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Command command = (Command) o;
        // Unlike Caution, all three fields count, so the same name and value with a different
        // manual flag make a different command.
        return manual == command.manual &&
                Objects.equals(name, command.name) &&
                Objects.equals(value, command.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value, manual);
    }

    public static class CommandDeserializer implements JsonDeserializer<Command> {
        @Override
        public Command deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // Gson builds the object through the no-argument constructor and sets the private
            // fields by reflection, so the missing setters don't matter; a fresh Gson avoids
            // re-entering this deserializer.
            Command command = new Gson().fromJson(jsonObject.toString(), Command.class);
            if (CommonHelper.isBlank(command.getName())) {
                Log.logger().warn(" >> Command: name is blank. name:{}", command.getName());
                return  null;
            }
            if (CommonHelper.isBlank(command.getValue())) {
                Log.logger().warn(" >> Command: value is blank. value:{}", command.getValue());
                return null;
            }
            return command;
        }
    }

    public static Command fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        Command command = new Command();
        // Name and manual are assigned directly because they have no setters; this works because
        // fromJson sits inside the class.
        command.name = UPJSONParser.optString(jsonObject, "name");
        command.setValue(UPJSONParser.optString(jsonObject, "value"));
        command.manual = UPJSONParser.optBoolean(jsonObject, "manual", false);
        if (CommonHelper.isBlank(command.getName())) {
            Log.logger().warn(" >> Command: name is blank. name:{}", command.getName());
            return null;
        }
        if (CommonHelper.isBlank(command.getValue())) {
            Log.logger().warn(" >> Command: value is blank. value:{}", command.getValue());
            return null;
        }
        return command;
    }

}
