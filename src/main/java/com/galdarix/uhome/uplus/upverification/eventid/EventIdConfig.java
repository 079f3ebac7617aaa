/*
 * Supplies the fixed event ids that VerificationUtil.upTrace reports for each one-key login step,
 * from entering the page, through the privacy links, checkbox and login button, to success or
 * failure. Each method returns a constant, non-empty string, so upTrace never skips one. The class
 * is not final and its methods are instance methods, so a subclass can override one to rename an
 * event or return an empty id, which upTrace then drops.
 */
package com.galdarix.uhome.uplus.upverification.eventid;

/**
 * The trace event ids of the one-key login steps.
 */
public class EventIdConfig {

    public String getEnterOneKeyPageEventId() {
        return "upverification_enter_one_key_page";
    }

    public String preLoginFailedEventId() {
        return "upverification_pre_login_failed";
    }

    public String getLoginAuthCallbackEventId() {
        return "upverification_login_auth_callback";
    }

    public String getPullOneKeyPageFailEventId() {
        return "upverification_pull_one_key_page_fail";
    }

    /**
     * Pairs with getPullOneKeyPageFailEventId: VerificationUtil.isPullOneKeyLoginPageFailed tells
     * the two cases apart by whether the SDK code is 6001.
     */
    public String getLoginTokenFailedEventId() {
        return "upverification_login_token_failed";
    }

    public String authPageClosedEventId() {
        return "upverification_auth_page_closed";
    }

    public String authPageStartedEventId() {
        return "upverification_auth_page_started";
    }

    public String privacy1ClickedEventId() {
        return "upverification_privacy_1_clicked";
    }

    public String privacy2ClickedEventId() {
        return "upverification_privacy_2_clicked";
    }

    public String carrierPrivacyClickedEventId() {
        return "upverification_carrier_privacy_clicked";
    }

    public String checkboxCheckedEventId() {
        return "upverification_checkbox_checked";
    }

    public String loginButtonClickedEventId() {
        return "upverification_login_button_clicked";
    }

    public String loginSuccessEventId() {
        return "upverification_login_success";
    }

    public String uploadLoginTokenFailedEventId() {
        return "upverification_upload_login_token_failed";
    }

    public String otherLoginMethodsClickedEventId() {
        return "upverification_other_login_methods_clicked";
    }
}
