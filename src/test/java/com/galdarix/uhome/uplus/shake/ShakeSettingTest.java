package com.galdarix.uhome.uplus.shake;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.shake.presentation.shakesetting.ShakeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shake settings: the switch (which reports the click to analytics) turns shake off and keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class ShakeSettingTest {

    @Test
    public void switchTurnsShakeOff() {
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        ShakeSettingActivity page = Robolectric.buildActivity(ShakeSettingActivity.class).setup().get();
        ToggleButton shakeSwitch = (ToggleButton) page.findViewById(R.id.shakeSetSwitch);
        assertTrue(shakeSwitch.isChecked());

        shakeSwitch.performClick();
        assertFalse(shakeSwitch.isChecked());
        assertFalse(UpPreference.getInstance("MAIN").getBoolean("shake_switch", true));
    }
}
