/*
 * Result wrapper for group lists. setmGroupsData stores the response and rebuilds mGroupList from
 * its groups. setmGroupList replaces the list without touching the stored response.
 */
package com.galdarix.uhome.uplus.business.community.bean;

import com.galdarix.uhome.uplus.community.bean.groupbean.GroupsResponseData;

import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.data.UplusResult;

import java.util.ArrayList;
import java.util.List;

public class GroupResult extends UplusResult{

    private List<GroupInfoBean> mGroupList;

    private GroupsResponseData mGroupsData;


    public List<GroupInfoBean> getmGroupList() {
        return mGroupList;
    }

    public void setmGroupList(List<GroupInfoBean> mGroupList) {
        this.mGroupList = mGroupList;
    }

    public GroupsResponseData getmGroupsData() {
        return mGroupsData;
    }

    /**
     * Throws NullPointerException when mGroupsData or its group list is null. The new ArrayList
     * means later edits to mGroupList leave the response's own list unchanged.
     */
    public void setmGroupsData(GroupsResponseData mGroupsData) {
        this.mGroupsData = mGroupsData;
        mGroupList = new ArrayList<>();
        mGroupList.addAll(mGroupsData.getGroups());
    }

}
