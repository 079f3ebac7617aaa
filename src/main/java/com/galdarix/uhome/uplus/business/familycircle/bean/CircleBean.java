/*
 * Holds one page of family circle results returned by the server: the matching groups, a real
 * count, the paging time stamp and a separate list of changed groups.
 */
package com.galdarix.uhome.uplus.business.familycircle.bean;

import java.util.ArrayList;

/**
 * 功能:家庭圈CircleBean
 */
public class CircleBean {

    private int realCount;
    private ArrayList<CircleItem> homeGroups;
    /**
     * Acts as the cursor for the next page: SearchCirclePresenter stores it and sends it back on
     * load more.
     */
    private String lastDataTime;
    private ArrayList<CircleItem> changedHomeGroups;

    public ArrayList<CircleItem> getChangedHomeGroups() {
        return changedHomeGroups;
    }

    public void setChangedHomeGroups(ArrayList<CircleItem> changedHomeGroups) {
        this.changedHomeGroups = changedHomeGroups;
    }

    public ArrayList<CircleItem> getHomeGroups() {
        return homeGroups;
    }

    public void setHomeGroups(ArrayList<CircleItem> homeGroups) {
        this.homeGroups = homeGroups;
    }

    public String getLastDataTime() {
        return lastDataTime;
    }

    public void setLastDataTime(String lastDataTime) {
        this.lastDataTime = lastDataTime;
    }

    public int getRealCount() {
        return realCount;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

}
