/*
 * Checks that DevServiceController stores what the device services endpoint returns. Setup resets
 * the UserManager singleton, gives the current user an id, starts a local HTTP server and points
 * the API base at it, and teardown undoes each step. The test seeds an old more link and registers
 * a JSON answer with one after-sale service and a new more link. It builds the controller over a
 * small view tree and polls until the cache holds the after-sale list.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.DevServiceCache;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.widget.NoScrollGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The older device service sections: the server's lists and recommend "more" link are cached. */
@RunWith(RobolectricTestRunner.class)
public class DevServiceControllerTest {
    private StandInCloudServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Cleared first so getInstance builds a new user for this test rather than one left by
        // another.
        ReflectionHelpers.setStaticField(UserManager.class, "userManager", null);
        context = RuntimeEnvironment.getApplication();
        UserManager.getInstance(context).getCurrentUser().setId("u7");
        server = new StandInCloudServer().start();
        // Requests go to the local server's base URL; tearDown clears the property so later tests
        // are not sent there.
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
        ReflectionHelpers.setStaticField(UserManager.class, "userManager", null);
    }

    /**
     * Builds a flat LinearLayout holding a plain view, a NoScrollGridView and an ImageView for
     * each of the three sections, with that section's ids, so lookups by these ids find a view.
     */
    private View sectionsView() {
        LinearLayout root = new LinearLayout(context);
        int[] layouts = {R.id.layout_recommend, R.id.layout_aftersale, R.id.layout_knowledge};
        int[] grids = {R.id.grid_recommend, R.id.grid_aftersale, R.id.grid_knowledge};
        int[] arrows = {R.id.recommend_arrow, R.id.after_sale_arrow, R.id.knowledge_arrow};
        for (int i = 0; i < 3; i++) {
            View layout = new View(context);
            layout.setId(layouts[i]);
            root.addView(layout);
            NoScrollGridView grid = new NoScrollGridView(context);
            grid.setId(grids[i]);
            root.addView(grid);
            ImageView arrow = new ImageView(context);
            arrow.setId(arrows[i]);
            root.addView(arrow);
        }
        return root;
    }

    @Test
    public void serverMoreLinkIsCached() throws Exception {
        DevServiceCache cache = new DevServiceCache(context);
        // Seeded with an old link so the test sees it replaced, not merely written.
        cache.insertRecommendMoreUrl("dev1", "http://old/more");
        server.answer("/appserver/devices/services",
                "{\"recommend\":{\"moreUrl\":\"http://new/more\",\"personalRecommends\":[]},"
                        + "\"service\":[{\"name\":\"s1\"}],\"knowledge\":[]}");

        // Building the controller is what starts the request, since nothing else is called on it.
        new DevServiceController(context, "dev1", sectionsView());
        // Polls up to 100 times with a 50 ms sleep each round, about five seconds at most, and
        // stops once the after-sale list is not empty.
        for (int i = 0; i < 100 && cache.queryAfterSale("dev1").isEmpty(); i++) {
            Thread.sleep(50);
            // Idling the main looper runs callbacks posted to it, which a sleep alone would not.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("s1", cache.queryAfterSale("dev1").get(0).getName());
        // The more link is read only after the after-sale list has appeared, and it must be the
        // server's new link.
        assertEquals("http://new/more", cache.queryRecommendMoreUrl("dev1"));
    }
}
