/*
 * A JSON-bound pair, each field filled from the key named in its JSONField annotation.
 */
package com.galdarix.uhome.control.base.json.entity;

import com.galdarix.library.json.annotation.JSONField;

/**
 * A device's network quality level as the cloud pushes it (ucom business type 9).
 */
public class DeviceNewQualityLevleEntity {

    /**
     * The JSON key is id, not deviceId as in the other entities.
     */
    @JSONField(name = "id")
    private String id;

    /**
     * Primitive int, so it reads 0 if the key is missing; nothing here checks its range.
     */
    @JSONField(name = "qualityLevel")
    private int qualityLevel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    @Override
    public String toString() {
        // Prints both fields.
        return "DeviceNewQualityLevleEntity{" +
                "id='" + id + '\'' +
                ", qualityLevel=" + qualityLevel +
                '}';
    }
}
