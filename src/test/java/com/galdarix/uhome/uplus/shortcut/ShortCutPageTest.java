package com.galdarix.uhome.uplus.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galdarix.uhome.uplus.application.init.pre.MainModulePreInit;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A home-screen shortcut's link: the start's launcher opens the shortcut page, which opens the page it carries. */
@RunWith(RobolectricTestRunner.class)
public class ShortCutPageTest {

    @Test
    public void shortcutOpensItsPageMarkedAsComingFromTheShortcut() throws Exception {
        // Clears the static singleton so this test's domain starts without launchers from other
        // tests.
        Field field = VirtualDomain.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        VirtualDomain.initialize(app);
        // Runs before the capturing launcher is added, so the shortcut link routes as the app
        // routes it. The assertion below expects that route to start ShortCutActivity.
        new MainModulePreInit().perform();
        List<Page> opened = new ArrayList<>();
        VirtualDomain.getInstance().getSettings().appendPageLauncher(new PageLauncher() {
            @Override
            public Map<String, List<String>> getHandledPaths() {
                // Only https links under h.example/dev reach this recorder, and the shortcut link
                // itself does not.
                return Collections.singletonMap("https", VdnHelper.asList("https://h.example/dev"));
            }

            @Override
            public void launchPage(Context context, Page page) {
                opened.add(page);
            }
        });

        // The target link is encoded so its own ? and = stay inside the single short_origin_url
        // value.
        VirtualDomain.getInstance().goToPage("https://shortcut.example/app/ShortCutActivity.html?short_origin_url="
                + Uri.encode("https://h.example/dev/detail.html?deviceId=7"));
        // goToPage started an activity on the application. That intent is taken here and then
        // built into the activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShortCutActivity.class.getName(), intent.getComponent().getClassName());
        ShortCutActivity page = Robolectric.buildActivity(ShortCutActivity.class, intent).create().get();

        assertTrue(page.isFinishing());
        assertEquals(1, opened.size());
        PageUri uri = opened.get(0).getUri();
        assertEquals("7", uri.getQueryAttribute("deviceId"));
        // The query of the carried link, deviceId=7, is kept, and the source marker is added
        // beside it.
        assertEquals("shortcut", uri.getQueryAttribute("up_url_source"));
    }
}
