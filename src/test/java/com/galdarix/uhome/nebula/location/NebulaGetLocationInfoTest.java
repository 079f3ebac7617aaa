/*
 * Turns off both location providers, runs getLocation with a settings proxy that returns the live
 * activity, and waits for the result callback. The action must report failure with 170002 and open
 * the system location settings screen from that activity.
 */
package com.galdarix.uhome.nebula.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.location.UpLocationPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The page's getLocation call when the phone's location switch is off. */
@RunWith(RobolectricTestRunner.class)
public class NebulaGetLocationInfoTest {

    @Test
    public void locationSwitchOffOpensTheSettingsAndAnswers170002() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers off, the phone's location switch counts as off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        AtomicReference<org.json.JSONObject> answer = new AtomicReference<>();
        AtomicReference<Boolean> success = new AtomicReference<>();
        NebulaGetLocationInfo action = new NebulaGetLocationInfo();
        action.setDelegate(new UpLocationPlugin());
        // The proxy supplies the activity used to start the settings screen; the started intent is
        // read from this activity below.
        action.setUpGpsSettingsProxy(() -> activity);
        action.setCallback((isSuccess, result, context) -> {
            success.set(isSuccess);
            answer.set(result);
        });
        // The bridge context is null, so the answer can only come back through the callback set
        // above.
        action.execute(new H5Event("getLocation", new JSONObject(), null, activity), null);
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(answer.get());
        assertFalse(success.get());
        assertEquals("170002", answer.get().optString("retCode"));
        // The action launches the location source settings screen instead of asking for a fix.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }
}
