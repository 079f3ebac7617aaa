/*
 * Reply to AppServerApi.createFamily. It extends the common reply wrapper with the created-family
 * bean, which Gson reads from the JSON key data.
 */
package com.galdarix.uhome.uplus.family.data.server;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.family.data.server.bean.FamilyCreateBean;

public class CreateFamilyResponse extends CommonResponse {

    @SerializedName("data")
    private FamilyCreateBean data;

    public FamilyCreateBean getData() {
        return data;
    }

    public void setData(FamilyCreateBean data) {
        this.data = data;
    }
}
