/*
 * Describes extra commands and how they merge with another command list: REPLACE, PREPEND or
 * APPEND. There are two parsers: a Gson deserializer that also registers Command's deserializer
 * for the elements, and fromJson for org.json objects. Both return null when mergeType or the
 * commands list is missing. equals compares the lists through UPJSONParser.listEquals, while
 * hashCode uses the list's own hash.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.GsonBuilder;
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
 * 描述附加指令及其合并方式
 */
public class AdditionalCommands implements Serializable {
    public AdditionalCommands() {
        super();
    }

    public static class AdditionalCommandDeserializer implements JsonDeserializer<AdditionalCommands> {
        @Override
        public AdditionalCommands deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            final JsonObject jsonObject = json.getAsJsonObject();
            final GsonBuilder gsonBuilder = new GsonBuilder();
            // Registering Command.CommandDeserializer runs each list element through that
            // deserializer. A fresh GsonBuilder without an adapter for AdditionalCommands keeps
            // this method from calling itself again.
            gsonBuilder.registerTypeAdapter(Command.class, new Command.CommandDeserializer());
            final AdditionalCommands additionalCommands = gsonBuilder.create().fromJson(jsonObject.toString(), AdditionalCommands.class);
            // Gson maps an unrecognized enum name to null, so a misspelled mergeType rejects the
            // whole object.
            if (additionalCommands.getMergeType() == null) {
                Log.logger().warn(">> AdditionalCommands: MergeType is null");
                return null;
            }
            // Only a missing list is rejected; an empty list is accepted.
            if (additionalCommands.getCommands() == null) {
                Log.logger().warn(">> AdditionalCommands: Commands is null");
                return null;
            }

            return additionalCommands;
        }
    }

    public enum MergeType {
        /**
         * 替换
         */
        REPLACE,
        /**
         * 前面插入
         */
        PREPEND,
        /**
         * 追加到后面
         */
        APPEND
    }

    private MergeType mergeType;
    private List<Command> commands;

    public MergeType getMergeType() {
        return mergeType;
    }

    public void setMergeType(final MergeType mergeType) {
        this.mergeType = mergeType;
    }

    public List<Command> getCommands() {
        return commands;
    }

    public void setCommands(final List<Command> commands) {
        this.commands = commands;
    }

    @Override
    public String toString() {
        return "AdditionalCommands{"
                + "mergeType=" + mergeType
                + ", commands=" + commands
                + '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        final AdditionalCommands that = (AdditionalCommands) o;
        return mergeType == that.mergeType
                && UPJSONParser.listEquals(this.commands, that.commands);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mergeType, commands);
    }

    public static AdditionalCommands fromJson(JSONObject jsonObject) {
        if (null == jsonObject) { return null; }

        final AdditionalCommands additionalCommands = new AdditionalCommands();
        // null is the fallback, so a value that gives no MergeType leaves it null and the object
        // is rejected below.
        additionalCommands.setMergeType(UPJSONParser.optEnum(jsonObject, "mergeType", MergeType.class, null));
        // Each element of the "commands" array is parsed by Command.fromJson.
        additionalCommands.setCommands(UPJSONParser.optList(jsonObject, "commands", new UPJSONParser.UPJSONParserInterface<Command>() {
            @Override
            public Command andThen(JSONObject object) {
                return Command.fromJson(object);
            }
        }));


        if (additionalCommands.getMergeType() == null) {
            Log.logger().warn(">> AdditionalCommands: MergeType is null");
            return null;
        }
        if (additionalCommands.getCommands() == null) {
            Log.logger().warn(">> AdditionalCommands: Commands is null");
            return null;
        }
        return additionalCommands;
    }
}
