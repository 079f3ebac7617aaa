package com.galdarix.uhome.uplus.nebula.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.standin.resource.StandInResourceServer;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A new user (launcher, 同意) opens an mpaas:// page whose package is not installed: the download page, then the page. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class ResourceDownloadNewUserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInResourceServer resources;

    /** The resource server with one made-up package; the resource lists are asked of upcloud.server. */
    private void serve(String name) throws IOException {
        File packages = tmp.newFolder("packages");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(packages, "mPaaS@" + name + "@1.0.0.zip")))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>page</html>".getBytes(StandardCharsets.UTF_8));
        }
        resources = new StandInResourceServer(packages).start();
        // Resource list requests go to upcloud.server, so the download comes from this folder.
        System.setProperty("upcloud.server", resources.getBaseUrl());
    }

    @After
    public void stop() throws IOException {
        // serve may not have run if a test failed before it, so the server is stopped only when it
        // exists.
        if (resources != null) {
            resources.stop();
        }
    }

    /**
     * Gives the app a NewUser.idle(500) slice to run, then returns the next activity the
     * application started, or null if there is none.
     */
    private static Intent started() {
        NewUser.idle(500);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void uninstalledPackageOpensTheDownloadPageThenThePage() throws Exception {
        NewUser.agree();
        serve("demo");

        VirtualDomain.getInstance().goToPage("mpaas://demo?x=1");
        // The download page opens first, while the package is not yet installed.
        Activity download = NewUser.next();
        Intent page = null;
        // Polls up to 20 times, idling each time, because the page starts some time after the
        // download page.
        for (int i = 0; i < 20 && page == null; i++) {
            page = started();
        }

        assertEquals(UpResourceDownloadActivity.class, download.getClass());
        assertNotNull("no page opened", page);
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.contains("/demo/index.html?x=1"));
    }
}
