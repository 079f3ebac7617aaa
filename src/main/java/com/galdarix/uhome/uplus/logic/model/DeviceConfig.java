/*
 * Holds a whole device configuration: metadata, default base info, and lists of attributes,
 * cautions, command groups, modifiers, constraints, splitters and business attributes. fromJson
 * hands each section to that type's own fromJson, singly for metadata and baseInfo and per element
 * through UPJSONParser.optList for the lists. Any exception thrown while building is caught,
 * logged at info level and turned into a null result, so callers get either an assembled config or
 * null. The VERSION constant appears in toString but plays no part in equality or hashing.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class DeviceConfig implements Serializable {

    /**
     * Static, so every instance reports the same value in toString.
     */
    public static final String VERSION = "1.0.0";

    private Metadata metadata;
    private BaseInfo baseInfo; // 设备默认值配置
    private List<Attribute> attributes; // 设备状态值列表
    /**
     * Gson maps the JSON key "alarms" onto this field, the same key fromJson reads for cautions.
     */
    @SerializedName("alarms")
    private List<Caution> cautions; // 注意项列表
    private List<GroupCommand> groupCommands; // 命令组列表
    private List<Modifier> modifiers; // 联动规则列表
    /**
     * Built by Constraint.fromJson for each entry in the "constraints" array.
     */
    private List<Constraint> constraints;
    private List<Splitter> splitters; // 命令细分映射列表
    private List<BusinessAttr> businessAttr; // 业务名称列表

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public List<Caution> getCautions() {
        return cautions;
    }

    public void setCautions(List<Caution> cautions) {
        this.cautions = cautions;
    }

    public List<GroupCommand> getGroupCommands() {
        return groupCommands;
    }

    public void setGroupCommands(List<GroupCommand> groupCommands) {
        this.groupCommands = groupCommands;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }

    public List<Constraint> getConstraints() {
        return constraints;
    }

    public void setConstraints(List<Constraint> constraints) {
        this.constraints = constraints;
    }

    public List<Splitter> getSplitters() {
        return splitters;
    }

    public void setSplitters(List<Splitter> splitters) {
        this.splitters = splitters;
    }

    public List<BusinessAttr> getBusinessAttr() {
        return businessAttr;
    }

    public void setBusinessAttr(List<BusinessAttr> businessAttr) {
        this.businessAttr = businessAttr;
    }

    @Override
    public String toString() {
        return "DeviceConfig{" +
                "VERSION='" + VERSION + '\'' +
                ", metadata=" + metadata +
                ", baseInfo=" + baseInfo +
                ", attributes=" + attributes +
                ", cautions=" + cautions +
                ", groupCommands=" + groupCommands +
                ", modifiers=" + modifiers +
                ", constraints=" + constraints +
                ", splitters=" + splitters +
                ", businessAttr=" + businessAttr +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceConfig that = (DeviceConfig) o;
        // Metadata and base info compare with Objects.equals, while each list goes through
        // UPJSONParser.listEquals; hashCode instead hashes the lists with their own hashCode.
        return Objects.equals(metadata, that.metadata) &&
                Objects.equals(baseInfo, that.baseInfo) &&
                UPJSONParser.listEquals(attributes, that.attributes) &&
                UPJSONParser.listEquals(cautions, that.cautions) &&
                UPJSONParser.listEquals(groupCommands, that.groupCommands) &&
                UPJSONParser.listEquals(modifiers, that.modifiers) &&
                UPJSONParser.listEquals(constraints, that.constraints) &&
                UPJSONParser.listEquals(splitters, that.splitters) &&
                UPJSONParser.listEquals(businessAttr, that.businessAttr);
    }

    @Override
    public int hashCode() {
        return Objects.hash(metadata, baseInfo, attributes, cautions, groupCommands, modifiers, constraints, splitters, businessAttr);
    }

    /**
     * A null input returns null at once, without logging.
     */
    public static DeviceConfig fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        // The try covers every section, so one failing section parser discards the sections
        // already built and the whole config comes back null.
        try {
            DeviceConfig deviceConfig = new DeviceConfig();

            // Sections are read in declaration order; nothing here rejects the config when a
            // section parser returns null, so that field is simply left null.
            deviceConfig.setMetadata(Metadata.fromJson(UPJSONParser.optJSONObject(jsonObject, "metadata")));
            deviceConfig.setBaseInfo(BaseInfo.fromJson(UPJSONParser.optJSONObject(jsonObject, "baseInfo")));
            // Each list element is an object passed to Attribute.fromJson; anonymous
            // UPJSONParserInterface classes adapt each per-type parser to optList.
            deviceConfig.setAttributes(UPJSONParser.optList(jsonObject, "attributes", new UPJSONParser.UPJSONParserInterface<Attribute>() {
                @Override
                public Attribute andThen(JSONObject jsonObject) {
                    return Attribute.fromJson(jsonObject);
                }
            }));
            // Cautions come from the "alarms" key, not "cautions"; Caution.fromJson returns null
            // for entries with a blank name.
            deviceConfig.setCautions(UPJSONParser.optList(jsonObject, "alarms", new UPJSONParser.UPJSONParserInterface<Caution>() {
                @Override
                public Caution andThen(JSONObject jsonObject) {
                    return Caution.fromJson(jsonObject);
                }
            }));
            deviceConfig.setGroupCommands(UPJSONParser.optList(jsonObject, "groupCommands", new UPJSONParser.UPJSONParserInterface<GroupCommand>() {
                @Override
                public GroupCommand andThen(JSONObject jsonObject) {
                    return GroupCommand.fromJson(jsonObject);
                }
            }));
            deviceConfig.setModifiers(UPJSONParser.optList(jsonObject, "modifiers", new UPJSONParser.UPJSONParserInterface<Modifier>() {
                @Override
                public Modifier andThen(JSONObject jsonObject) {
                    return Modifier.fromJson(jsonObject);
                }
            }));
            // Constraint.fromJson returns null for entries lacking a pending condition or
            // additional commands.
            deviceConfig.setConstraints(UPJSONParser.optList(jsonObject, "constraints", new UPJSONParser.UPJSONParserInterface<Constraint>() {
                @Override
                public Constraint andThen(JSONObject jsonObject) {
                    return Constraint.fromJson(jsonObject);
                }
            }));
            deviceConfig.setSplitters(UPJSONParser.optList(jsonObject, "splitters", new UPJSONParser.UPJSONParserInterface<Splitter>() {
                @Override
                public Splitter andThen(JSONObject jsonObject) {
                    return Splitter.fromJson(jsonObject);
                }
            }));
            deviceConfig.setBusinessAttr(UPJSONParser.optList(jsonObject, "businessAttr", new UPJSONParser.UPJSONParserInterface<BusinessAttr>() {
                @Override
                public BusinessAttr andThen(JSONObject jsonObject) {
                    return BusinessAttr.fromJson(jsonObject);
                }
            }));
            // Reached only after all nine sections have been set.
            return deviceConfig;
        } catch (Exception e) {
            // The failure is reported only through this log line and the null return below.
            Log.logger().info("LogicEngineCore - JSON deviceConfigFromJsonObject Exception");
        }
        return null;
    }

}
