/*
 * Holds a group-list response: setting the response data also copies its groups into a separate
 * list that callers read directly.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.bean.UplusResult;

import java.util.ArrayList;
import java.util.List;

public class GroupResult extends UplusResult {
    private List<GroupInfoBean> groupList;
    private GroupsResponseData groupsData;

    public List<GroupInfoBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupInfoBean> groupList) {
        this.groupList = groupList;
    }

    public GroupsResponseData getGroupsData() {
        return groupsData;
    }

    public void setGroupsData(GroupsResponseData groupsData) {
        this.groupsData = groupsData;
        // Rebuilt on each call, replacing any list given to setGroupList; groupsData and its
        // groups must be non-null.
        groupList = new ArrayList<GroupInfoBean>();
        groupList.addAll(groupsData.getGroups());
    }

}
