/*
 * Checks nearby appliance-screen login on two sides. LoginDeviceActivity shows the found screen's
 * name and, when the user chooses to log in, finishes and broadcasts the choice with the device
 * attached. Utils builds a UDP frame from a command byte and a JSON body, enciphers it, and can
 * decipher and parse it back.
 */
package com.galdarix.uhome.uplus.linkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galdarix.uhome.uplus.linkage.device_find.domain.DeviceInfo;
import com.galdarix.uhome.uplus.linkage.device_find.domain.DeviceStatus;
import com.galdarix.uhome.uplus.linkage.device_find.ui.LoginDeviceActivity;
import com.galdarix.uhome.uplus.linkage.device_find.utils.Utils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in on an appliance screen nearby: the screen's UDP frame, and the page that asks the user. */
@RunWith(RobolectricTestRunner.class)
public class LinkageLoginTest {

    @Test
    public void foundScreenIsShownAndTheLoginChoiceIsHandedOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The DeviceStatus carries device id "tv-1" and the display name that the page should
        // show.
        Intent intent = new Intent(app, LoginDeviceActivity.class)
                .putExtra("deviceStatus", new DeviceStatus(null, 1, "tv-1", "Living room TV", null, "TV"));
        LoginDeviceActivity page = Robolectric.buildActivity(LoginDeviceActivity.class, intent).setup().get();

        assertEquals("Living room TV", ((TextView) page.findViewById(R.id.tv_device_name)).getText().toString());
        // Choosing to log in should both close the page and broadcast the choice.
        page.findViewById(R.id.tv_go_login).performClick();

        assertTrue(page.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is the login choice, with the DeviceStatus passed along as a
        // Parcelable.
        Intent event = sent.get(sent.size() - 1);
        assertEquals("action_login_event", event.getAction());
        assertEquals("key_device_login", event.getStringExtra("key_login_event"));
        DeviceStatus device = event.getParcelableExtra("key_device_status");
        assertEquals("tv-1", device.getDeviceId());
    }

    @Test
    public void frameCarriesItsCommandAndJsonBodyThroughTheCipher() {
        // protocolCmd builds the frame for command 17 with this JSON body and returns it
        // enciphered.
        byte[] frame = Utils.protocolCmd((byte) 17, "{\"deviceId\":\"tv-1\",\"deviceName\":\"TV\"}");
        // Once deciphered, the frame starts with the 0x24 header byte, followed by the command
        // byte.
        byte[] plain = Utils.decrypt(frame);
        assertEquals(0x24, plain[0]);
        assertEquals(17, plain[1]);
        // bytes2Object reads the JSON body after the frame's header into a DeviceInfo.
        DeviceInfo info = Utils.bytes2Object(plain, DeviceInfo.class);
        assertEquals("tv-1", info.getDeviceId());
        assertEquals("TV", info.getDeviceName());

        // the login-result confirmation has no body: header and a zero length only
        assertEquals(6, Utils.decrypt(Utils.protocolCmd((byte) 21, null)).length);
        // a datagram that is no cipher text is dropped
        assertNull(Utils.decrypt(new byte[5]));
    }
}
