/*
 * Adds one operType string, bound by SerializedName to the JSON key operType, to the UplusResult
 * fields. The class is Serializable.
 */
package com.galdarix.uhome.uplus.business.community.bean;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.data.UplusResult;

import java.io.Serializable;

public class LikeBean extends UplusResult implements Serializable{


    @SerializedName("operType")
    private String operType;

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }
}
