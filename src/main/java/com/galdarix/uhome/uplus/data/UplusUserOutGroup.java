/*
 * Wraps an HDUserOutGroup as the result of a user leaving a group, filled through the constructor
 * or the setter.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 用户退群 结果.
 */
public class UplusUserOutGroup extends UplusResult {

    /** 用户退群接口对象. */
    private HDUserOutGroup hdUserOutGroup;

    /**
     * Leaves hdUserOutGroup null until the setter supplies one.
     */
    public UplusUserOutGroup() {
    }

    public UplusUserOutGroup(HDUserOutGroup hdUserOutGroup) {
        this.hdUserOutGroup = hdUserOutGroup;
    }

    public HDUserOutGroup getHdUserOutGroup() {
        return hdUserOutGroup;
    }

    public void setHdUserOutGroup(HDUserOutGroup hdUserOutGroup) {
        this.hdUserOutGroup = hdUserOutGroup;
    }

}
