/*
 * Builds a device-list card for a running air cube whose first filter counter is set to 2000, then
 * fires the cube's change callback. The card must respond by starting an activity whose Message
 * extra carries the alert title and a filter text that names that filter. The alert is seen
 * through Robolectric's record of started activities, not through any view.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.message.entity.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device list's air cube card alerts when a filter counter reaches its limit. */
@RunWith(RobolectricTestRunner.class)
public class AirMagicControllerTest {

    @Test
    public void aWornFilterOpensAnAlertThatNamesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudExtendDevice cloudDevice = new CloudExtendDevice();
        cloudDevice.setMac("0007A8B1C2F1");
        AirCubeHaier cube = new AirCubeHaier(cloudDevice);
        cube.setDeviceStatus(UpDeviceStatus.RUNNING);
        // Counter 1 is set to the value this test expects to trigger the alert.
        cube.setFilterTime1(2000);
        AirMagicController card = new AirMagicController(activity, cube);
        card.prepareCreate();
        // Fired only after prepareCreate, so the card is already wired to the cube when the report
        // arrives.
        cube.invokeDeviceChangeCallback();

        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no alert was opened", alert);
        // The alert screen gets its content as a serialized Message under the "Message" key.
        Message message = (Message) alert.getSerializableExtra("Message");
        assertEquals(activity.getString(R.string.alert_title), message.getBody().getView().getTitle());
        // The expected text is the air_magic_filter_time template with filter_jhlc put into it.
        assertEquals(String.format(activity.getString(R.string.air_magic_filter_time),
                activity.getString(R.string.filter_jhlc)), message.getBody().getView().getContent());
    }
}
