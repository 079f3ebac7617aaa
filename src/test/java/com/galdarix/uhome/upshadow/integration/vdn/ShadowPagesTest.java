package com.galdarix.uhome.upshadow.integration.vdn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.resource.ShadowResInjection;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.upshadow.integration.download.ShadowDownloadActivity;
import com.galdarix.uhome.upshadow.integration.restart.RestartUtil;
import com.galdarix.uhome.upshadow.integration.restart.ShadowInitFailRestartActivity;
import com.galdarix.uhome.upshadow.integration.restart.ShadowUpgradedRestartActivity;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Shadow plugin pages that the integration opens through the VDN reach the launchers it registers
 * (as ShadowIntegrationManager.setPatchLauncher does): a plugin not yet downloaded is sent to the download
 * page, and the two restart prompts open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ShadowPagesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The private static instance is cleared by reflection so that initialize builds a new
        // VirtualDomain. Each test then has exactly the patch and launchers registered below.
        Field vdn = VirtualDomain.class.getDeclaredField("instance");
        vdn.setAccessible(true);
        vdn.set(null, null);
        VirtualDomain.initialize(app);
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // The logic patch is registered before the launchers, which are appended in this order.
        settings.registerLogicPatch(new ShadowPatch());
        settings.appendPageLauncher(new ShadowInitFailRestartLauncher());
        settings.appendPageLauncher(new ShadowUpgradedRestartLauncher());
        settings.appendPageLauncher(new ShadowDownloadLauncher());
        settings.appendPageLauncher(new ShadowLoadLauncher());
    }

    @Test
    public void pluginNotYetDownloadedOpensTheDownloadPage() {
        try {
            // UpCloud and the CHINA resource environment are set up with the application before
            // the page is opened. UpCloud's initializer throws IllegalStateException when it runs
            // a second time in the same process.
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        ShadowResInjection.initialize(app, UpResourceEnv.CHINA);

        // The host part, plugindemo, is the name the download page receives as resInfoName. No
        // such plugin is present here, so the download page is the one started.
        VirtualDomain.getInstance().goToPage("shadow://plugindemo/com.example.PluginActivity");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShadowDownloadActivity.class.getName(), started.getComponent().getClassName());
        // VdnHelper reads the page parameters back out of the started intent.
        assertEquals("plugindemo", VdnHelper.getPageParameter(started).getString("resInfoName"));
    }

    @Test
    public void restartPromptsOpenTheirPages() {
        // Each prompt's start is read right after its jump, since getNextStartedActivity returns
        // starts in the order they were made.
        RestartUtil.INSTANCE.jumpInitFailRestartPage();
        assertEquals(ShadowInitFailRestartActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        RestartUtil.INSTANCE.jumpUpgradedRestartPage();
        assertEquals(ShadowUpgradedRestartActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
