package com.galdarix.uhome.uplus.community.bean.groupbean;

import java.util.List;

/**
 * The data part of a group search answer: the groups that match the key word.
 */
public class GroupsSearchData {

    private List<GroupInfoBean> groups;

    public List<GroupInfoBean> getGroups() {
        return groups;
    }
}
