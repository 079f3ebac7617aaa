/*
 * Exercises the router device table: it stores a scan's MACs, lets queryByDeviceId report true
 * when a new scan differs from the stored one, and clears the rows. A local server is started
 * before each test and its URL is put in "upcloud.server", so any request the code sends goes
 * there; the server is stopped after each test.
 */
package com.galdarix.uhome.uplus.binding.presentation.router.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.galdarix.standin.cloud.StandInCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

/** The router page keeps the MACs of its last scan in its table and tells whether a new scan differs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRouterDbTest {
    private final StandInCloudServer cloud = new StandInCloudServer();

    @Before
    public void pointTheCloudAtThisMachine() throws IOException {
        // the requests this test's code makes go to this machine, not to the hosts the code names
        System.setProperty("upcloud.server", cloud.start().getBaseUrl());
    }

    @After
    public void stopTheCloud() throws IOException {
        cloud.stop();
    }

    @Test
    public void storedScanIsComparedWithTheNewOne() {
        DeviceRouterDb db = DeviceRouterDb.getDeviceInNetDao(RuntimeEnvironment.getApplication());
        db.insertAllDevice(Collections.singletonList(new DeviceRouterInfo("0007A8A670FF")));

        assertEquals(1, db.queryAll().size());
        // One stored MAC compared with the same single MAC gives false, meaning no change. Adding
        // a second MAC to the scan makes it true.
        assertFalse(db.queryByDeviceId(Collections.singletonList("0007A8A670FF")));
        assertTrue(db.queryByDeviceId(Arrays.asList("0007A8A670FF", "0007A8CCD3D6")));

        db.deleteAllDevice();
        assertEquals(0, db.queryAll().size());
        // With the table emptied, any non-empty scan counts as different from what is stored.
        assertTrue(db.queryByDeviceId(Collections.singletonList("0007A8CCD3D6")));
    }

    @Test
    public void theSameScanOfSeveralDevicesIsNoChange() {
        DeviceRouterDb db = DeviceRouterDb.getDeviceInNetDao(RuntimeEnvironment.getApplication());
        // Starts from an empty table so the comparison sees only the two rows inserted here.
        db.deleteAllDevice();
        db.insertAllDevice(Arrays.asList(new DeviceRouterInfo("0007A8A69F16"), new DeviceRouterInfo("0007A8A670FF")));

        // The answer is captured before the cleanup delete, so the table is cleared even when the
        // assertion that follows fails.
        boolean changed = db.queryByDeviceId(Arrays.asList("0007A8A69F16", "0007A8A670FF"));
        db.deleteAllDevice();
        assertFalse(changed);
    }
}
