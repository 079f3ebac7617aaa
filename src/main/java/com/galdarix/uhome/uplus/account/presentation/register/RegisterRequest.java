/*
 * Mutable holder of what the register page collects: phone number, password, verification code,
 * invitation code, captcha answer and the agreement flag. It is filled through setters and read
 * through getters. No setter checks its input, so every string stays null until it is set.
 */
package com.galdarix.uhome.uplus.account.presentation.register;

/**
 * 注册页填写的内容, 交给 RegisterPresenter 校验.
 */
public class RegisterRequest {
    private String phoneNumber;
    private String password;
    private String verificationCode;
    private String invitationCode;
    private String captchaAnswe;
    /**
     * Defaults to false, so a request whose setAgree was never called reads as not agreed.
     */
    private boolean agree;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getCaptchaAnswe() {
        return captchaAnswe;
    }

    public void setCaptchaAnswe(String captchaAnswe) {
        this.captchaAnswe = captchaAnswe;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
