package com.galdarix.uhome.uplus.business.family;

/**
 * Reply of the family server to an invitation or an added member: retCode "00000" on success,
 * otherwise the code and its text.
 */
public class InviteMemberResponse {

    private String retCode;
    private String retInfo;

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }
}
