/*
 * Opens four device pages through NewUser, after agreeing and signing in with NewUser.cloud(),
 * under StartRunner and a 360 by 640 dp screen. The name-edit and location-set pages finish at
 * once when opened with only their extra. The doc-config page answers its back icon with a showing
 * dialog instead of finishing. The hybrid detail page stays open for the mac D9.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.StartRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older bind flow's device pages, opened by a signed-in new user who has configured no device yet. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class, qualifiers = "w360dp-h640dp")
public class OlderDeviceInfoPagesTest {

    private static void signedIn() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
    }

    @Test
    public void nameEditPageWithoutConfiguredDeviceCloses() {
        signedIn();
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), DeviceNameEditActivity.class)
                .putExtra("device_name", "冰箱"));

        // isFinishing turns true once the page has called finish while starting, here for lack of
        // a configured device.
        assertTrue(page.isFinishing());
    }

    @Test
    public void locationSetPageWithoutConfiguredDeviceCloses() {
        signedIn();
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), DeviceLocationSetActivity.class)
                .putExtra("device_citycode", "101010100"));

        assertTrue(page.isFinishing());
    }

    @Test
    public void docConfigBackIconAsksBeforeLeaving() {
        signedIn();
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), DeviceDocConfigActivity.class));
        // The back tap must raise a dialog rather than close the page. getLatestDialog returns
        // null if none was shown, hence the null check below.
        NewUser.tap(page.findViewById(R.id.nav_icon_back));
        Dialog ask = ShadowDialog.getLatestDialog();

        assertTrue(ask != null && ask.isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void hybridDetailPageOfUnknownDeviceOpens() {
        signedIn();
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), DeviceDetailUphybridActivity.class)
                .putExtra("mac", "D9"));

        // Unlike the first two pages, an unknown mac does not make this page finish.
        assertFalse(page.isFinishing());
    }
}
