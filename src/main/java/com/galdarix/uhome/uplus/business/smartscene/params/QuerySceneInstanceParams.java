/*
 * Request body for querying the scene instances of a family; Gson writes templateId as a JSON
 * array.
 */
package com.galdarix.uhome.uplus.business.smartscene.params;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuerySceneInstanceParams implements Serializable {

    @SerializedName("familyId")
    public String familyId;
    /**
     * An array, so a single query can cover several templates.
     */
    @SerializedName("templateId")
    public String[] templateId;

}
