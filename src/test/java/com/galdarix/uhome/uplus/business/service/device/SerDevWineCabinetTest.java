/*
 * Builds a wine cabinet device with no backing device and a service card over it. It then changes
 * the device's fields and fires its change callback by hand to see what the card shows. The card's
 * text and icon are expected only for a running device. The card's change listener runs on each
 * callback until the card unsubscribes. A local subclass feeds attribute reports to the device's
 * parser to check the Celsius flag.
 */
package com.galdarix.uhome.uplus.business.service.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.WineCabinetHaier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Service page: a wine cabinet's card shows its temperature and follows the device's reports until released. */
@RunWith(RobolectricTestRunner.class)
public class SerDevWineCabinetTest {

    @Test
    public void cardFollowsDeviceReportsUntilReleased() {
        WineCabinetHaier wine = new WineCabinetHaier(null);
        // Set before the card is built, because a device without a running status leaves the card
        // empty, as the second test shows.
        wine.setDeviceStatus(UpDeviceStatus.RUNNING);
        wine.setRealTemperature(20);
        SerDevWineCabinet card = new SerDevWineCabinet(RuntimeEnvironment.getApplication(), wine);
        assertEquals(R.drawable.service_device_wine_cabinet, card.getDeviceIcnId());
        // The expected text is what the card derives from a real temperature of 20.
        assertEquals("13℃", card.statusTxt2);

        int[] changes = {0};
        card.setChangeListener(device -> changes[0]++);
        // A temperature of 0 is expected to blank the card's text.
        wine.setRealTemperature(0);
        wine.invokeDeviceChangeCallback();
        assertEquals(1, changes[0]);
        assertEquals("", card.statusTxt2);

        // After unsubscribing, the callback no longer reaches the card. The count stays 1 and the
        // text stays empty despite the new temperature.
        card.unsubUpDeviceChangeNotification();
        wine.setRealTemperature(25);
        wine.invokeDeviceChangeCallback();
        assertEquals(1, changes[0]);
        assertEquals("", card.statusTxt2);
    }

    @Test
    public void offlineDeviceIsNotParsed() {
        WineCabinetHaier wine = new WineCabinetHaier(null);
        wine.setRealTemperature(20);
        SerDevWineCabinet card = new SerDevWineCabinet(RuntimeEnvironment.getApplication(), wine);
        assertEquals("", card.statusTxt2);
        // An icon id of 0 means no icon was set for a device that isn't running.
        assertEquals(0, card.getDeviceIcnId());
    }

    @Test
    public void fahrenheitReportClearsTheCelsiusFlag() {
        // A local subclass is used to call analysisAttributeData from the test. Each report is one
        // attribute whose name and value are the same code.
        class Wine extends WineCabinetHaier {
            Wine() {
                super(null);
            }

            void report(String code) {
                List<UpAttribute> attributes = Collections.singletonList(new UpDeviceAttribute(code, code));
                analysisAttributeData(attributes);
            }
        }
        Wine wine = new Wine();
        wine.report("208101");
        assertTrue(wine.isCentGrade());
        wine.report("208102");
        assertFalse(wine.isCentGrade());
    }
}
