/*
 * Checks that unSetWaterChangeListener works even when the card's device list is null, and that no
 * later device change reaches the removed listener.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A water card whose device list was set to none, as setDeviceInfoList allows, still lets its
 * listener go.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneWaterDataTest {

    @Test
    public void unsetsTheListenerOfACardWithoutADeviceList() {
        SceneWaterData data = new SceneWaterData();
        data.setDeviceInfoList(null);
        // A one-element array, so the anonymous listener can count while the local variable stays
        // effectively final.
        final int[] changes = {0};
        data.setWaterChangeListener(new SceneWaterData.SceneWaterChangeListener() {
            @Override
            public void onSceneWaterChange() {
                changes[0]++;
            }

            @Override
            public void onSceneAlarm() {
                changes[0]++;
            }
        });

        // Unsets first and then delivers a change, so any count above 0 means the listener was
        // still attached.
        data.unSetWaterChangeListener();
        data.onDeviceChange(null);

        assertEquals(0, changes[0]);
    }
}
