/*
 * Bundles an error code string and an extra info string with a map from string keys to
 * AttributeIcon entries. The three public fields are set in the constructor and exposed again
 * through getters and setters. No equals is defined, so results compare by identity.
 */
package com.galdarix.uhome.uplus.logic.model.resource;

import java.util.Map;

public class ResourceResult {

    public String errorCode;
    public String extraInfo;
    /**
     * The map is stored as the given reference, and a caller may pass null.
     */
    public Map<String,AttributeIcon> extraData;

    public ResourceResult(String errorCode, String extraInfo, Map<String, AttributeIcon> extraData) {
        this.errorCode = errorCode;
        this.extraInfo = extraInfo;
        this.extraData = extraData;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Map<String, AttributeIcon> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, AttributeIcon> extraData) {
        this.extraData = extraData;
    }
}
