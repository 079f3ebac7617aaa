/*
 * Models one business function of a device config: a name, its texts and a command with attribute
 * names. It is read from org.json through fromJson or from Gson through BusinessAttrDeserializer.
 * Both paths end in checked, which turns an object with a blank name into null. clone makes a copy
 * with its own command and cloned attribute names. equals and hashCode cover all nine fields,
 * including desc1 to desc4, which toString leaves out.
 */
package com.galdarix.uhome.uplus.logic.model;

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
import java.util.Objects;

import org.json.JSONObject;

/**
 * A business function of the device config's "businessAttr" list: a named command (cmdPara) with
 * its texts. LogicCore checks the cmdPara and its attribute names before using it.
 */
public class BusinessAttr implements Serializable, Cloneable {

    private String name;
    private String alias;
    private String desc;
    private String detailDesc;
    private String desc1;
    private String desc2;
    private String desc3;
    private String desc4;
    /**
     * Null when the JSON has no command object; clone checks for that before copying.
     */
    private CmdPara cmdPara;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getDesc3() {
        return desc3;
    }

    public void setDesc3(String desc3) {
        this.desc3 = desc3;
    }

    public String getDesc4() {
        return desc4;
    }

    public void setDesc4(String desc4) {
        this.desc4 = desc4;
    }

    public CmdPara getCmdPara() {
        return cmdPara;
    }

    public void setCmdPara(CmdPara cmdPara) {
        this.cmdPara = cmdPara;
    }

    @Override
    public String toString() {
        // desc1 to desc4 are not printed, so two objects that print the same may still differ
        // under equals.
        return "BusinessAttr{" +
                "name='" + name + '\'' +
                ", alias='" + alias + '\'' +
                ", desc='" + desc + '\'' +
                ", detailDesc='" + detailDesc + '\'' +
                ", cmdPara=" + cmdPara +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BusinessAttr that = (BusinessAttr) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(alias, that.alias) &&
                Objects.equals(desc, that.desc) &&
                Objects.equals(detailDesc, that.detailDesc) &&
                Objects.equals(desc1, that.desc1) &&
                Objects.equals(desc2, that.desc2) &&
                Objects.equals(desc3, that.desc3) &&
                Objects.equals(desc4, that.desc4) &&
                Objects.equals(cmdPara, that.cmdPara);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, alias, desc, detailDesc, desc1, desc2, desc3, desc4, cmdPara);
    }

    /**
     * The copy gets its own cmdPara and attribute-name array, since LogicCore changes the value
     * ranges of the names in the copy it keeps.
     */
    @Override
    public BusinessAttr clone() throws CloneNotSupportedException {
        // super.clone copies every field as is, so the strings are shared as immutable values,
        // while cmdPara would still be the same object without the steps below.
        BusinessAttr clone = (BusinessAttr) super.clone();
        if (cmdPara != null) {
            CmdPara cmdParaClone = cmdPara.clone();
            // Each attribute name in the array the cloned command returns is replaced by its own
            // clone, which also clones its value range; null entries stay null.
            BusinessAttrName[] names = cmdParaClone.getBusinessAttrNameList();
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    names[i] = names[i] != null ? names[i].clone() : null;
                }
            }
            clone.cmdPara = cmdParaClone;
        }
        return clone;
    }

    public static class BusinessAttrDeserializer implements JsonDeserializer<BusinessAttr> {
        @Override
        public BusinessAttr deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // A new Gson without this deserializer reads the object field by field, with only
            // CmdPara's deserializer registered. Handing BusinessAttr.class back to context would
            // call this deserializer again without end.
            BusinessAttr businessAttr = new GsonBuilder()
                    .registerTypeAdapter(CmdPara.class, new CmdPara.CmdParaDeserializer())
                    .create()
                    .fromJson(jsonObject.toString(), BusinessAttr.class);
            // The Gson path ends in the same name check as fromJson, so this adapter can yield
            // null for an element.
            return checked(businessAttr);
        }
    }

    /**
     * Null input gives null; each text field is taken as UPJSONParser gives it, and the command is
     * built by CmdPara.fromJson from the "cmdPara" object.
     */
    public static BusinessAttr fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        BusinessAttr businessAttr = new BusinessAttr();
        businessAttr.setName(UPJSONParser.optString(jsonObject, "name"));
        businessAttr.setAlias(UPJSONParser.optString(jsonObject, "alias"));
        businessAttr.setDesc(UPJSONParser.optString(jsonObject, "desc"));
        businessAttr.setDetailDesc(UPJSONParser.optString(jsonObject, "detailDesc"));
        businessAttr.setDesc1(UPJSONParser.optString(jsonObject, "desc1"));
        businessAttr.setDesc2(UPJSONParser.optString(jsonObject, "desc2"));
        businessAttr.setDesc3(UPJSONParser.optString(jsonObject, "desc3"));
        businessAttr.setDesc4(UPJSONParser.optString(jsonObject, "desc4"));
        businessAttr.setCmdPara(CmdPara.fromJson(UPJSONParser.optJSONObject(jsonObject, "cmdPara")));
        return checked(businessAttr);
    }

    /**
     * The one rule both read paths share: a null object or a blank name gives null after a
     * warning, so callers of fromJson and of the deserializer must allow for null.
     */
    private static BusinessAttr checked(BusinessAttr businessAttr) {
        if (businessAttr == null || CommonHelper.isBlank(businessAttr.getName())) {
            Log.logger().warn(">> BusinessAttr: its name is blank.");
            return null;
        }
        return businessAttr;
    }
}
