/*
 * Opens the position panel's temperature popup for a running, powered EP electric heater whose
 * target is 50. It taps + once, then calls getTemp as the panel would on an unrelated refresh.
 * After one second of main-looper time, it expects exactly one send of 51. The heater subclass
 * records execTemperature arguments instead of sending them. The popup is reached through the
 * static ThemePanelPopupWindow.instantce, so showTemCtrlWindow must run before the button is
 * looked up.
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
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ElectricHeaterEPController;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The position panel's heater popup steps the target with + and sends it a second after the last tap. */
@RunWith(RobolectricTestRunner.class)
public class ElectricHeaterPopupTest {

    /** A refresh that lands between the tap and the send keeps the tapped step: target 50 and one + send 51. */
    @Test
    public void aRefreshBeforeTheSendKeepsTheTappedStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> sent = new ArrayList<>();
        CloudExtendDevice cloudDevice = new CloudExtendDevice();
        cloudDevice.setMac("0007A8B1C2E6");
        HeatElectricMachineEP heater = new HeatElectricMachineEP(cloudDevice) {
            @Override
            public void execTemperature(String targetTemp, UpOperationCallback<UpStringResult> callBack) {
                sent.add(targetTemp);
            }
        };
        heater.setPower(true);
        heater.setTargetTemp("50");
        heater.setDeviceStatus(UpDeviceStatus.RUNNING);
        ElectricHeaterEPController controller = new ElectricHeaterEPController(activity, heater);
        // Fires a change report so the power, target and status set above reach the controller
        // before the popup reads them.
        heater.invokeDeviceChangeCallback();
        ElectricHeaterEPButtonData popup = new ElectricHeaterEPButtonData(controller, activity);
        // The first getTemp reads the target of 50 that the + tap will step from.
        popup.getTemp();
        View anchor = new View(activity);
        // A popup needs an anchor attached to a window, so a bare view becomes the activity's
        // content.
        activity.setContentView(anchor);
        popup.showTemCtrlWindow(anchor);

        // The tap makes the pending target 51 and starts the one-second wait.
        ThemePanelPopupWindow.instantce.getContentView().findViewById(R.id.btn_add).performClick();
        popup.getTemp(); // the panel's refresh on an unrelated report inside the second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // 51 rather than 50 shows the refresh did not overwrite the stepped value with the
        // reported one, and the singleton list shows that only one command went out.
        assertEquals(Collections.singletonList("51"), sent);
    }
}
