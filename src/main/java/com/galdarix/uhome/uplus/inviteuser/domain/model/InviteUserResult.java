/*
 * Outcome of one invite attempt, holding the success flag and the server retCode. The ERROR_
 * constants are the retCode values FillActOrChaCodeService checks to pick a toast and clear the
 * stored codes.
 */
package com.galdarix.uhome.uplus.inviteuser.domain.model;

public class InviteUserResult {
    public static final String ERROR_OLD_USER = "65103";
    public static final String ERROR_REPEAT = "65105";
    public static final String ERROR_SELF_INVITE_CODE = "65104";
    public static final String ERROR_BEYOND_LIMIT = "65101";
    public static final String ERROR_BLACK_LIST = "65201";
    public static final String ERROR_HAD_REGISTERED = "65106";

    private boolean isSuccess;
    private String retCode;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }
}
