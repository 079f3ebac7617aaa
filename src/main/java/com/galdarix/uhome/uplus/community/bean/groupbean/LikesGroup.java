/*
 * Liked-groups section: a list of groups plus a hasMore flag, mapped from the JSON keys likes and
 * hasMore.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikesGroup {
    /**
     * Stored as an int, so the JSON must carry a number here; when the key is absent the field
     * stays 0.
     */
    @SerializedName("hasMore")
    private int hasMore;
    @SerializedName("likes")
    private List<GroupInfoBean> likes;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public List<GroupInfoBean> getLikes() {
        return likes;
    }

    public void setLikes(List<GroupInfoBean> likes) {
        this.likes = likes;
    }
}
