/*
 * Gson target for the family list response. It splits families into those the user created and
 * those the user joined, read from the JSON keys createfamilies and joinfamilies, and a list stays
 * null when its key is absent.
 */
package com.galdarix.uhome.uplus.business.family;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamilyListResponseData {

    @SerializedName("createfamilies")
    List<MyFamily> createFamilyList;
    @SerializedName("joinfamilies")
    List<MyFamily> joinFamilyList;

    public List<MyFamily> getCreateFamilyList() {
        return createFamilyList;
    }

    public void setCreateFamilyList(List<MyFamily> createFamilyList) {
        this.createFamilyList = createFamilyList;
    }

    public List<MyFamily> getJoinFamilyList() {
        return joinFamilyList;
    }

    public void setJoinFamilyList(List<MyFamily> joinFamilyList) {
        this.joinFamilyList = joinFamilyList;
    }
}
