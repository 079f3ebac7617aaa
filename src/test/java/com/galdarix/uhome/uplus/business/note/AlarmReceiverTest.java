/*
 * Calls the alarm receiver directly with a bare intent of the note alarm action, then checks that
 * no activity was started.
 */
package com.galdarix.uhome.uplus.business.note;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A note alarm broadcast: without its extras it opens no reminder. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void alarmWithoutExtrasOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        new AlarmReceiver().onReceive(app, new Intent("com.galdarix.uhome.uplus.alarm"));
        // getNextStartedActivity returns null when no activity start was recorded for the
        // application.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
