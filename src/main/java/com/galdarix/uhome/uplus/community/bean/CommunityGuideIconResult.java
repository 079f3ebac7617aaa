/*
 * Response wrapper holding guide-icon data; through the SerializedName mapping, Gson fills the
 * field from the JSON key "data" rather than from the field name.
 */
package com.galdarix.uhome.uplus.community.bean;

import com.google.gson.annotations.SerializedName;

public class CommunityGuideIconResult extends UplusResult {

    @SerializedName(value = "data")
    private CommunityGuideIconData communityGuideIconData;

    public CommunityGuideIconData getCommunityGuideIconData() {
        return communityGuideIconData;
    }

    public void setCommunityGuideIconData(CommunityGuideIconData communityGuideIconData) {
        this.communityGuideIconData = communityGuideIconData;
    }
}
