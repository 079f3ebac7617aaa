package com.galdarix.uhome.uplus.device.domain.model;

import java.util.List;

/**
 * The recommendation block of a device's service page: its entries and the link to more.
 */
public class RecommendResult {

    private String moreUrl;
    private List<RecommendData> personalRecommends;

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public List<RecommendData> getPersonalRecommends() {
        return personalRecommends;
    }

    public void setPersonalRecommends(List<RecommendData> personalRecommends) {
        this.personalRecommends = personalRecommends;
    }
}
