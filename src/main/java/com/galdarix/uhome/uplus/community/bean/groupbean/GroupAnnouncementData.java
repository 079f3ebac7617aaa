package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.data.im.GroupNotice;

import java.util.List;

/**
 * The data of a group-announcement response: the group's notices, newest first (the group page
 * shows the first one).
 */
public class GroupAnnouncementData {

    private List<GroupNotice> notices;

    public List<GroupNotice> getNotices() {
        return notices;
    }

    public void setNotices(List<GroupNotice> notices) {
        this.notices = notices;
    }
}
