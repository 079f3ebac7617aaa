/*
 * Reads and writes the log upload switch through the application context's saved settings: a fresh
 * install reads closed, SWITCH_OPEN opens it, and status 2 closes it again.
 */
package com.galdarix.uhome.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The log upload switch: closed until the cloud's answer opens it, and only status 1 opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoggerConfigTest {

    @Test
    public void switchOpensOnlyOnStatusOne() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(LoggerConfig.isLoggerOpen(context));
        LoggerConfig.saveSwitchStatus(context, LoggerConfig.SWITCH_OPEN);
        assertTrue(LoggerConfig.isLoggerOpen(context));
        // Any status other than the open value closes the switch, not only a dedicated closed
        // value.
        LoggerConfig.saveSwitchStatus(context, 2);
        assertFalse(LoggerConfig.isLoggerOpen(context));
    }
}
