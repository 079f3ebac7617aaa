/*
 * Holds a common resource's name and type for serialization; there are no setters or constructor,
 * so the fields are filled only by deserialization or reflection.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uppush.bean;

import java.io.Serializable;

public class UpCommonResource implements Serializable {
    private static final long serialVersionUID = -695295550279370728L;
    private String resName;
    private String resType;

    public String getResName() {
        return resName;
    }

    public String getResType() {
        return resType;
    }

    @Override
    public String toString() {
        return "CommonResource{" +
                "resName='" + resName + '\'' +
                ", resType='" + resType + '\'' +
                '}';
    }
}
