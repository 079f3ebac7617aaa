/*
 * Gson-mapped family list from AppServerApi.getFamilyList, split into families the user created
 * (key createfamilies) and families the user joined (key joinfamilies).
 */
package com.galdarix.uhome.uplus.family.data.server.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FamilyListBean implements Serializable {

    /**
     * The JSON keys are all lower case, unlike the camel-case field names, so the annotations are
     * needed for them to match.
     */
    @SerializedName("createfamilies")
    private List<FamilyBean> createFamilyList;

    @SerializedName("joinfamilies")
    private List<FamilyBean> joinFamilyList;

    public List<FamilyBean> getCreateFamilyList() {
        return createFamilyList;
    }

    public void setCreateFamilyList(List<FamilyBean> createFamilyList) {
        this.createFamilyList = createFamilyList;
    }

    public List<FamilyBean> getJoinFamilyList() {
        return joinFamilyList;
    }

    public void setJoinFamilyList(List<FamilyBean> joinFamilyList) {
        this.joinFamilyList = joinFamilyList;
    }
}
