/*
 * Declared abstract, so only subclasses are built; it adds the two JSON-bound fields to
 * BasicNotify and does not override getNotifyHandler.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 设备推送的公共字段: the module that reported and the device it is about.
 */
public abstract class BasicDeviceNotify extends BasicNotify {

    /**
     * module and devId are filled from their annotated keys and stay null when a key is absent.
     */
    @JSONField(name = "module")
    private String module;

    @JSONField(name = "devId")
    private String devId;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * A subclass that does not override this prints only these two fields, under the
     * BasicDeviceNotify name.
     */
    @Override
    public String toString() {
        return "BasicDeviceNotify{" +
                "module='" + module + '\'' +
                ", devId='" + devId + '\'' +
                '}';
    }
}
