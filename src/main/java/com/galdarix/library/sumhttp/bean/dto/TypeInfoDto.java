/*
 * JSON bean with four string fields under the keys of the same name; the accessors only store and
 * return them, with no checks.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * The type of a network device: name, code, icon and hotspot name.
 */
public class TypeInfoDto {

    @JSONField(name = "name")
    private String name;

    @JSONField(name = "code")
    private String code;

    @JSONField(name = "icon")
    private String icon;

    /**
     * The JSON key comes from the JSONField name, so it stays hotSpot, camel case included, even
     * if the Java field is renamed.
     */
    @JSONField(name = "hotSpot")
    private String hotSpot;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHotSpot() {
        return hotSpot;
    }

    public void setHotSpot(String hotSpot) {
        this.hotSpot = hotSpot;
    }
}
