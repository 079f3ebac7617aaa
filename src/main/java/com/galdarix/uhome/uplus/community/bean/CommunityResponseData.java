package com.galdarix.uhome.uplus.community.bean;

import java.util.List;

/**
 * The data part of a community post list answer: {"communities": [...], "realCount": n}, one
 * CommunitiesBean per post; realCount is the number of posts the server holds for the query.
 */
public class CommunityResponseData {

    private List<CommunitiesBean> communities;
    private int realCount;

    public List<CommunitiesBean> getCommunities() {
        return communities;
    }

    public int getRealCount() {
        return realCount;
    }
}
