package com.galdarix.uhome.uplus.community.bean.groupbean;

/**
 * The answer to leaving a group: status 0 or 1 means the user has left.
 */
public class UserOutGroupData {

    private int status;

    public int getStatus() {
        return status;
    }
}
