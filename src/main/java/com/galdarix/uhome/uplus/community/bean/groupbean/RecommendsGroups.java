/*
 * Recommended-groups section: a list of groups plus a hasMore flag, mapped from the JSON keys
 * recommends and hasMore.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendsGroups {
    /**
     * Stored as an int, so the JSON must carry a number here; when the key is absent the field
     * stays 0.
     */
    @SerializedName("hasMore")
    private int hasMore;
    /**
     * A missing recommends key leaves this list null.
     */
    @SerializedName("recommends")
    private List<GroupInfoBean> recommends;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public List<GroupInfoBean> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<GroupInfoBean> recommends) {
        this.recommends = recommends;
    }
}
