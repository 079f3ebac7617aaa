/*
 * A cloud device type, with all four values set by the constructor. Gson maps the JSON keys type,
 * subType and typeIdentifier onto fields with different names.
 */
package com.galdarix.uhome.updevice.device.model;

import com.google.gson.annotations.SerializedName;

/**
 * Type of a device in the cloud list: type and sub-type names, special code and type id.
 */
public class UpCloudDeviceType {

    @SerializedName("type")
    private String typeName;
    @SerializedName("subType")
    private String subTypeName;
    /**
     * Has no annotation, so its JSON key is the field name itself; renaming this field changes the
     * key.
     */
    private String specialCode;
    @SerializedName("typeIdentifier")
    private String typeId;

    public UpCloudDeviceType(String typeName, String subTypeName, String specialCode, String typeId) {
        this.typeName = typeName;
        this.subTypeName = subTypeName;
        this.specialCode = specialCode;
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public String getSpecialCode() {
        return specialCode;
    }

    public String getTypeId() {
        return typeId;
    }

    @Override
    public String toString() {
        return "UpCloudDeviceType{" +
                "typeName='" + typeName + '\'' +
                ", subTypeName='" + subTypeName + '\'' +
                ", specialCode='" + specialCode + '\'' +
                ", typeId='" + typeId + '\'' +
                '}';
    }
}
