package com.galdarix.uhome.uplus.business.family;

/**
 * Body of the answer to a family invitation: the invite code, the name the member takes in the
 * family and whether the invitation is accepted.
 */
public class AgreeInvitationRequestData {

    private String inviteCode;
    private String memberName;
    private boolean agree;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
