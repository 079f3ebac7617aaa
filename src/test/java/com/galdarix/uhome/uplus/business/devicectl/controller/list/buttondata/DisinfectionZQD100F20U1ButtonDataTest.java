/*
 * Builds a running, powered disinfection cabinet with only its warm flag set and wraps it in its
 * list controller and a DisinfectionZQD100F20U1ButtonData. The mode image the button data picks
 * must be the warm drawable. The test calls neither prepareCreate nor any view; it reads the image
 * id directly.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.DisinfectionCabinetZQD100F20U1;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.DisinfectionCabinetZQD100F20U1Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The position panel shows the disinfection cabinet's current mode as an image. */
@RunWith(RobolectricTestRunner.class)
public class DisinfectionZQD100F20U1ButtonDataTest {

    @Test
    public void aCabinetThatOnlyKeepsWarmShowsTheWarmImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisinfectionCabinetZQD100F20U1 cabinet = new DisinfectionCabinetZQD100F20U1(null);
        cabinet.setDeviceStatus(UpDeviceStatus.RUNNING);
        cabinet.setPowerOn(true);
        // Warm is the only mode flag set, so the expected image depends on it alone.
        cabinet.setWarm(true);
        DisinfectionCabinetZQD100F20U1Controller controller = new DisinfectionCabinetZQD100F20U1Controller(activity, cabinet);

        // Built directly from the controller; the image choice is read without showing any panel.
        DisinfectionZQD100F20U1ButtonData buttonData = new DisinfectionZQD100F20U1ButtonData(controller, activity);

        assertEquals(R.drawable.dc_warm, buttonData.getCurrenModeImageId());
    }
}
