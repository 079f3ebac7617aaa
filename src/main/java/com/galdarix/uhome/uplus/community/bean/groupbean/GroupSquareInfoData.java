/*
 * Holds the body of a group square response: discovery info, a list of group categories, and the
 * liked and recommended group sections. Each of the two sections carries its own hasMore flag and
 * group list.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.data.im.DiscoveryInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupSquareInfoData implements Serializable{
    @SerializedName("discoveryInfo")
    private DiscoveryInfo discoveryInfo;
    /**
     * Any key missing from the JSON leaves its field null. The getters return the stored objects
     * themselves, so a caller that changes a returned list changes this object.
     */
    @SerializedName("groupCategories")
    private List<GroupCategorie> groupCategories;
    @SerializedName("likeInfo")
    private LikesGroup likeInfo;
    @SerializedName("recommendInfo")
    private RecommendsGroups recommendInfo;

    public DiscoveryInfo getDiscoveryInfo() {
        return discoveryInfo;
    }

    public void setDiscoveryInfo(DiscoveryInfo discoveryInfo) {
        this.discoveryInfo = discoveryInfo;
    }

    public LikesGroup getLikeInfo() {
        return likeInfo;
    }

    public void setLikeInfo(LikesGroup likeInfo) {
        this.likeInfo = likeInfo;
    }

    public RecommendsGroups getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(RecommendsGroups recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public List<GroupCategorie> getGroupCategories() {
        return groupCategories;
    }

    public void setGroupCategories(List<GroupCategorie> groupCategories) {
        this.groupCategories = groupCategories;
    }
}
