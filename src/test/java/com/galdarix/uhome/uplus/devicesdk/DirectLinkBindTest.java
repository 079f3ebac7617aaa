package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.usdk.api.uSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Direct link (NewDirectLink@code) from a scanned code: the SDK is started and its search finds no such device in
 * reach, so the way ends in its found-nothing dialog.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class DirectLinkBindTest {

    @Test
    public void aScannedDirectLinkDeviceNotInReachEndsInDiscoverNothing() {
        DeviceSdk.scan("NewDirectLink@code");

        assertTrue(uSDKManager.getSingleInstance().isStarted());
        assertTrue(DeviceSdk.shows(ShadowDialog.getLatestDialog(), "Discover nothing device"));
    }
}
