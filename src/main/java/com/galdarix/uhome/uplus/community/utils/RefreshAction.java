package com.galdarix.uhome.uplus.community.utils;

/**
 * What a community list request was for, so that a failure is handled for the right action.
 */
public class RefreshAction {

    public enum RequestType {
        REFRESH, LOADMORE, DELETE, COMMENT, FAVER
    }
}
