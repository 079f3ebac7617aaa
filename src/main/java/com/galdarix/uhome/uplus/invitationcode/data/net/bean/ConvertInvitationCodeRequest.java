package com.galdarix.uhome.uplus.invitationcode.data.net.bean;

/**
 * Body of the convert request: the user, the code of the user who invited them, and the image
 * verification code with the serial number it was issued under.
 */
public class ConvertInvitationCodeRequest {

    private String userId;
    private String fromCode;
    private String verifyCode;
    private String serialNum;

    public ConvertInvitationCodeRequest(String userId, String fromCode, String verifyCode, String serialNum) {
        this.userId = userId;
        this.fromCode = fromCode;
        this.verifyCode = verifyCode;
        this.serialNum = serialNum;
    }
}
