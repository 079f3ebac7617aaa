/*
 * Sets the current user's birthday to 31 December, thirty years back. It then starts
 * BtPhysiqueMeterActivity and hands it a RyfitDevice reading with a body age of 30. The test
 * checks which header text the activity picks for that age comparison. Preferences, UpCloud and
 * UserInjection are set up, and the user is stored, before the activity is created.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.device.devices.bluetooth.RyfitDevice;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The body-fat meter's readings, judged against the user's age. */
@RunWith(RobolectricTestRunner.class)
public class BtPhysiqueMeterActivityTest {

    @Test
    public void ageBeforeThisYearsBirthdayIsOneYearLess() {
        // now is read once and used both for the skip check and for the birthday year.
        Calendar now = Calendar.getInstance();
        // on 31 December the birthday below has come, so there is nothing to tell apart
        Assume.assumeFalse(now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 31);
        Application app = RuntimeEnvironment.getApplication();
        TestPreferences.initialize(app);
        try {
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        UserInjection.injectContext(app);
        User user = new User(new Account("u1", "", "", ""));
        Calendar birthday = Calendar.getInstance();
        // Worked example: in year Y the birthday is 31 December of Y-30. A plain year difference
        // gives 30, but before that day the real age is 29.
        birthday.set(now.get(Calendar.YEAR) - 30, Calendar.DECEMBER, 31);
        user.setBirthday(birthday.getTime());
        UserInjection.provideUserDataSource().setUser(user);
        // Only create() runs, so the activity's views exist without going through start or resume.
        BtPhysiqueMeterActivity activity = Robolectric.buildActivity(BtPhysiqueMeterActivity.class).create().get();
        UpCloudDevice cloud = new UpCloudDevice();
        cloud.setId("AA");
        cloud.setMac("AA");
        // The cloud record gives the meter an id, a mac and a type; the meter is built from that
        // record.
        cloud.setType(new UpCloudDeviceType("", "", "", "t1"));
        RyfitDevice meter = new RyfitDevice(cloud);
        meter.setWeight(60f);
        meter.setBodyage(30f);

        // The reading is passed straight to the activity, which fills the result views from it.
        activity.onAttrComplete(meter);

        // the user is 29 until 31 December, so a body age of 30 is above the real age
        assertEquals(activity.getString(R.string.third_physique_result_11),
                ((TextView) activity.findViewById(R.id.tv_10_head)).getText().toString());
    }
}
