package com.galdarix.uhome.uplus.data;

/**
 * The invitation code the app server hands a user to invite others (data of the reply: inviteCode,
 * fromCode, userId, message).
 */
public class HDInvitationCodeResult extends HDBaseResult {

    private String inviteCode;
    private String fromCode;
    private String userId;
    private String message;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setFromCode(String fromCode) {
        this.fromCode = fromCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
