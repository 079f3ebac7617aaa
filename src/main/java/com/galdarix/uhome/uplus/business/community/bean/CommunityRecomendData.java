/*
 * Holds the recommended-post list. The SerializedName annotation binds the field to the JSON key
 * recommendPosts for Gson, so renaming the Java field does not change the key it reads.
 */
package com.galdarix.uhome.uplus.business.community.bean;

import com.galdarix.uhome.uplus.community.bean.CommunityRecomendBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityRecomendData {

    @SerializedName("recommendPosts")
    private List<CommunityRecomendBean> recommendPosts;

    public List<CommunityRecomendBean> getRecommendPosts() {
        return recommendPosts;
    }

    public void setRecommendPosts(List<CommunityRecomendBean> recommendPosts) {
        this.recommendPosts = recommendPosts;
    }
}
