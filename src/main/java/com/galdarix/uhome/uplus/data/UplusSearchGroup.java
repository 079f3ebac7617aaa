/*
 * Wraps an HDSearchGroup as the result of a group search.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 搜索群.
 */

public class UplusSearchGroup extends UplusResult {

    /** search group. */
    HDSearchGroup hdSearchGroup;


    /**
     * Leaves hdSearchGroup null until the setter or the other constructor supplies one.
     */
    public UplusSearchGroup() {
    }

    public UplusSearchGroup(HDSearchGroup searchGroup) {

        hdSearchGroup = searchGroup;
    }

    public HDSearchGroup getHdSearchGroup() {
        return hdSearchGroup;
    }

    public void setHdSearchGroup(HDSearchGroup hdSearchGroup) {
        this.hdSearchGroup = hdSearchGroup;
    }

}
