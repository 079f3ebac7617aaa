/*
 * Exercises the NetworkSearchService singleton and a FilteredSearch subclass directly, with no
 * real network. The listener registered before each test records the device ids passed to
 * onDeviceAdd and onDeviceDel. It is removed after each test so that later tests of the shared
 * singleton do not append to these lists. The first two tests use ids where one is a prefix of the
 * other, so that matching by prefix instead of by whole id would show up.
 */
package com.galdarix.uhome.search.service;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.search.api.ISearchListener;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Devices found on the local network are reported once when found and once when gone. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSearchServiceTest {

    /**
     * Device ids in the order the listener heard them. Update events are ignored.
     */
    private final List<String> added = new ArrayList<>();
    private final List<String> deleted = new ArrayList<>();
    private final ISearchListener listener = new ISearchListener() {
        @Override
        public void onDeviceAdd(String id, DeviceInfo device) {
            added.add(device.getDevId());
        }

        @Override
        public void onDeviceDel(String id, DeviceInfo device, int connectTypeMask) {
            deleted.add(device.getDevId());
        }

        @Override
        public void onDeviceUpdate(String id, DeviceInfo device) {
        }
    };

    @Before
    public void listen() {
        NetworkSearchService.getInstance().addListener(listener);
    }

    @After
    public void stopListening() {
        // Removal matters because the singleton would otherwise keep calling a listener left over
        // from an earlier test.
        NetworkSearchService.getInstance().removeListener(listener);
    }

    private static UHomeDeviceInfo found(String deviceId) {
        // Gets an entry from the shared UHomeDeviceManager and sets its device id, which is the
        // value the listener records.
        UHomeDeviceInfo info = UHomeDeviceManager.getInstance().newIfAbsent("", deviceId, "");
        info.getDeviceInfo().setDevId(deviceId);
        return info;
    }

    @Test
    public void deviceWhoseIdStartsWithAnotherIdIsReportedAsAdded() {
        NetworkSearchService search = NetworkSearchService.getInstance();
        // LANDEV10 is reported first. LANDEV1, a prefix of it, must still count as a new device,
        // giving two adds with LANDEV1 second.
        search.handleDeviceInfo("local", "std", found("LANDEV10"));
        search.handleDeviceInfo("local", "std", found("LANDEV1"));

        assertEquals(2, added.size());
        assertEquals("LANDEV1", added.get(1));
    }

    @Test
    public void deviceWhoseIdStartsWithAnotherIdIsReportedAsDeleted() {
        NetworkSearchService search = NetworkSearchService.getInstance();
        search.handleDeviceInfo("local", "std", found("LANDEV20"));
        search.handleDeviceInfo("local", "std", found("LANDEV2"));

        // Deleting LANDEV2 must report only LANDEV2, not LANDEV20, whose id begins with it.
        search.handleControlDeviceDelete("local", "LANDEV2", "", "", 0, "std");

        assertEquals(1, deleted.size());
        assertEquals("LANDEV2", deleted.get(0));
    }

    @Test
    public void wifiLessDeviceSeenAgainSoonIsStillLeftForBle() throws InterruptedException {
        List<String> handled = new ArrayList<>();
        // Overrides handleFilteredDevice to record which sightings get past the filter in
        // handleConfigDevice.
        FilteredSearch search = new FilteredSearch() {
            @Override
            void handleFilteredDevice(ConfigDevInfo devInfo) {
                handled.add(devInfo.getDevId());
            }
        };
        // Two sightings carry the same id and config version. The test expects neither of them to
        // reach handleFilteredDevice.
        for (int i = 0; i < 2; i++) {
            ConfigDevInfo sighting = new ConfigDevInfo();
            sighting.setDevId("WIFILESS01");
            sighting.setConfigVer("0C");
            search.handleConfigDevice(sighting);
            // Leaves a 50 ms gap so that the second sighting comes later than the first instead of
            // at the same instant.
            Thread.sleep(50);
        }

        assertEquals(0, handled.size());
    }
}
