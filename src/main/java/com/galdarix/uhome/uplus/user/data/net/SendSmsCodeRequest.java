package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

/**
 * Body of asking for an SMS code; the scenario says what the code is for (login, signup, bind, reset).
 */
public class SendSmsCodeRequest {
    @SerializedName("mobile")
    private final String phone;

    @SerializedName("captcha_token")
    private final String captchaToken;

    @SerializedName("captcha_answer")
    private final String captchaAnswer;

    @SerializedName("scenario")
    private final String scenario;

    public SendSmsCodeRequest(String phone, String captchaToken, String captchaAnswer, String scenario) {
        this.phone = phone;
        this.captchaToken = captchaToken;
        this.captchaAnswer = captchaAnswer;
        this.scenario = scenario;
    }
}
