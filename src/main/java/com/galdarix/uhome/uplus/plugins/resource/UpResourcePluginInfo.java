package com.galdarix.uhome.uplus.plugins.resource;

/**
 * What a page names a resource by: type, name and version to install or uninstall one; the
 * device's type id, model, product number and type code to update a device's resource list.
 */
public class UpResourcePluginInfo {

    private String type;
    private String name;
    private String version;
    private String typeId;
    private String model;
    private String prodNo;
    private String typeCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    @Override
    public String toString() {
        return "UpResourcePluginInfo{type=" + type + ", name=" + name + ", version=" + version + ", typeId=" + typeId
                + ", model=" + model + ", prodNo=" + prodNo + ", typeCode=" + typeCode + "}";
    }
}
