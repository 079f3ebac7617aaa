/*
 * Holds a group-search response and, whenever the search data is set, copies its groups into a
 * flat list for callers.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.bean.UplusResult;

import java.util.ArrayList;
import java.util.List;

public class GroupsSearchResult extends UplusResult
{
    private List<GroupInfoBean> groupList;
    private GroupsSearchData    groupsData;

    public List<GroupInfoBean> getGroupList()
    {
        return groupList;
    }

    public void setGroupList(List<GroupInfoBean> groupList)
    {
        this.groupList = groupList;
    }

    public GroupsSearchData getGroupsData()
    {
        return groupsData;
    }

    public void setGroupsData(GroupsSearchData groupsData)
    {
        this.groupsData = groupsData;
        // Each call starts a new list and discards any list set through setGroupList; a null
        // groupsData or group list makes this throw.
        groupList = new ArrayList<GroupInfoBean>();
        groupList.addAll(groupsData.getGroups());
    }

}
