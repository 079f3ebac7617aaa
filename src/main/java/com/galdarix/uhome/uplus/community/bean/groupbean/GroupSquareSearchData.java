/*
 * Serializable holder for group search results, read from the JSON key searchList.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupSquareSearchData implements Serializable{
    /**
     * A missing searchList key leaves this null, not empty, so callers must check for null before
     * iterating.
     */
    @SerializedName("searchList")
    private List<GroupInfoBean> searchList;

    public List<GroupInfoBean> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<GroupInfoBean> searchList) {
        this.searchList = searchList;
    }
}
