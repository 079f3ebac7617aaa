package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.data.im.GroupGag;
import java.io.Serializable;

/**
 * One community group as the group lists, the square and the local group store hold it. isJoin: 0 not
 * joined, 1 joined, 2 waiting for approval; addGroup is the same state as the "my groups" list keeps
 * it. isAudit comes from JSON as a Boolean or a number (callers cast it), so it is kept as read.
 * Passed between pages as a Serializable extra ("group").
 */
public class GroupInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupNo;
    private String groupName;
    private String groupIcon;
    private String desc;
    private int isJoin;
    private int addGroup;
    private Object isAudit;
    private int maxusers;
    private GroupGag groupGag;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int isAddGroup() {
        return addGroup;
    }

    public void setAddGroup(int addGroup) {
        this.addGroup = addGroup;
    }

    public Object getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(Object isAudit) {
        this.isAudit = isAudit;
    }

    public int getMaxusers() {
        return maxusers;
    }

    public void setMaxusers(int maxusers) {
        this.maxusers = maxusers;
    }

    public GroupGag getGroupGag() {
        return groupGag;
    }

    public void setGroupGag(GroupGag groupGag) {
        this.groupGag = groupGag;
    }
}
