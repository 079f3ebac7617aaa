/*
 * Mutable paging state for the home feed. It holds the user, a load flag, the recommended and
 * total counts, and an up and a down recommend-time cursor, each paired with a flag saying whether
 * that direction still has data.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

public class HomePageData {

    private int loadflag;
    /**
     * Both cursors are held as strings and never parsed here, so their time format is whatever the
     * caller passes.
     */
    private String upRecommendTime; // 上滑加载
    private int count;  //总的推荐的条数
    private String userId;
    private int total;  //总的条数
    private int upRecomFlag;  //上滑加载是否有数据 0 无 1 有
    private String downRecommendTime;   //下滑加载
    private int downRecomFlag;  //下滑加载是否有数据  0 无 1 有

    public int getLoadflag() {
        return loadflag;
    }

    public void setLoadflag(int loadflag) {
        this.loadflag = loadflag;
    }

    public String getUpRecommendTime() {
        return upRecommendTime;
    }

    public void setUpRecommendTime(String upRecommendTime) {
        this.upRecommendTime = upRecommendTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUpRecomFlag() {
        return upRecomFlag;
    }

    /**
     * No range check is made, so a flag of 2 is stored as is.
     */
    public void setUpRecomFlag(int upRecomFlag) {
        this.upRecomFlag = upRecomFlag;
    }

    public String getDownRecommendTime() {
        return downRecommendTime;
    }

    public void setDownRecommendTime(String downRecommendTime) {
        this.downRecommendTime = downRecommendTime;
    }

    public int getDownRecomFlag() {
        return downRecomFlag;
    }

    public void setDownRecomFlag(int downRecomFlag) {
        this.downRecomFlag = downRecomFlag;
    }
}
