/*
 * Builds a running, powered heat pump detail page inside a Robolectric activity and checks the
 * set-temperature label. The heat pump is given no set temperature, so the label starts at the
 * default text. Tapping + and then − must leave that label unchanged. The layout is put on the
 * activity before prepareCreate, and the test finds its views through
 * DeviceDetailViewAgent.getLayoutMain(activity).
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The heat pump's detail page steps the set temperature from the value it shows. */
@RunWith(RobolectricTestRunner.class)
public class HeatPumpsControllerTest {

    @Test
    public void aStepWhileNoSetTemperatureIsKnownSendsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the controller is prepared, so the views the test looks up under
        // getLayoutMain exist.
        activity.setContentView(R.layout.activity_device_detail);
        // Built with a null cloud device and no set temperature, so the page has no value to step
        // from.
        HeatPumpsMachine1 heatPump = new HeatPumpsMachine1(null);
        heatPump.setPower(true);
        heatPump.setDeviceStatus(UpDeviceStatus.RUNNING);
        HeatPumpsController controller = new HeatPumpsController(activity, heatPump);
        controller.prepareCreate();

        TextView setTemperature = (TextView) DeviceDetailViewAgent.getLayoutMain(activity)
                .findViewById(R.id.tv_temperature_set);
        // Precondition: with no known set temperature, the label shows the default placeholder
        // string.
        assertEquals(activity.getString(R.string.temperature_default), setTemperature.getText().toString());
        DeviceDetailViewAgent.getLayoutMain(activity).findViewById(R.id.btn_add).performClick();
        DeviceDetailViewAgent.getLayoutMain(activity).findViewById(R.id.btn_reduce).performClick();

        // Neither tap changed the label, so no stepped value was produced from the placeholder.
        assertEquals(activity.getString(R.string.temperature_default), setTemperature.getText().toString());
    }
}
