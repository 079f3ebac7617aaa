package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.WineCabinetHaier;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older device list's wine cabinet card steps its target with + and sends it a second after the last tap. */
@RunWith(RobolectricTestRunner.class)
public class WineCabinetCardTest {

    /** A cabinet that records the temperatures the card sends it. */
    private static class RecordingCabinet extends WineCabinetHaier {
        final List<String> sent = new ArrayList<>();

        RecordingCabinet(CloudExtendDevice cloudDevice) {
            super(cloudDevice);
        }

        @Override
        public void setTemperature(String temperature, UpOperationCallback<UpStringResult> callback) {
            sent.add(temperature);
        }
    }

    /** A report that lands between the tap and the send keeps the tapped step: target 5 (10℃) and one + send 6. */
    @Test
    public void aReportBeforeTheSendKeepsTheTappedStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudExtendDevice cloudDevice = new CloudExtendDevice();
        cloudDevice.setMac("0007A8B1C2D5");
        RecordingCabinet cabinet = new RecordingCabinet(cloudDevice);
        cabinet.setmTargetTempShadow(5);
        cabinet.setDeviceStatus(UpDeviceStatus.RUNNING);
        WineCabinetController card = new WineCabinetController(activity, cabinet);
        card.prepareCreate();
        cabinet.invokeDeviceChangeCallback();

        card.getView().findViewById(R.id.iv_add).performClick();
        cabinet.invokeDeviceChangeCallback(); // an unrelated report inside the second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(Collections.singletonList("6"), cabinet.sent);
        assertEquals("11", ((TextView) card.getView().findViewById(R.id.tv_temp)).getText().toString());
    }
}
