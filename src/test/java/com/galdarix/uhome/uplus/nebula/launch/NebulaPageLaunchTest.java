package com.galdarix.uhome.uplus.nebula.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.application.init.pre.NebulaVdnPreInit;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceFileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.preset.LocalPresetFileLoader;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** mpaas:// pages, as the start's NebulaVdnPreInit joins them to VDN, open their installed resource in the container. */
@RunWith(RobolectricTestRunner.class)
public class NebulaPageLaunchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final StandInCloudServer cloud = new StandInCloudServer();

    @After
    public void stopTheCloud() throws IOException {
        cloud.stop();
    }

    @Test
    public void mpaasPageOpensTheInstalledResourceInTheContainer() throws Exception {
        // the resource list requests this test's start makes go to this machine, not to the hosts the code names
        System.setProperty("upcloud.server", cloud.start().getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        File preset = tmp.newFolder("preset");
        // A one-entry zip whose index.html is the page the container is expected to load.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(preset, "demo.zip")))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html></html>".getBytes(StandardCharsets.UTF_8));
        }
        // The list names the package by name, type, version and file name; the name must match the
        // zip and the name passed to syncExtractPresetResInfo.
        Files.write(new File(preset, "presetResInfoList.json").toPath(),
                "[{\"name\":\"demo\",\"type\":\"mPaaS\",\"version\":\"1.0.0\",\"filename\":\"demo.zip\"}]".getBytes(StandardCharsets.UTF_8));
        // A caught IllegalStateException is taken to mean that UpCloud was already initialized
        // earlier in this run.
        try {
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        UpResourceInjection.initialize(app);
        // Extracts the preset package synchronously so that it is installed before any page is
        // opened.
        assertTrue(UpResourceInjection.provideManager().syncExtractPresetResInfo(new LocalPresetFileLoader(
                new UpResourceFileDelegate(), preset.getAbsolutePath()), UpResourceType.MPAAS, "demo").isSuccessful());
        // Clearing VirtualDomain's static instance lets initialize build a new domain on this
        // application, which the pre-init then sets up.
        Field instance = VirtualDomain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VirtualDomain.initialize(app);
        new NebulaVdnPreInit(app).perform();
        // the mPaaS framework's part of the start: it keeps the application context
        LauncherApplicationAgent.getInstance().setApplicationContext(app);

        VirtualDomain.getInstance().goToPage("mpaas://demo?x=1");

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.contains("/demo/index.html?x=1"));
        assertTrue(url, url.endsWith("resUpgradeMonitor=demo"));
    }

    @Test
    public void theHashRouteKeepsItsEscapedCharacters() throws Exception {
        // The part after # must reach the container still percent-encoded, so %20 stays %20 and is
        // not turned into a space.
        String url = open("demo", "mpaas://demo?x=1#/detail?name=a%20b");
        assertTrue(url, url.contains("#/detail?name=a%20b"));
    }

    @Test
    public void signInKeepsTheWholeTargetAddress() throws Exception {
        // Uri.encode keeps the target's own ? and & inside a single parameter, so decoding
        // targetUrl from the container's url must give back both x=1 and y=2.
        String url = open("usercenter", "mpaas://usercenter?targetUrl=" + Uri.encode("https://app.example/h5/a.html?x=1&y=2"));
        assertEquals(url, "https://app.example/h5/a.html?x=1&y=2", Uri.parse(url).getQueryParameter("targetUrl"));
    }

    /** The url the container is given for pageUrl, once the package name is installed. */
    private String open(String name, String pageUrl) throws Exception {
        // The same steps as the first test, with the package name as a parameter; each call makes
        // its own preset folder and starts the cloud server.
        System.setProperty("upcloud.server", cloud.start().getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        File preset = tmp.newFolder("preset");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(preset, name + ".zip")))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html></html>".getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(preset, "presetResInfoList.json").toPath(),
                ("[{\"name\":\"" + name + "\",\"type\":\"mPaaS\",\"version\":\"1.0.0\",\"filename\":\"" + name + ".zip\"}]")
                        .getBytes(StandardCharsets.UTF_8));
        try {
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        UpResourceInjection.initialize(app);
        assertTrue(UpResourceInjection.provideManager().syncExtractPresetResInfo(new LocalPresetFileLoader(
                new UpResourceFileDelegate(), preset.getAbsolutePath()), UpResourceType.MPAAS, name).isSuccessful());
        Field instance = VirtualDomain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VirtualDomain.initialize(app);
        new NebulaVdnPreInit(app).perform();
        LauncherApplicationAgent.getInstance().setApplicationContext(app);

        VirtualDomain.getInstance().goToPage(pageUrl);

        // Checks that the started activity is H5Activity and returns only its url extra.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }
}
