/*
 * Carries the four invite codes as the request body; the constructor sets every field and there
 * are no accessors.
 */
package com.galdarix.uhome.uplus.inviteuser.data.net;

public class InviteUserRequest {
    private String inviteCode;
    private String codeType;
    private String activeCode;
    private String channelCode;

    public InviteUserRequest(String inviteCode, String codeType, String activeCode,
                             String channelCode) {
        this.inviteCode = inviteCode;
        this.codeType = codeType;
        this.activeCode = activeCode;
        this.channelCode = channelCode;
    }
}
