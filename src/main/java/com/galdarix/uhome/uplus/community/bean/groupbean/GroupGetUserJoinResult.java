/*
 * Result bean that adds a GroupGetUserJoinData payload on top of UplusResult.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.old.business.UplusResult;

public class GroupGetUserJoinResult extends UplusResult {
    private GroupGetUserJoinData groupGetUserJoinData;

    public GroupGetUserJoinData getGroupGetUserJoinData() {
        return groupGetUserJoinData;
    }

    public void setGroupGetUserJoinData(GroupGetUserJoinData groupGetUserJoinData) {
        this.groupGetUserJoinData = groupGetUserJoinData;
    }
}
