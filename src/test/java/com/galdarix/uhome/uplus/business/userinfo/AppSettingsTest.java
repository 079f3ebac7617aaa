package com.galdarix.uhome.uplus.business.userinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check: a server version is new when it is higher than the installed one, part by part. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void twoDigitVersionPartsCompareAsNumbers() {
        assertTrue(AppSettings.hasNewVersion("5.9.0", "5.10.0"));
        assertTrue(AppSettings.hasNewVersion("9.9.9", "10.0.0"));
        assertFalse(AppSettings.hasNewVersion("5.10.0", "5.9.0"));
    }
}
