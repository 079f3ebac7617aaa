/*
 * Holder for a list of personal service recommendations together with a URL for more. Both fields
 * are plain references that stay null until they are set.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

import com.galdarix.uhome.uplus.data.ServiceRecommend;

import java.util.List;

public class ServiceRecommResult {

    private String moreUrl;
    private List<ServiceRecommend> personalRecommends;

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public List<ServiceRecommend> getPersonalRecommends() {
        return personalRecommends;
    }

    public void setPersonalRecommends(List<ServiceRecommend> personalRecommends) {
        this.personalRecommends = personalRecommends;
    }
}
