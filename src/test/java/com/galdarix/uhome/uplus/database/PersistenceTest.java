/*
 * Saves device lists twice through UplusProvider and reads them back for the current user and
 * home, to check that the second save replaces the first. setUp clears the UserManager and
 * UplusProvider singletons by reflection and then gives the current user id u1 and home 42, so
 * that getDeviceList has a user to query. tearDown clears both singletons again, so the next test
 * builds fresh instances.
 */
package com.galdarix.uhome.uplus.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.data.HomUserInfo;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home's user and device lists as the server's answer stores them. */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {
    private Context context;

    @Before
    public void setUp() {
        // Resetting these static fields before use makes getInstance build new objects against
        // this test's application rather than reuse objects from an earlier test.
        ReflectionHelpers.setStaticField(UserManager.class, "userManager", null);
        ReflectionHelpers.setStaticField(UplusProvider.class, "mProvider", null);
        context = RuntimeEnvironment.getApplication();
        UserManager.getInstance(context).getCurrentUser().setId("u1");
        UserManager.getInstance(context).getCurrentUser().setHomeId(42L);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(UserManager.class, "userManager", null);
        ReflectionHelpers.setStaticField(UplusProvider.class, "mProvider", null);
    }

    /**
     * Only the id and the mac differ between devices, and the last argument is the value that
     * getLocation returns in the check below.
     */
    private static HomDevInfo device(String id, String mac) {
        return new HomDevInfo(id, mac, "name-" + id, "t", "s", "c", "ti", "1.0",
                "sv", "hv", "dv", "pf", "brand", "model", "101010100");
    }

    @Test
    public void deviceListIsRefreshedWithTheUsers() {
        UplusProvider provider = UplusProvider.getInstance(context);
        List<HomUserInfo> users = new ArrayList<>();
        provider.saveUserAndDeviceList(users, Arrays.asList(device("d1", "AA"), device("d2", "BB")));
        // The second save carries a single device and the same empty user list.
        provider.saveUserAndDeviceList(users, Arrays.asList(device("d3", "CC")));

        // The query uses the same user id and home id that setUp gave the current user.
        List<Device> stored = provider.getDeviceList("u1", 42L);
        // One device rather than three: the second save dropped d1 and d2 instead of adding d3 to
        // them.
        assertEquals(1, stored.size());
        assertEquals("d3", stored.get(0).getId());
        assertEquals("CC", stored.get(0).getMac());
        assertEquals("101010100", stored.get(0).getLocation());
    }
}
