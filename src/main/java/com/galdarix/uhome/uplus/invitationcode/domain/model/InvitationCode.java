package com.galdarix.uhome.uplus.invitationcode.domain.model;

/**
 * The user's own invitation code, the code of the user who invited them (empty when none was
 * entered yet) and the text shown with the code.
 */
public class InvitationCode {

    private String inviteCode;
    private String fromCode;
    private String message;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getFromCode() {
        return fromCode;
    }

    public String getMessage() {
        return message;
    }
}
