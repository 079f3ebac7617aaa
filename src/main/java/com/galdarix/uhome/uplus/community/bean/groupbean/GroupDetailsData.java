package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.data.im.GroupUsers;

import java.io.Serializable;
import java.util.List;

/**
 * A group's details as the IM server returns them; IMGroupManager copies them into a GroupInfoBean.
 */
public class GroupDetailsData implements Serializable {

    private String groupId;
    private String groupNo;
    private String groupName;
    private String groupIcon;
    private int type;
    private int maxusers;
    private List<GroupUsers> users;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public int getType() {
        return type;
    }

    public int getMaxusers() {
        return maxusers;
    }

    /** The group's members ("users" of the details answer). */
    public List<GroupUsers> getUsers() {
        return users;
    }
}
