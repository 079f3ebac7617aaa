/*
 * Wraps an HDUserReplyGroup as the result of replying to a group message such as a join request.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 回复群消息(入群申请)结果.
 */
public class UplusUserReplyGroup extends UplusResult {

    /** 回复群消息(入群申请). */
    private HDUserReplyGroup hdUserReplyGroup;

    public HDUserReplyGroup getHdUserReplyGroup() {
        return hdUserReplyGroup;
    }

    public void setHdUserReplyGroup(HDUserReplyGroup hdUserReplyGroup) {
        this.hdUserReplyGroup = hdUserReplyGroup;
    }

    /**
     * Leaves hdUserReplyGroup null until the setter or the other constructor supplies one.
     */
    public UplusUserReplyGroup() {
    }

    public UplusUserReplyGroup(HDUserReplyGroup replyGroup) {
        this.hdUserReplyGroup=replyGroup;
    }
}
