/*
 * Pairs a command name with an array of BusinessAttrName entries and builds it from JSON through
 * either a Gson deserializer or a static fromJson over org.json. Both routes read the name from
 * "cmdName" and the array from "attrNameList". Both return null with a warning when the name is
 * blank or the array came back null. Equality and hashing use the name plus the array contents
 * element by element, and clone gives the copy its own array.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

public class CmdPara implements Serializable, Cloneable {

    private String cmdName;

    /**
     * Gson reads and writes this field under the JSON key "attrNameList", the same key fromJson
     * reads.
     */
    @SerializedName("attrNameList")
    private BusinessAttrName[] businessAttrNameList;

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public BusinessAttrName[] getBusinessAttrNameList() {
        return businessAttrNameList;
    }

    public void setBusinessAttrNameList(BusinessAttrName[] businessAttrNameList) {
        this.businessAttrNameList = businessAttrNameList;
    }

    @Override
    public String toString() {
        return "CmdPara{" +
                "cmdName='" + cmdName + '\'' +
                ", attrNameList=" + Arrays.toString(businessAttrNameList) +
                '}';
    }

    @Override
    protected CmdPara clone() throws CloneNotSupportedException {
        CmdPara cmdPara = (CmdPara) super.clone();
        // super.clone copies only the array reference; cloning the array lets callers replace
        // slots in the copy without touching the original, though the BusinessAttrName elements
        // themselves stay shared.
        if (businessAttrNameList != null) {
            cmdPara.businessAttrNameList = businessAttrNameList.clone();
        } else {
            cmdPara.businessAttrNameList = null;
        }
        return cmdPara;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CmdPara cmdPara = (CmdPara) o;
        return Objects.equals(cmdName, cmdPara.cmdName) &&
                Arrays.equals(businessAttrNameList, cmdPara.businessAttrNameList);
    }

    @Override
    public int hashCode() {
        // Objects.hash with one argument gives 31 plus the name's hash, so a name hashing to 5
        // with an empty array (hash 1) gives (31+5)*31+1 = 1117.
        return Objects.hash(cmdName) * 31 + Arrays.hashCode(businessAttrNameList);
    }

    public static class CmdParaDeserializer implements JsonDeserializer<CmdPara> {
        @Override
        public CmdPara deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // Registering BusAttrNameDeserializer sends each array element through its checks; an
            // element it rejects is stored as null inside the array rather than shrinking it.
            CmdPara cmdPara = new GsonBuilder()
                    .registerTypeAdapter(BusinessAttrName.class, new BusinessAttrName.BusAttrNameDeserializer())
                    .create()
                    .fromJson(jsonObject.toString(), CmdPara.class);

            if (CommonHelper.isBlank(cmdPara.getCmdName())) {
                Log.logger().warn(">> CmdPara's cmdName is null. cmdName:{}", cmdPara.getCmdName());
                return null;
            }

            // Only a missing or null "attrNameList" fails here; an empty JSON array yields an
            // empty array and is accepted.
            if (cmdPara.getBusinessAttrNameList() == null) {
                Log.logger().warn(">> CmdPara's businessAttrNameList is null.");
                return null;
            }

            return cmdPara;
        }
    }

    public static CmdPara fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        CmdPara cmdPara = new CmdPara();

        cmdPara.setCmdName(UPJSONParser.optString(jsonObject, "cmdName"));
        // Elements are built by BusinessAttrName.fromJson, the org.json counterpart of the element
        // adapter the Gson route registers.
        cmdPara.setBusinessAttrNameList(UPJSONParser.optArray(jsonObject, "attrNameList", new UPJSONParser.UPJSONParserInterface<BusinessAttrName>() {
            @Override
            public BusinessAttrName andThen(JSONObject jsonObject) {
                return BusinessAttrName.fromJson(jsonObject);
            }
        }, new BusinessAttrName[0]));

        if (CommonHelper.isBlank(cmdPara.getCmdName())) {
            Log.logger().warn(">> CmdPara's cmdName is null. cmdName:{}", cmdPara.getCmdName());
            return null;
        }

        if (cmdPara.getBusinessAttrNameList() == null) {
            Log.logger().warn(">> CmdPara's businessAttrNameList is null.");
            return null;
        }

        return cmdPara;

    }
}
