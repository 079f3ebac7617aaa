package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.ElectricCooker;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device list's cooker card starts cooking once a program is tapped and a taste is set. */
@RunWith(RobolectricTestRunner.class)
public class ElectricCookerCardTest {

    /** A standby cooker set to the soft taste that counts the starts the card sends it. */
    private static class RecordingCooker extends ElectricCooker {
        int starts;

        RecordingCooker(CloudExtendDevice cloudDevice) {
            super(cloudDevice);
        }

        @Override
        public TasteProcedure getCurrentTaste() {
            return TasteProcedure.SOFT;
        }

        @Override
        public void setStartPause(UpOperationCallback<UpStringResult> operateCallback) {
            starts++;
        }
    }

    /** A report between the program tap and the start tap still lets start go out. */
    @Test
    public void aReportAfterTheProgramTapKeepsStartWorking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudExtendDevice cloudDevice = new CloudExtendDevice();
        cloudDevice.setMac("0007A8B1C2E8");
        RecordingCooker cooker = new RecordingCooker(cloudDevice);
        cooker.setConnectionStatus(UpDeviceConnectionStatus.READY);
        cooker.setDeviceStatus(UpDeviceStatus.RUNNING);
        ElectricCookerController card = new ElectricCookerController(activity, cooker);
        card.prepareCreate();
        activity.setContentView(card.getView());
        cooker.invokeDeviceChangeCallback();
        shadowOf(Looper.getMainLooper()).idle();

        card.getView().findViewById(R.id.btn_bucket).performClick();
        cooker.invokeDeviceChangeCallback(); // a report while the taste popup is open
        shadowOf(Looper.getMainLooper()).idle();
        card.getView().findViewById(R.id.btn_proc).performClick();

        assertEquals(1, cooker.starts);
    }
}
