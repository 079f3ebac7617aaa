/*
 * Plain holder that pairs a Group with int settings and a GroupGag. The three TYPE_ constants are
 * the type values named here, but no setter or constructor checks that type holds one of them. The
 * no-arg constructor leaves references null and every int at 0, and a type of 0 equals
 * TYPE_TOURIST.
 */
package com.galdarix.uhome.uplus.data.im;

import com.galdarix.uhome.im.entity.Group;

public class GroupInfo {

    public static final int TYPE_TOURIST = 0;
    public static final int TYPE_MEMBER = 1;
    public static final int TYPE_WAIT_VERIFY = 2;

    private Group group;
    /**
     * Stored as given, with no range check, like isJoin below.
     */
    private int remindSwitch;
    private int type;
    private int isJoin;
    private GroupGag groupGag;

    public GroupInfo() {
    }

    public GroupInfo(Group group, int remindSwitch, int type, int isJoin, GroupGag groupGag) {
        this.group = group;
        this.remindSwitch = remindSwitch;
        this.type = type;
        this.isJoin = isJoin;
        this.groupGag = groupGag;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public GroupGag getGroupGag() {
        return groupGag;
    }

    public void setGroupGag(GroupGag groupGag) {
        this.groupGag = groupGag;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getRemindSwitch() {
        return remindSwitch;
    }

    public void setRemindSwitch(int remindSwitch) {
        this.remindSwitch = remindSwitch;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
