package com.galdarix.uhome.uplus.cms.data.net;

/**
 * Body of the home page request: who asks, how the page loads (first screen, pull-down or
 * pull-up), how many items and how many are already shown, and the recommendation times and flags
 * of both ends of the list.
 */
public class HomePageInfoRequest {

    private String userId;
    private int loadflag;
    private int count;
    private int total;
    private String upRecommendTime;
    private int upRecomFlag;
    private String downRecommendTime;
    private int downRecomFlag;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoadflag(int loadflag) {
        this.loadflag = loadflag;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUpRecommendTime(String upRecommendTime) {
        this.upRecommendTime = upRecommendTime;
    }

    public void setUpRecomFlag(int upRecomFlag) {
        this.upRecomFlag = upRecomFlag;
    }

    public void setDownRecommendTime(String downRecommendTime) {
        this.downRecommendTime = downRecommendTime;
    }

    public void setDownRecomFlag(int downRecomFlag) {
        this.downRecomFlag = downRecomFlag;
    }
}
