package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.usdk.api.uSDKManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Soft-AP (SoftAP) from a scanned code, the phone on the Wi-Fi "home": the Wi-Fi info page, the password, the guide,
 * whose scan for the device's hotspot finds nothing in reach; when its 45 s scan (the guide's own timer, real time)
 * ends, the guide shows its self-check sheet.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class SoftApBindTest {

    @Test
    public void aScannedSoftApDeviceNotInReachEndsInTheGuidesSelfCheck() {
        DeviceSdk.onHomeWifi();
        DeviceSdk.scan("SoftAP", DeviceSdk.ONE_STEP);
        Activity wifiPage = NewUser.next();
        ((TextView) wifiPage.findViewById(R.id.et_password)).setText("pw-123456");
        wifiPage.findViewById(R.id.btn_connect).performClick();
        Activity guide = NewUser.next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        guide.findViewById(R.id.btn_next).performClick();
        NewUser.idle(47000);

        assertTrue(uSDKManager.getSingleInstance().isStarted());
        assertEquals("com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity", wifiPage.getClass().getName());
        assertEquals("com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity", guide.getClass().getName());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing() && sheet.findViewById(R.id.self_check_btn_next) != null);
    }
}
