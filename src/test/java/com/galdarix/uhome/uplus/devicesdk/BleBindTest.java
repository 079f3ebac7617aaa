package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.usdk.api.uSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * BLE bind (BLE) from a scanned code: the SDK is started, the way opens its Bluetooth search page and, with no such
 * device in reach, the page stays at its found-nothing state (an empty list).
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class BleBindTest {

    @Test
    public void aScannedBleDeviceNotInReachLeavesTheSearchPageEmpty() {
        DeviceSdk.scan("BLE");
        Activity search = NewUser.next();
        NewUser.idle(3000);

        assertTrue(uSDKManager.getSingleInstance().isStarted());
        assertEquals("com.galdarix.uhome.uplus.binding.presentation.btsearch.BtPureSearchActivity", search.getClass().getName());
        RecyclerView list = search.findViewById(com.galdarix.uhome.uplus.binding.R.id.ble_devices);
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }
}
