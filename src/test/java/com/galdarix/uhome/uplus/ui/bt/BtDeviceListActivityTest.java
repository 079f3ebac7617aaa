/*
 * Opens BtDeviceListActivity with an empty btList extra, taps its back icon, and checks that the
 * activity finishes without any started intent naming BtDeviceSearchActivity. Every activity start
 * recorded before the tap is drained first, so only starts caused by the tap are examined.
 */
package com.galdarix.uhome.uplus.ui.bt;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

/** The list of found Bluetooth devices, as the search page opens it: its back arrow leaves the page. */
@RunWith(com.galdarix.uhome.uplus.StartRunner.class)
@Config(application = QuinoxlessApplication.class)
public class BtDeviceListActivityTest {

    @Test
    public void backArrowLeavesWithoutStartingASearch() {
        NewUser.agree();
        Activity list = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), BtDeviceListActivity.class)
                .putParcelableArrayListExtra("btList", new ArrayList<Parcelable>()));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) { // what the start opened before this page
        }

        NewUser.tap(list.findViewById(R.id.nav_icon_back));

        assertTrue(list.isFinishing());
        // Each remaining start is compared by component class name. The component's string form is
        // the failure message, and a null component compares as null.
        for (Intent started = app.getNextStartedActivity(); started != null; started = app.getNextStartedActivity()) {
            assertNotEquals(String.valueOf(started.getComponent()), BtDeviceSearchActivity.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }
}
