/*
 * Checks that the Wi-Fi persistence singleton stores the password and the auto-password flag under
 * whichever SSID is the current target. The no-argument getters therefore follow the target, while
 * the getters that take an SSID read any network's stored value.
 */
package com.galdarix.uhome.uplus.binding.data.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.base.TestPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The router passwords a Wi-Fi bind remembers, per network. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindPersistenceTest {

    private DeviceBindPersistence.WifiPersistence wifi;

    @Before
    public void setUp() {
        // Preferences are set up on the Robolectric application before the singleton is fetched,
        // so the singleton reads and writes through the test application's preferences.
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        wifi = DeviceBindPersistence.WifiPersistence.getInstance();
    }

    @Test
    public void passwordIsKeptForTheTargetNetworkAndReadThroughIt() {
        // The setters take no SSID and store under the target set here, which is why the target
        // comes first.
        wifi.setTargetSsid("Home");
        wifi.setPassword("home-pw");
        wifi.setAutoPassword(true);

        assertEquals("home-pw", wifi.getPassword());
        assertEquals("home-pw", wifi.getPassword("Home"));
        assertTrue(wifi.getAutoPassword("Home"));

        // Once the target moves to an SSID with nothing stored, the no-argument reads give null
        // and false, while the entry for "Home" stays as it was.
        wifi.setTargetSsid("Office");
        assertNull(wifi.getPassword());
        assertFalse(wifi.getAutoPassword());
        assertEquals("home-pw", wifi.getPassword("Home"));
    }
}
