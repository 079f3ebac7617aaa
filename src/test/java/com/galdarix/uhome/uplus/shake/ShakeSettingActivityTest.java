/*
 * Builds the shake settings page under test preferences and checks how stored choices drive the
 * switch and the wait-time row. The first test stores shake off with a wait time, and checks that
 * the page shows both and that tapping the row adds no window. The second test starts from
 * defaults, clicks the switch, and checks the stored value.
 */
package com.galdarix.uhome.uplus.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.shake.presentation.shakesetting.ShakeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * App settings, shake to talk: the page shows the stored choices; with shake off the wait time cannot be edited;
 * the switch (which reports the click to analytics) turns shake off and keeps the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeSettingActivityTest {

    @Test
    public void storedChoicesAreShownAndTheWaitTimeIsLockedWhileShakeIsOff() {
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        // Both values are written before the page is built, so setup reads them.
        UpPreference.getInstance("MAIN").putBoolean("shake_switch", false);
        UpPreference.getInstance("MAIN").putString("shake_wait_time", "12\u79d2");
        ShakeSettingActivity page = Robolectric.buildActivity(ShakeSettingActivity.class).setup().get();

        assertFalse(((ToggleButton) page.findViewById(R.id.shakeSetSwitch)).isChecked());
        assertEquals("12\u79d2", ((TextView) page.findViewById(R.id.wait_time)).getText().toString());
        // Counts the windows before the tap. An unchanged count afterwards means no picker popup
        // or dialog was attached.
        ShadowWindowManagerImpl windows = Shadow.extract(page.getWindowManager());
        int shown = windows.getViews().size();
        page.findViewById(R.id.wait_time_bar).performClick();
        assertEquals(shown, windows.getViews().size());

        page.findViewById(R.id.back_iocn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchTurnsShakeOff() {
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        ShakeSettingActivity page = Robolectric.buildActivity(ShakeSettingActivity.class).setup().get();
        ToggleButton shakeSwitch = (ToggleButton) page.findViewById(R.id.shakeSetSwitch);
        // With no stored value, the switch starts on.
        assertTrue(shakeSwitch.isChecked());

        shakeSwitch.performClick();
        assertFalse(shakeSwitch.isChecked());
        // The default passed here is true, so reading false proves false was written.
        assertFalse(UpPreference.getInstance("MAIN").getBoolean("shake_switch", true));
    }
}
