package com.galdarix.uhome.usdk.api;

/**
 * An attribute of a device in the standard model: name and value, and the attribute it replaced
 * when uSDKDeviceSTDInfo found the value changed.
 */
public class uSDKDeviceSTDAttribute {

    private final String name;

    private final String value;

    private uSDKDeviceSTDAttribute preAttr;

    public uSDKDeviceSTDAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setPreAttr(uSDKDeviceSTDAttribute preAttr) {
        this.preAttr = preAttr;
    }

    @Override
    public String toString() {
        return "uSDKDeviceSTDAttribute{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", preValue='" + (preAttr == null ? null : preAttr.value) + '\'' +
                '}';
    }
}
