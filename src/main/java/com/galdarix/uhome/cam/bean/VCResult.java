/*
 * Enum of SDK initialization outcomes, each holding a numeric code, a short Chinese info message
 * and an optional description, all changeable through chaining setters. Both constants are built
 * with the two-argument constructor, so description stays null until setDescription is called, and
 * toString then prints it as null.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

public enum VCResult implements Serializable {

    INIT_SUCCESS(0, "初始化成功"),
    INIT_FAILURE(1, "初始化失败");

    private int code;
    private String info;

    public String getDescription() {
        return description;
    }

    /**
     * Returns this so calls can chain. Each enum constant is one shared instance, so the new value
     * is seen by every holder of INIT_SUCCESS or INIT_FAILURE.
     */
    public VCResult setDescription(String description) {
        this.description = description;
        return this;
    }

    private String description;

    VCResult(int code, String info, String description) {
        this.code = code;
        this.info = info;
        this.description = description;
    }

    VCResult(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public VCResult setCode(int code) {
        this.code = code;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public VCResult setInfo(String info) {
        this.info = info;
        return this;
    }

    @Override
    public String toString() {
        return "VCResult{" +
                "code=" + code +
                ", info='" + info + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
