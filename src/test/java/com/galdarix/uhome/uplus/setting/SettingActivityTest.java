/*
 * Builds SettingActivity after setting up test preferences and UpCloud. The first test clicks rows
 * and checks the intents they start. The second stores a server version and checks that the update
 * row is shown and enabled.
 */
package com.galdarix.uhome.uplus.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.loginterminalrecord.RecordActivity;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.shake.presentation.shakesetting.ShakeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App settings: the page opens the shake settings (by the action the manifest declares) and the login record page. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsOpenTheShakeAndLoginRecordPages() {
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        try {
            // UpCloud can be initialized only once per run. The IllegalStateException is caught so
            // these tests pass in any order.
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();

        page.findViewById(R.id.shake_set_bar).performClick();
        // The shake intent names an action, not a class, so it is resolved through the package
        // manager to find the activity it reaches.
        Intent shake = shadowOf(page).getNextStartedActivity();
        assertEquals(ShakeSettingActivity.class.getName(),
                page.getPackageManager().resolveActivity(shake, 0).activityInfo.name);

        page.findViewById(R.id.login_terminal).performClick();
        // The login record page is started by an explicit component.
        assertEquals(RecordActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.back_iocn).performClick();
        assertTrue(page.isFinishing());
    }

    /** A server version with a two-digit middle part (9.10.0) is newer than the installed 9.3.0. */
    @Test
    public void serverVersionWithTwoDigitMiddlePartIsOfferedAsNewer() {
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        try {
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        // Stored before the page is built, so the page sees it during setup. Compared part by part
        // as numbers, 10 > 3 makes 9.10.0 newer; compared character by character, "1" < "3" would
        // call it older.
        UpPreference.getInstance("MAIN").putString("version", "9.10.0");
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The arrow icon shows and the version row takes clicks only when an update is offered.
        assertEquals(View.VISIBLE, page.findViewById(R.id.next_icon_2).getVisibility());
        assertTrue(page.findViewById(R.id.verison_bar).isEnabled());
    }
}
