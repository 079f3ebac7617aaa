/*
 * Opens CommunitySettingActivity on freshly initialized test preferences, clicks the notice switch
 * twice and, after each click, reads the "community_notice" flag from the "community" preferences.
 * Each getBoolean default is the opposite of the value expected, so a missing key fails the
 * assertion instead of passing by default.
 */
package com.galdarix.uhome.uplus.community;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.community.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Community settings: the notice switch turns community notifications on and off and keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class CommunitySettingsTest {

    @Test
    public void noticeSwitchKeepsTheChoice() {
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        CommunitySettingActivity page = Robolectric.buildActivity(CommunitySettingActivity.class).setup().get();
        SwitchButton noticeSwitch = (SwitchButton) page.findViewById(R.id.id_com_setting_msg_cb);
        // On a fresh store the switch must start off.
        assertFalse(noticeSwitch.isChecked());

        noticeSwitch.performClick();
        assertTrue(noticeSwitch.isChecked());
        // With default false, this passes only if true was actually written.
        assertTrue(UpPreference.getInstance("community").getBoolean("community_notice", false));

        noticeSwitch.performClick();
        assertFalse(noticeSwitch.isChecked());
        // With default true, this passes only if false was written, not if the key was merely
        // removed.
        assertFalse(UpPreference.getInstance("community").getBoolean("community_notice", true));
    }
}
