/*
 * Covers two preference stores. PreferencesUtils is used through the application context for
 * round-trips, defaults and deletion. base.UpPreference keeps strings in the up_preference_MAIN
 * SharedPreferences file in encoded form, and its is_su_checked boolean is the value
 * SuCheck.isSuChecked returns.
 */
package com.galdarix.uhome.uplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.base.UpPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void preferencesUtilsKeepsValuesAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(context, "accessToken", "t1");
        PreferencesUtils.putBoolean(context, "autoLogin", true);
        assertEquals("t1", PreferencesUtils.getString(context, "accessToken"));
        assertTrue(PreferencesUtils.getBoolean(context, "autoLogin"));
        // With nothing stored, getString returns the caller's default and getInt returns 0. After
        // delete, the one-default-less getString returns null.
        assertEquals("-/-", PreferencesUtils.getString(context, "weatherPm25", "-/-"));
        assertEquals(0, PreferencesUtils.getInt(context, "SmartSpeakRadio"));
        PreferencesUtils.delete(context, "accessToken");
        assertEquals(null, PreferencesUtils.getString(context, "accessToken"));
    }

    /** base.UpPreference stores strings AES-encoded and reads them back as given. */
    @Test
    public void upPreferenceEncodesStringsAndSharesSuCheckFlag() {
        Context context = RuntimeEnvironment.getApplication();
        // This runs with the application context before any UpPreference instance is used.
        TestPreferences.initialize(context);
        UpPreference.getInstance("MAIN").putString("inviteChannelCode", "abc");
        assertEquals("abc", UpPreference.getInstance("MAIN").getString("inviteChannelCode", ""));
        // The raw file is read directly. The stored text differs from "abc" even though getString
        // above returned "abc".
        String stored = context.getSharedPreferences("up_preference_MAIN", Context.MODE_PRIVATE)
                .getString("inviteChannelCode", null);
        assertNotEquals("abc", stored);
        // The flag reads false until the MAIN instance stores true under is_su_checked.
        assertFalse(SuCheck.isSuChecked());
        UpPreference.getInstance("MAIN").putBoolean("is_su_checked", true);
        assertTrue(SuCheck.isSuChecked());
    }
}
