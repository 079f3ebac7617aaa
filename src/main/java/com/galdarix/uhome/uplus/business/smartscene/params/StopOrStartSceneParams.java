/*
 * Request body naming one scene instance, the family it belongs to and a reason, written by Gson
 * under the annotated keys.
 */
package com.galdarix.uhome.uplus.business.smartscene.params;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StopOrStartSceneParams implements Serializable {

    @SerializedName("instanceId")
    public String instanceId;
    @SerializedName("reason")
    public String reason;
    @SerializedName("familyId")
    public String familyId;
}
