/*
 * Captcha challenge from the server: a token read from captcha_token and an image read from
 * captcha_image, both taken straight from the JSON.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

public class GetCaptchaResponse extends UserCenterResponse {
    @SerializedName("captcha_token")
    private String captchaToken;
    @SerializedName("captcha_image")
    private String captchaImage;

    public String getCaptchaToken() {
        return captchaToken;
    }

    public String getCaptchaImage() {
        return captchaImage;
    }
}
