/*
 * Holds the three strings of one list choice, each starting empty, and compares items by all
 * three.
 */
package com.galdarix.uhome.uplus.fabricengine.device.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 枚举值: one choice of a list range, its value (data), device code and description.
 */
public class FabricDataItem implements Serializable, Cloneable {

    private String data = "";
    private String code = "";
    private String desc = "";

    public String getData() {
        return data;
    }

    public void setData(String data) {
        // A null argument is ignored and the old value stays, at first the empty one; code and
        // desc work the same way.
        if (data != null) {
            this.data = data;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        if (code != null) {
            this.code = code;
        }
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        if (desc != null) {
            this.desc = desc;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricDataItem that = (FabricDataItem) o;
        // Items are equal only when data, code and desc all match exactly, case included; hashCode
        // uses the same three fields.
        return Objects.equals(data, that.data) && Objects.equals(code, that.code) && Objects.equals(desc, that.desc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(data, code, desc);
    }

    @Override
    public String toString() {
        return "FabricDataItem{data='" + data + "', code='" + code + "', desc='" + desc + "'}";
    }
}
