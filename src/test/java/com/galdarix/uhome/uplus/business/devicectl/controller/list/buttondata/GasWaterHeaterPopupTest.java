/*
 * Opens the position panel's shower temperature popup for a running, powered gas water heater
 * whose set shower temperature is 40. It taps + twice and expects one send of 42. The heater
 * subclass records execSetShowerTemperature arguments instead of sending them. Because the send
 * runs on a timer thread rather than the main looper, the test first advances the looper by a
 * second and then polls in real time, for up to three seconds, until something is recorded.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.GasWaterHeaterZQD100FD66TG1;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.GasWaterHeaterController;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The position panel's gas water heater popup steps the shower temperature with + and sends it after the last tap. */
@RunWith(RobolectricTestRunner.class)
public class GasWaterHeaterPopupTest {

    /** Two taps on + from a set 40 send 42, the value the popup stepped to. */
    @Test
    public void twoTapsOnPlusSendTheSteppedTemperature() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> sent = new ArrayList<>();
        CloudExtendDevice cloudDevice = new CloudExtendDevice();
        cloudDevice.setMac("0007A8B1C2E7");
        GasWaterHeaterZQD100FD66TG1 heater = new GasWaterHeaterZQD100FD66TG1(cloudDevice) {
            @Override
            public void execSetShowerTemperature(String temperature, UpOperationCallback<UpStringResult> callback) {
                sent.add(temperature);
            }
        };
        heater.setPowerOn(true);
        // This is the base the popup steps from: 40 + 1 + 1 = 42.
        heater.setSettingShowerTemperature("40");
        heater.setDeviceStatus(UpDeviceStatus.RUNNING);
        GasWaterHeaterController controller = new GasWaterHeaterController(activity, heater);
        // Lets the controller take in the settings above before the popup reads them.
        heater.invokeDeviceChangeCallback();
        GasWaterHeaterButtonData popup = new GasWaterHeaterButtonData(controller, activity);
        popup.getTemp();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        popup.showTemCtrlWindow(anchor);

        // Looked up once through the shared popup instance and clicked twice, so both taps reach
        // the same popup.
        View add = ThemePanelPopupWindow.instantce.getContentView().findViewById(R.id.btn_add);
        add.performClick();
        add.performClick();
        // Runs the main-looper work queued by the taps; the send itself does not run on this
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The view model sends from a timer thread a second later.
        long end = System.currentTimeMillis() + 3000;
        // Polls with real sleeps because the timer thread runs on real time, not on the looper's
        // clock. The loop exits as soon as a value arrives or after three seconds.
        while (sent.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // Each pass also drains the main looper, in case the timer posts work back to it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A short extra wait after the first value, so a second, unwanted send would also show up
        // in the assertion.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        // A singleton list rules out one send per tap.
        assertEquals(Collections.singletonList("42"), sent);
    }
}
