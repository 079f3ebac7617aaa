/*
 * Calls stopScan on the UpBlueToothPlugin singleton before any Bluetooth setup and expects exactly
 * one answer, carrying the code 000000.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.upbase.callback.UpBaseResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The plugin's stopScan before the page has set up Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class UpBlueToothPluginTest {

    @Test
    public void stopScanBeforeSetUpAnswersSuccess() {
        List<UpBaseResult<JSONObject>> results = new ArrayList<>();

        // results::add serves as the callback, so the size check shows the plugin answered exactly
        // once.
        UpBlueToothPlugin.getInstance().stopScan(results::add);

        assertEquals(1, results.size());
        assertEquals("000000", results.get(0).getExtraCode());
    }
}
