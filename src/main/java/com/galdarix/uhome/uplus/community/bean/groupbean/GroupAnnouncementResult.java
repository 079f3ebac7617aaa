/*
 * Result bean that adds group announcement data on top of UplusResult.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.old.business.UplusResult;

public class GroupAnnouncementResult extends UplusResult {
    GroupAnnouncementData groupAnnouncementData;

    public GroupAnnouncementData getGroupAnnouncementData() {
        return groupAnnouncementData;
    }

    public void setGroupAnnouncementData(GroupAnnouncementData groupAnnouncementData) {
        this.groupAnnouncementData = groupAnnouncementData;
    }
}
