package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * QrOauth bind as the scan page hands a scanned authorization code over (QrOauthEntranceActivity, extra_code_url):
 * the SDK asks the code's state on the cloud (-Dupcloud.server takes the SDK's requests), the cloud says the code is
 * used up (-16027, 绑定的二维码已失效), and the way ends in its own failure page, not in "SDK not started" / -14010.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class QrOauthBindTest {

    @Test
    public void aUsedCodeEndsInTheQrOauthFailurePage() {
        NewUser.cloud().answerRaw("get/qrcode-status", "{\"retCode\":\"00000\",\"retInfo\":\"success\","
                + "\"payload\":{\"status\":\"3\",\"action\":\"QRCODE_BIND\",\"productCode\":\"BH0001\"}}");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());

        NewUser.open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.galdarix.uhome.uplus.binding.presentation.entrance.QrOauthEntranceActivity")
                .putExtra("extra_code_url", "https://oauth.example/qr?token=QR42"));
        Intent failure = null;
        for (int i = 0; i < 100 && failure == null; i++) {
            NewUser.idle(100);
            failure = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity page = NewUser.open(failure);

        assertTrue(NewUser.cloud().getRequests().toString(),
                NewUser.cloud().getRequests().contains("POST /ucs/uia/get/qrcode-status"));
        assertEquals("com.galdarix.uhome.uplus.binding.presentation.bind.QrOauthActivity", page.getClass().getName());
        assertEquals(Boolean.FALSE, failure.getSerializableExtra("extra_success"));
    }
}
