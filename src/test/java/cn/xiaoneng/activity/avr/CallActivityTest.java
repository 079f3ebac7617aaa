/*
 * Checks under Robolectric that the call screen starts alive when built from a call intent, and
 * that a click on its hang-up button leaves it finishing.
 */
package cn.xiaoneng.activity.avr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.xiaoneng.xnchatui.R;

/** The customer-service call screen: it opens for a call and hanging up closes it. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    @Test
    public void hangingUpClosesTheCallScreen() {
        // The chattype and settingid extras are what the activity is started with here; their
        // values are used as they stand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra("chattype", "CALL_CHAT").putExtra("settingid", "kf_1");
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        CallActivity page = controller.get();
        assertFalse(page.isFinishing());

        page.findViewById(R.id.btn_call_hang).performClick();
        // Runs the main looper 500 ms ahead, so any main-thread work the hang-up posts within that
        // window has run before the finishing check.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());
        // Destroys the activity so it does not outlive the test.
        controller.destroy();
    }
}
