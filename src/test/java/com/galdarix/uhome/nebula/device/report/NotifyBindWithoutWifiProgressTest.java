package com.galdarix.uhome.nebula.device.report;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpBindProgress;

import org.junit.Test;

/** Bind progress without Wi-Fi is reported to the page as a step name. */
public class NotifyBindWithoutWifiProgressTest {

    @Test
    public void bindStepIsReportedWithExactName() {
        NotifyBindWithoutWifiProgress notify = new NotifyBindWithoutWifiProgress();
        notify.setName("bindProgress");
        notify.setDeviceId("dev1");
        notify.setBindProgress(UpBindProgress.BIND_DEVICE);
        assertEquals("progressBindDevice", notify.createJavaScript().jsonObject.getString("bindProgress"));
    }
}
