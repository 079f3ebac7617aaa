/*
 * Plain holder for a list of recommended posts, stored and returned by reference without copying.
 */
package com.galdarix.uhome.uplus.community.bean;

import java.util.List;

public class CommunityRecomendData {

    private List<CommunityRecomendBean> recommendPosts;

    public List<CommunityRecomendBean> getRecommendPosts() {
        return recommendPosts;
    }

    public void setRecommendPosts(List<CommunityRecomendBean> recommendPosts) {
        this.recommendPosts = recommendPosts;
    }
}
