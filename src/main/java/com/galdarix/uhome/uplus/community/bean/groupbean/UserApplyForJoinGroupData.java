package com.galdarix.uhome.uplus.community.bean.groupbean;

/**
 * The answer to a request to join a group: status 0 or 1 counts as joined (only 0 is announced).
 */
public class UserApplyForJoinGroupData {

    private int status;

    public int getStatus() {
        return status;
    }
}
