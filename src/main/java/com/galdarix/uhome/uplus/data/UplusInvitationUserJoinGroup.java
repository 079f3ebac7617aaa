/*
 * Wraps an HDInvitationUserJoinGroup as the result of inviting a user into a group, set through
 * the constructor or the setter.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 邀请用户加群 结果.
 */
public class UplusInvitationUserJoinGroup extends UplusResult {

    /** 邀请用户加群结果. */
    private HDInvitationUserJoinGroup hdInvitationUserJoinGroup;


    /**
     * Leaves the wrapped value null until the setter runs, so callers of the getter see null for a
     * result built this way.
     */
    public UplusInvitationUserJoinGroup() {
    }

    public UplusInvitationUserJoinGroup(HDInvitationUserJoinGroup hdInvitationUserJoinGroup) {
        this.hdInvitationUserJoinGroup = hdInvitationUserJoinGroup;
    }

    public HDInvitationUserJoinGroup getHdInvitationUserJoinGroup() {
        return hdInvitationUserJoinGroup;
    }

    public void setHdInvitationUserJoinGroup(HDInvitationUserJoinGroup hdInvitationUserJoinGroup) {
        this.hdInvitationUserJoinGroup = hdInvitationUserJoinGroup;
    }

}
