/*
 * Each test resets the router, lets the scan module register its pages, and then opens the common
 * scan page address. It then reads the intent the router started. The address's query string is
 * URL-decoded into string extras on the scan activity. An option absent from the address still
 * arrives, but as an empty string rather than null. The order matters: the router must exist
 * before the module's initialize adds its launchers. A host activity is created before goToPage,
 * and its shadow reports the started intent.
 */
package com.galdarix.uhome.uplus.upscan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galdarix.uhome.uplus.upscan.common.UpScanActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scan module's start joins the common scan page to the VDN router, which opens it with its options. */
@RunWith(RobolectricTestRunner.class)
public class CommonScanPageTest {

    @Before
    public void setUp() throws Exception {
        // The router is a static singleton. Clearing its private field by reflection makes
        // initialize build a new one, so launchers registered by an earlier test do not carry
        // over.
        Field field = VirtualDomain.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        VirtualDomain.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void scanPageUrlOpensTheScanActivityWithTitleRuleAndEmptyMissingOptions() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the scan module's pages with the router that setUp just built.
        UpScanInjectionKt.initialize(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // %5B0-9%5D%7B4%7D decodes to [0-9]{4}, the rule asserted below; showAlbum=1 arrives as
        // the string "1".
        VirtualDomain.getInstance().goToPage(
                "https://portal.example/app/scan/commonscanpage.html?scanTitle=Code&scanRules=%5B0-9%5D%7B4%7D&showAlbum=1");

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(UpScanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Code", intent.getStringExtra("scanTitle"));
        assertEquals("[0-9]{4}", intent.getStringExtra("scanRules"));
        assertEquals("1", intent.getStringExtra("showAlbum"));
        // btn1_Link is not in the address, yet the extra is present as an empty string, not null.
        assertEquals("", intent.getStringExtra("btn1_Link"));
    }

    @Test
    public void scanTitleWithAPercentSignOpensTheScanActivity() {
        Application app = RuntimeEnvironment.getApplication();
        UpScanInjectionKt.initialize(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // %20 decodes to a space and %25 to a lone percent sign, so the title reads "Save 10%"
        // only if it is decoded exactly once.
        VirtualDomain.getInstance().goToPage(
                "https://portal.example/app/scan/commonscanpage.html?scanTitle=Save%2010%25");

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(UpScanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Save 10%", intent.getStringExtra("scanTitle"));
    }
}
