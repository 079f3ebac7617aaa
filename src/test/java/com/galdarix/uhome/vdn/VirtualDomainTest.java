/*
 * Tests VirtualDomain routing on a fresh singleton. A URL first passes the registered logic
 * patches by priority, and a patch that rewrites the page sends it through all of them again. The
 * page then goes to the launcher whose handled path fits the URL most closely. If none fits and
 * defaults are enabled, it goes to the scheme's default launcher. Started activities are read back
 * from Robolectric's application shadow.
 */
package com.galdarix.uhome.vdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.launcher.web.VdnWebViewActivity;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The router every page goes through: patches, then the launcher registered for the URL. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDomainTest {
    private Application app;
    private VirtualDomain vdn;

    /**
     * Clearing the private static instance by reflection makes initialize build a new
     * VirtualDomain, so launchers, patches and the default flag from earlier tests do not leak
     * into this one.
     */
    @Before
    public void setUp() throws Exception {
        Field field = VirtualDomain.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        app = RuntimeEnvironment.getApplication();
        VirtualDomain.initialize(app);
        vdn = VirtualDomain.getInstance();
    }

    /**
     * Both launchers handle prefixes of the URL, and the deeper path "/app/bind" wins over "/app".
     * The query string still reaches the chosen page.
     */
    @Test
    public void urlGoesToTheLauncherWithTheClosestPath() {
        RecordingLauncher shallow = new RecordingLauncher("https://h.example/app");
        RecordingLauncher deep = new RecordingLauncher("https://h.example/app/bind");
        vdn.getSettings().appendPageLauncher(shallow);
        vdn.getSettings().appendPageLauncher(deep);

        vdn.goToPage("https://h.example/app/bind/step.html?deviceId=7");

        assertEquals(0, shallow.pages.size());
        assertEquals(1, deep.pages.size());
        assertEquals("7", deep.pages.get(0).getUri().getQueryAttribute("deviceId"));
    }

    @Test
    public void builtInTableSendsTheCameraPageToItsNativeActivity() {
        // Only with defaults enabled does the built-in table route this camera URL to its native
        // activity. Its query parameters come back through getPageParameter.
        vdn.getSettings().setDefaultLauncherEnabled(true); // as the app's VDN init does
        vdn.goToPage("https://device-pages.example/app/hcamera/mainpage?devId=d1");
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galdarix.uhome.hcamera.CameraAIDetailActivity", camera.getComponent().getClassName());
        assertEquals("d1", VirtualDomain.getPageParameter(camera).getString("devId"));
    }

    @Test
    public void unmatchedUrlsUseTheSchemeDefaultOnlyWhenDefaultsAreEnabled() {
        // Defaults start disabled, so an unmatched URL starts nothing.
        vdn.goToPage("https://other.example/page.html?url=x");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once enabled, the https default opens VdnWebViewActivity with the full URL and its
        // parsed parameters.
        vdn.getSettings().setDefaultLauncherEnabled(true);
        vdn.goToPage("https://other.example/page.html?url=x");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(VdnWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://other.example/page.html?url=x", VirtualDomain.getPageUrl(web));
        assertEquals("x", VirtualDomain.getPageParameter(web).getString("url"));

        // flag bit 32 opens the system browser instead of the built-in web view
        vdn.goToPage("https://other.example/page.html", 4294967296L);
        // 4294967296 is 1L << 32, which selects the browser path, seen here as an ACTION_VIEW
        // intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // The tel scheme's default dials, and the intent keeps the whole URL as its data.
        vdn.goToPage("tel:10086");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // A string that does not parse as a URL starts no activity.
        vdn.goToPage("not a url");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Shows the patch order and what a rewrite does. "rewrite" (priority 50) is asked before "low"
     * (priority 1). After it patches and moves the page back to Stage.VDNS, the pass ends there,
     * so "low" is not asked in the first pass. The second pass asks both again, and neither
     * matches, because the page is no longer an mpaas URL.
     */
    @Test
    public void patchesRunByPriorityAndARewriteIsResolvedAgain() {
        List<String> calls = new ArrayList<>();
        RecordingLauncher target = new RecordingLauncher("https://h.example/res/download.html");
        vdn.getSettings().appendPageLauncher(target);
        vdn.getSettings().registerLogicPatch(new TestPatch("low", 1, calls, null));
        vdn.getSettings().registerLogicPatch(
                new TestPatch("rewrite", 50, calls, "https://h.example/res/download.html?name=a"));

        vdn.goToPage("mpaas://a?x=1");

        // the rewrite sends the page back through every patch, this time no longer an mpaas page
        assertEquals("[rewrite, rewrite, low]", calls.toString());
        // The rewritten https URL reaches the launcher for its path. The Page keeps the first URL
        // as its origin, and the bundle carries both origin and current URL.
        assertEquals(1, target.pages.size());
        Page page = target.pages.get(0);
        assertEquals("mpaas://a?x=1", page.getOriginUrl());
        Bundle bundle = page.toVdnBundle();
        assertEquals("mpaas://a?x=1", bundle.getString(VdnHelper.KEY_PAGE_ORIGIN_URL));
        assertEquals("https://h.example/res/download.html?name=a", bundle.getString(VdnHelper.KEY_PAGE_URL));
    }

    @Test
    public void pageOpenedForResultHandsTheResultToItsListener() {
        vdn.getSettings().appendPageLauncher(new RecordingLauncher("https://h.example/login.html"));
        Bundle[] received = new Bundle[1];
        // The listener writes into a one-element array because a lambda can only capture
        // effectively final locals.
        vdn.goToPageForResult("https://h.example/login.html", result -> received[0] = result);

        Bundle result = new Bundle();
        result.putString("code", "ok");
        // setResult hands the very same Bundle to the waiting listener.
        vdn.setResult(result);
        assertSame(result, received[0]);

        // a second result has no one waiting for it
        received[0] = null;
        // The listener is used once: after the first result, a second setResult reaches no one.
        vdn.setResult(new Bundle());
        assertNull(received[0]);
    }

    /**
     * Shows how launchers are registered: the first launcher for a path keeps it, and each scheme
     * has at most one default launcher.
     */
    @Test
    public void registrationRulesForLaunchers() throws Exception {
        RecordingLauncher first = new RecordingLauncher("https://h.example/same.html");
        RecordingLauncher second = new RecordingLauncher("https://h.example/same.html");
        // The launcher registered first keeps the path, so only first records the page.
        vdn.getSettings().appendPageLauncher(first);
        // a second launcher claiming the same path is refused (the app is not debuggable here)
        vdn.getSettings().appendPageLauncher(second);
        vdn.goToPage("https://h.example/same.html");
        assertEquals(1, first.pages.size());
        assertEquals(0, second.pages.size());

        // one default per scheme: "tel" already has the dial launcher until it is removed
        RecordingLauncher dialer = new RecordingLauncher("tel:");
        // Setting a second default for a scheme that already has one throws
        // PageLauncherExistException.
        try {
            vdn.getSettings().setDefaultLauncher(dialer);
            fail("a second default launcher for tel was accepted");
        } catch (PageLauncherExistException expected) {
        }
        // After removing the built-in tel default, the recording dialer can take its place.
        vdn.getSettings().removeDefaultLauncherByScheme("tel");
        vdn.getSettings().setDefaultLauncher(dialer);
        vdn.getSettings().setDefaultLauncherEnabled(true);
        vdn.goToPage("tel:10086");
        assertEquals(1, dialer.pages.size());
        // The recording dialer took the page, so no dial activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A launcher that only records the pages it gets. It claims a single path under that path's
     * scheme.
     */
    private static class RecordingLauncher implements PageLauncher {
        final List<Page> pages = new ArrayList<>();
        final Map<String, List<String>> paths = new HashMap<>();

        RecordingLauncher(String path) {
            String scheme = path.substring(0, path.indexOf(':'));
            // A bare "tel:" registers an empty path, the form that setDefaultLauncher is given
            // here as the scheme's default.
            paths.put(scheme, VdnHelper.asList(path.endsWith(":") ? "" : path));
        }

        @Override
        public Map<String, List<String>> getHandledPaths() {
            return paths;
        }

        @Override
        public void launchPage(Context context, Page page) {
            pages.add(page);
        }
    }

    /**
     * A patch that logs each isNeedPatch call by name. It only acts when it has a rewrite target
     * and the page is an mpaas URL.
     */
    private static class TestPatch implements LogicPatch {
        final String name;
        final int priority;
        final List<String> calls;
        final String rewriteTo;

        TestPatch(String name, int priority, List<String> calls, String rewriteTo) {
            this.name = name;
            this.priority = priority;
            this.calls = calls;
            this.rewriteTo = rewriteTo;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public boolean isNeedPatch(Page page) {
            calls.add(name);
            // With rewriteTo null, as for "low", the patch never applies, but the call is still
            // logged.
            return rewriteTo != null && "mpaas".equals(page.getUri().getScheme());
        }

        @Override
        public boolean patch(Page page) throws Exception {
            page.getUri().set(PageUri.create(rewriteTo));
            // Moving the page back to Stage.VDNS makes the router run it through the patches again
            // with the new URL.
            page.moveToStage(Stage.VDNS);
            return true;
        }

        @Override
        public void removeTrigger(Page page) {
        }
    }
}
