package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.binding.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Smart link (SmartLink) from a scanned code, the phone on the Wi-Fi "home": the guide leads to the Wi-Fi info page,
 * whose look-up of a config router gets no answer (none in reach), the user types the password and connects (once: no router answer connects by itself), the bind page starts the SDK's smart link on the same Wi-Fi
 * (bind code asked with the password's MD5); no device acks, so after its 90 s (real time) the way ends in the failure page, -13022.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class SmartLinkBindTest {

    @Test
    public void aScannedSmartLinkDeviceEndsInTheBindFailurePage() {
        DeviceSdk.onHomeWifi();
        DeviceSdk.scan("SmartLink", DeviceSdk.ONE_STEP);
        Activity wifiPage = DeviceSdk.pastTheGuide(NewUser.next());
        NewUser.idle(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        NewUser.idle(500);
        ((TextView) wifiPage.findViewById(R.id.et_password)).setText("pw-123456");
        wifiPage.findViewById(R.id.btn_connect).performClick();
        Activity bindPage = NewUser.next();
        Intent failure = null;
        for (int i = 0; i < 120 && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            NewUser.idle(1000);
            failure = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        NewUser.idle(3000);
        Intent later = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals("com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity", wifiPage.getClass().getName());
        assertEquals("com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity", bindPage.getClass().getName());
        assertTrue(NewUser.cloud().getRequestBodies().toString().contains("93f7ae0817a41fd79a194788a88ed51a"));
        assertNotNull("the bind ended in no page", failure);
        String page = failure.getBundleExtra("com.galdarix.uhome.vdn.KEY_VDN_BUNDLE").getString("KEY_PAGE_ORIGIN_URL");
        assertTrue(page, page.startsWith("mpaas://bindingFailure?") && page.contains("bindType=SmartLink")
                && page.contains("bindErrorStep=smart_config") && page.contains("errCode=-13022"));
        assertTrue("a second bind started: " + later, later == null || !later.getComponent().getClassName().endsWith("BindActivity"));
    }
}
