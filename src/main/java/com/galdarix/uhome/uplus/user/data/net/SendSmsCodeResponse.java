/*
 * Result of asking for an SMS code: a success flag, a delay read from JSON delay, and error codes
 * for captcha problems, sending too often or past the daily limit, and bad or occupied phone
 * numbers.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

public class SendSmsCodeResponse extends UserCenterResponse {
    public static final String ERROR_CAPTCHA_REQUIRED = "captcha_required";
    public static final String ERROR_CAPTCHA_ANSWER_ERROR = "captcha_answer_error";
    public static final String ERROR_TOO_OFTEN = "too.often";
    public static final String ERROR_INVALID_PHONE_NUMBER = "invalid_phone_number";
    public static final String ERROR_SMS_LIMIT_SEND_TODAY = "sms_limit_send_today";
    public static final String ERROR_PHONE_NUMBER_OCCUPIED = "phone_number_occupied";

    @SerializedName("success")
    private boolean isSuccess;
    /**
     * An int, so a missing delay reads as 0.
     */
    @SerializedName("delay")
    private int timeout;

    /**
     * Overrides the base class's isSuccess, so callers holding the base type read this class's own
     * success field.
     */
    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    public int getTimeout() {
        return timeout;
    }
}
