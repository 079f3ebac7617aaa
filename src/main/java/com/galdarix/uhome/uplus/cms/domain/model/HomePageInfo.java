/*
 * Server result for one home feed page: the total, the up and down load flags with their
 * recommend-time cursors, the regular item list and the pinned top item list.
 * HomePageDataSource.getHomePageInfo emits it for a request. Its cursor and flag fields share
 * names and types with HomePageData.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

import java.util.List;

public class HomePageInfo {

    private int total;  //总的条数
    private int upRecomFlag;  //上滑加载是否有数据 0 无 1 有
    private int downRecomFlag;  //下滑加载是否有数据  0 无 1 有
    private String upRecommendTime; // 上滑加载
    private String downRecommendTime; // 下滑加载
    /**
     * Both lists stay null until set, and the getters return the held list objects rather than
     * copies.
     */
    private List<HomePageInfoItems> items; //条目数据
    private List<HomePageInfoTopItems> topItems; //顶部条目数据


    public int getTotal() {
        return total;
    }

    public List<HomePageInfoItems> getItems() {
        return items;
    }

    public List<HomePageInfoTopItems> getTopItems() {
        return topItems;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setItems(List<HomePageInfoItems> items) {
        this.items = items;
    }

    public void setTopItems(List<HomePageInfoTopItems> topItems) {
        this.topItems = topItems;
    }

    public int getUpRecomFlag() {
        return upRecomFlag;
    }

    public void setUpRecomFlag(int upRecomFlag) {
        this.upRecomFlag = upRecomFlag;
    }

    public int getDownRecomFlag() {
        return downRecomFlag;
    }

    public void setDownRecomFlag(int downRecomFlag) {
        this.downRecomFlag = downRecomFlag;
    }

    public String getUpRecommendTime() {
        return upRecommendTime;
    }

    public void setUpRecommendTime(String upRecommendTime) {
        this.upRecommendTime = upRecommendTime;
    }

    public String getDownRecommendTime() {
        return downRecommendTime;
    }

    public void setDownRecommendTime(String downRecommendTime) {
        this.downRecommendTime = downRecommendTime;
    }
}
