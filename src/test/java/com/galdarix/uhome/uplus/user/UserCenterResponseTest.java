/*
 * Parses raw user-center JSON with Gson into the reply classes and checks how isSuccess is
 * decided. A GetCaptchaResponse without an error field succeeds, and one with an error fails and
 * exposes the error and its description. SendSmsCodeResponse follows its success flag and reads
 * delay through getTimeout.
 */
package com.galdarix.uhome.uplus.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.user.data.net.GetCaptchaResponse;
import com.galdarix.uhome.uplus.user.data.net.SendSmsCodeResponse;
import com.galdarix.uhome.uplus.user.data.net.UserCenterResponse;

import org.junit.Test;

/** Replies of the user center: an error code marks a failure unless the reply carries its own success flag. */
public class UserCenterResponseTest {
    /**
     * A plain Gson with no custom adapters, so the tests check only the classes' own field
     * mapping.
     */
    private final Gson gson = new Gson();

    @Test
    public void anErrorCodeMakesAReplyFail() {
        UserCenterResponse ok = gson.fromJson("{\"captcha_token\":\"t\"}", GetCaptchaResponse.class);
        assertTrue(ok.isSuccess());
        UserCenterResponse bad = gson.fromJson("{\"error\":\"bad_credentials\",\"error_description\":\"wrong\"}",
                GetCaptchaResponse.class);
        assertFalse(bad.isSuccess());
        assertEquals("bad_credentials", bad.getError());
        assertEquals("wrong", bad.getErrorDescription());
    }

    @Test
    public void theSmsReplyUsesItsSuccessFlag() {
        SendSmsCodeResponse sent = gson.fromJson("{\"success\":true,\"delay\":60}", SendSmsCodeResponse.class);
        assertTrue(sent.isSuccess());
        assertEquals(60, sent.getTimeout());
        // A reply with an error and no success flag fails.
        assertFalse(gson.fromJson("{\"error\":\"too.often\"}", SendSmsCodeResponse.class).isSuccess());
    }
}
