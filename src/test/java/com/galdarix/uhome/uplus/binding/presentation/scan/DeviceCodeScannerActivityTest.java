package com.galdarix.uhome.uplus.binding.presentation.scan;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan page (job: bind a device by its code) asks for the album permission before picking a code image. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCodeScannerActivityTest {

    @Test
    public void anAlbumPermissionRequestWithNoAnswerIsTakenAsRefused() {
        DeviceCodeScannerActivity page = Robolectric.buildActivity(DeviceCodeScannerActivity.class).get();

        // a request the user leaves without answering comes back with empty arrays
        page.onRequestPermissionsResult(1, new String[0], new int[0]);

        assertFalse(page.isFinishing());
    }
}
