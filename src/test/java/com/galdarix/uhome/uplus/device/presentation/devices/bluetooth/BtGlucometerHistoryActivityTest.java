package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The glucometer's history page asks the cloud only for a Bluetooth meter the device list knows; for any other it says so. */
@RunWith(RobolectricTestRunner.class)
public class BtGlucometerHistoryActivityTest {

    @Test
    public void unknownMeterGetsNoHistory() {
        try {
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtGlucometerHistoryActivity.class)
                .putExtra("deviceMac", "C8:FD:19:00:00:01");

        Robolectric.buildActivity(BtGlucometerHistoryActivity.class, intent).setup();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.third_get_data_failed),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }
}
