package com.galdarix.uhome.uplus.community.bean.groupbean;

import java.util.List;

/**
 * The data part of a group list answer: {"groups": [...]}.
 */
public class GroupsResponseData {

    private List<GroupInfoBean> groups;

    public List<GroupInfoBean> getGroups() {
        return groups;
    }
}
