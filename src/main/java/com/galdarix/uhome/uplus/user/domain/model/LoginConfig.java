/*
 * Plain mutable holder for login preferences: whether auto-login is on, the account and password
 * used for it, and the last-entered account, phone and password. Each field is read and written
 * only through its own getter and setter, with no validation, so the string fields stay null until
 * set.
 */
package com.galdarix.uhome.uplus.user.domain.model;

public class LoginConfig {

    /**
     * Starts false, so a freshly constructed config does not auto-login until setAutoLogin(true)
     * is called.
     */
    private boolean isAutoLogin = false;
    private String autoLoginAccount;
    private String autoLoginPassword;
    private String lastAccount;
    private String lastPhone;
    private String lastPassword;

    public LoginConfig() {
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

    public String getAutoLoginAccount() {
        return autoLoginAccount;
    }

    public void setAutoLoginAccount(String autoLoginAccount) {
        this.autoLoginAccount = autoLoginAccount;
    }

    public String getAutoLoginPassword() {
        return autoLoginPassword;
    }

    public void setAutoLoginPassword(String autoLoginPassword) {
        this.autoLoginPassword = autoLoginPassword;
    }

    public String getLastAccount() {
        return lastAccount;
    }

    public void setLastAccount(String lastAccount) {
        this.lastAccount = lastAccount;
    }

    public String getLastPhone() {
        return lastPhone;
    }

    public void setLastPhone(String lastPhone) {
        this.lastPhone = lastPhone;
    }

    public String getLastPassword() {
        return lastPassword;
    }

    public void setLastPassword(String lastPassword) {
        this.lastPassword = lastPassword;
    }

    @Override
    public String toString() {
        // Lists all six fields in declaration order and prints each string field as stored, so an
        // unset one appears as null.
        return "LoginConfig{" +
                "isAutoLogin=" + isAutoLogin +
                ", autoLoginAccount='" + autoLoginAccount + '\'' +
                ", autoLoginPassword='" + autoLoginPassword + '\'' +
                ", lastAccount='" + lastAccount + '\'' +
                ", lastPhone='" + lastPhone + '\'' +
                ", lastPassword='" + lastPassword + '\'' +
                '}';
    }

}
