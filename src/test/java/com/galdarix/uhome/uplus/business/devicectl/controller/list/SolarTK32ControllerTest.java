/*
 * Checks TK32 solar heater controllers that are built straight from a heater with a null second
 * constructor argument. In the first test, prepareCreate builds a list card that must show unbind,
 * hide share, and show the default attribute text for temperature. In the second, two detail-page
 * controllers on one activity must each keep their own heater in their view model. Nothing here
 * reports data to the heater, so the card reflects a heater that has received no attributes.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.SolarEnergyTK32Controller;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older device list builds a TK32 solar heater's card through its controller. */
@RunWith(RobolectricTestRunner.class)
public class SolarTK32ControllerTest {

    @Test
    public void anUnownedHeatersCardOffersUnbindButNotShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudExtendDevice cloudDevice = new CloudExtendDevice();
        cloudDevice.setMac("0007A8B1C2D3");
        SolarTK32Controller controller = new SolarTK32Controller(activity,
                new SolarEnergyWaterHeaterTK32(cloudDevice, null));

        // Builds the card that getView returns below.
        controller.prepareCreate();

        View card = controller.getView();
        assertEquals(View.VISIBLE, card.findViewById(R.id.dev_unbind).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.dev_share).getVisibility());
        // With no temperature reported, tv_temp shows the placeholder string rather than a number.
        assertEquals(activity.getString(R.string.device_attr_default_value),
                ((TextView) card.findViewById(R.id.tv_temp)).getText().toString());
    }

    /** Two heaters' detail controllers: each keeps the heater it was built for, so its page reads and commands that one. */
    @Test
    public void eachDetailControllerKeepsItsOwnHeater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudExtendDevice first = new CloudExtendDevice();
        first.setMac("0007A8B1C2D3");
        CloudExtendDevice second = new CloudExtendDevice();
        second.setMac("0007A8B1C2D4");
        SolarEnergyWaterHeaterTK32 firstHeater = new SolarEnergyWaterHeaterTK32(first, null);
        // Two distinct heaters, so a controller that picked up the other one would fail
        // assertSame.
        SolarEnergyWaterHeaterTK32 secondHeater = new SolarEnergyWaterHeaterTK32(second, null);

        SolarEnergyTK32Controller firstPage = new SolarEnergyTK32Controller(activity, firstHeater);
        SolarEnergyTK32Controller secondPage = new SolarEnergyTK32Controller(activity, secondHeater);

        // assertSame checks identity, not equality, so a copy or an instance taken from the other
        // controller would fail.
        assertSame(firstHeater, firstPage.getDeviceVM().getDevice());
        assertSame(secondHeater, secondPage.getDeviceVM().getDevice());
    }
}
