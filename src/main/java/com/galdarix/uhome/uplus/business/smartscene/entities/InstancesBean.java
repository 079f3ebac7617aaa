/*
 * One scene instance as Gson reads it; every field is Object, so each keeps whatever JSON type the
 * response uses.
 */
package com.galdarix.uhome.uplus.business.smartscene.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstancesBean implements Serializable {

    @SerializedName("createTime")
    public Object createTime;
    @SerializedName("createrId")
    public Object createrId;
    @SerializedName("id")
    public Object id;
    @SerializedName("status")
    public Object status;
    @SerializedName("templateId")
    public Object templateId;

}
