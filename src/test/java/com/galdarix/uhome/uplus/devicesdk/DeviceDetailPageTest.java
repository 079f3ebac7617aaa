/*
 * DeviceSdk first serves the fridge's config and page package and signs in until the fridge's
 * cloud session is up. Navigating to the detail address should then start the resource download
 * page. The test polls for that page, then for the activity the download starts, and checks that
 * it is the H5 container loading the fridge's page.
 */
package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The fridge's detail address (DetailView.html?deviceId=..., as a device list tap opens it through the VDN): the
 * fridge's logic engine is created from its config, its device page package is found in the cloud's device resource
 * list, downloaded, and its page opens in the H5 container.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class DeviceDetailPageTest {

    /**
     * A fresh directory per test, deleted afterwards, to hold the served config and page.zip.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theFridgesDetailAddressOpensItsDevicePage() throws Exception {
        // Must run before sign-in, so the deviceResList answer is already in place when the app
        // asks for the fridge's resources.
        DeviceSdk.fridgeResources(tmp.newFolder("res"));
        DeviceSdk.signedInWithDevices();

        // The fridge's id is appended as the deviceId query parameter the device page expects.
        VirtualDomain.getInstance().goToPage("http://uplus.galdarix.com/uplusapp/DeviceList/DetailView.html?deviceId="
                + DeviceSdk.FRIDGE);
        Activity download = null;
        // Polls up to 40 times at 500 ms (20 s). peek leaves the intent queued, so NewUser.next
        // can still take it.
        for (int i = 0; i < 40 && download == null; i++) {
            NewUser.idle(500);
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                download = NewUser.next();
            }
        }
        Intent page = null;
        // Up to 20 times at 500 ms (10 s). getNextStartedActivity consumes each intent it returns.
        for (int i = 0; i < 20 && page == null; i++) {
            NewUser.idle(500);
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertNotNull("no page opened", download);
        assertEquals(UpResourceDownloadActivity.class, download.getClass());
        assertNotNull("the download opened no page", page);
        assertEquals("com.alipay.mobile.nebulacore.ui.H5Activity", page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // Passing url as the message shows the actual address when the check fails.
        assertTrue(url, url.contains("/fridgepage/index.html?") && url.contains("deviceId=" + DeviceSdk.FRIDGE));
    }
}
