/*
 * Confirms that EMCHelper.turnToNewEmc carries the caller's parameter map into the intent it
 * starts, checked through the started intent that Robolectric records.
 */
package com.galdarix.uhome.uplus.emc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The warranty screen gets the repair parameters its entry was opened with. */
@RunWith(RobolectricTestRunner.class)
public class EMCHelperTest {

    @Test
    public void theRepairParametersGoWithTheWarrantyIntent() {
        // A plain Activity that has been built and set up is enough to start another activity
        // from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("productCode", "BW-100");

        EMCHelper.turnToNewEmc(activity, params);

        // The shadow returns the intent that was recorded instead of launching it, so its extras
        // can be read directly.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("BW-100", started.getStringExtra("productCode"));
    }
}
