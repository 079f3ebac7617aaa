/*
 * Feeds volume reports to a SmartSpeakerMachine subclass and presses the view model's add or jian
 * key after each report. It collects every command the toolkit receives. ReportingSpeaker's proxy
 * toolkit stores the second argument of each executeOperation call into sent and returns null for
 * every method. The order of reports and key presses matters, because each key works from the
 * volume reported just before it.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.SmartSpeakerMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.detail.SmartSpeakerVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The smart-speaker page's volume keys step the reported volume by 10, kept within 0 to 100, and send it to the speaker. */
@RunWith(RobolectricTestRunner.class)
public class SmartSpeakerVMTest {

    /**
     * Filled by the proxy in call order; JUnit creates a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<UpDeviceCommand> sent = new ArrayList<>();

    /** A speaker whose reports the test hands in, on a toolkit that keeps the commands it is given. */
    private class ReportingSpeaker extends SmartSpeakerMachine {
        ReportingSpeaker() {
            super(null, (UpDeviceToolkit) Proxy.newProxyInstance(UpDeviceToolkit.class.getClassLoader(),
                    new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> {
                        if (method.getName().equals("executeOperation")) {
                            // args[1] is the command; every other toolkit method is ignored and
                            // answered with null.
                            sent.add((UpDeviceCommand) args[1]);
                        }
                        return null;
                    }));
        }

        void report(String name, String value) {
            // analysisAttributeData is the device's own parsing path, so the volume arrives as if
            // the speaker had reported it.
            analysisAttributeData(Collections.<UpAttribute>singletonList(new UpDeviceAttribute(name, value)));
        }
    }

    @Test
    public void volumeKeysStepByTenWithinTheRange() {
        ReportingSpeaker speaker = new ReportingSpeaker();
        DeviceInfo info = new DeviceInfo();
        info.setDevice(speaker);
        SmartSpeakerVM vm = new SmartSpeakerVM(info);

        speaker.report("volume", "95");
        // 95 plus 10 is 105, which is clipped to 100.
        vm.add();
        speaker.report("volume", "40");
        // 40 minus 10 gives 30.
        vm.jian();
        speaker.report("volume", "5");
        // 5 minus 10 is -5, which is clipped to 0.
        vm.jian();

        // Three presses give three commands, so a press that reaches a limit still sends.
        assertEquals(3, sent.size());
        assertEquals("100", sent.get(0).getAttributes().get("volume"));
        assertEquals("30", sent.get(1).getAttributes().get("volume"));
        assertEquals("0", sent.get(2).getAttributes().get("volume"));
    }
}
