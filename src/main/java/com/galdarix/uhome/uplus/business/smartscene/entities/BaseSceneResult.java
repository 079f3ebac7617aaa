/*
 * Status fields (retCode, retInfo) shared by the scene responses, filled by Gson through
 * @SerializedName or set directly by the two-argument constructor.
 */
package com.galdarix.uhome.uplus.business.smartscene.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseSceneResult implements Serializable{

    /**
     * The no-argument constructor leaves both fields null.
     */
    public BaseSceneResult(){}

    public BaseSceneResult(String retCode, String retInfo){
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    @SerializedName("retCode")
    public String retCode;
    @SerializedName("retInfo")
    public String retInfo;
}
