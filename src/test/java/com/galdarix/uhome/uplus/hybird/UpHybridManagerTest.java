/*
 * Checks that UpHybridManager gives no visit-page address for a device the current user does not
 * hold. Logging is set up first, and no user or device data is prepared.
 */
package com.galdarix.uhome.uplus.hybird;

import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The visit page of a device that the current user does not hold. */
@RunWith(RobolectricTestRunner.class)
public class UpHybridManagerTest {

    @Test
    public void visitPageOfAnUnknownDeviceHasNoAddress() {
        Context context = RuntimeEnvironment.getApplication();
        UpHybridLog.initialize(context);

        // Neither device id belongs to any loaded device, so no address is built and null comes
        // back.
        assertNull(UpHybridManager.getVisitH5Url(context, "0007A8B1C2D3", "0007A8B1C2D4"));
    }
}
