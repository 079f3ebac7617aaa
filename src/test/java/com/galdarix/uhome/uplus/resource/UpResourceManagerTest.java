/*
 * Tests UpResourceManager end to end against a local HTTP server that serves zip files from a
 * temporary packages folder. The upcloud.server system property holds the server's base URL, and
 * tearDown clears it again. Each test builds a manager with a connection that reports online and
 * Wi-Fi, a scheduler that runs in place and a database file of its own. Results are caught in
 * AtomicReferences, and any prompt is resumed at once. The tests cover selecting and installing a
 * package, a hash mismatch, the list cache, failures, uninstalling, preset extraction and
 * automatic upgrade.
 */
package com.galdarix.uhome.uplus.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galdarix.standin.resource.StandInResourceServer;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.database.impl.UpResourceDatabase;
import com.galdarix.uhome.uplus.resource.delegate.download.impl.UpDownloaderDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceFileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceTimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.preset.LocalPresetFileLoader;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResDataSource;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Querying, downloading, checking and installing resource packages against the stand-in resource server. */
@RunWith(RobolectricTestRunner.class)
public class UpResourceManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInResourceServer server;
    private UpResourceManager manager;
    private File packages;

    /** Runs io and ui work on the calling thread, so each call has finished when it returns. */
    private static class DirectScheduler extends UpResourceScheduler {
        @Override
        public Scheduler io() {
            return Schedulers.trampoline();
        }

        @Override
        public Scheduler ui() {
            return Schedulers.trampoline();
        }
    }

    @Before
    public void setUp() throws IOException {
        packages = tmp.newFolder("packages");
        // Two versions of devicebind whose index.html files differ, so a test can tell from the
        // content which one was installed. Each file name joins type, name and version with @, the
        // same form as the /files/ link built in the hash test.
        zip(new File(packages, "mPaaS@devicebind@1.0.0.zip"), "index.html", "<html>v1</html>");
        zip(new File(packages, "mPaaS@devicebind@0.9.0.zip"), "index.html", "<html>v0.9</html>");
        server = new StandInResourceServer(packages).start();
        // Set before the manager is built, and cleared in tearDown so the address does not carry
        // over to other test classes.
        System.setProperty("upcloud.server", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        ConnectionDelegate online = new ConnectionDelegate() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public boolean isWifi() {
                return true;
            }
        };
        manager = new UpResourceManager("9.3.0", tmp.newFolder("res").getAbsolutePath(), false,
                new UpOmsResDataSource(false), new UpResourceDatabase(context, "test-resource-" + System.nanoTime() + ".db"),
                new UpResourceFileDelegate(), new UpResourceTimeDelegate(), online,
                new UpDownloaderDelegate(context, null), new DirectScheduler());
    }

    @After
    public void tearDown() throws IOException {
        System.clearProperty("upcloud.server");
        // The property is cleared before the server stops, so no later code picks up an address
        // that no longer answers.
        server.stop();
    }

    private static void zip(File target, String entry, String content) throws IOException {
        // try-with-resources closes the stream, and closing writes the archive's central
        // directory; an archive left unclosed could not be read as a zip.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    /**
     * Keeps the first entry of filterByLatestVersion, or returns null if that list is empty. Given
     * 1.0.0 and 0.9.0, it picks 1.0.0.
     */
    private static UpResourceSelector latest() {
        return list -> {
            List<UpResourceInfo> latest = UpResourceHelper.filterByLatestVersion(list);
            return latest.isEmpty() ? null : latest.get(0);
        };
    }

    /**
     * Stores the most recent result. onPrompt resumes at once, so no prompt ever waits for a user
     * answer during a test.
     */
    private static UpResourceCallback into(AtomicReference<UpResourceResult<UpResourceInfo>> ref) {
        return new UpResourceCallback() {
            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                ref.set(result);
            }

            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                action.resume();
            }
        };
    }

    @Test
    public void getCommonResourceDownloadsChecksAndInstallsTheSelectedPackage() throws IOException {
        AtomicReference<UpResourceResult<UpResourceInfo>> result = new AtomicReference<>();
        // Nothing is installed yet, so the call returns null. The outcome of download, check and
        // install arrives through the callback instead.
        UpResourceInfo local = manager.getCommonResource(UpResourceType.MPAAS, "devicebind", latest(), into(result), null);

        assertNull(local);
        // The message is the result's string form, so a failing run shows what went wrong.
        assertTrue(String.valueOf(result.get()), result.get().isSuccessful());
        UpResourceInfo installed = manager.getLatestInstalledInfo(UpResourceType.MPAAS, "devicebind");
        assertEquals("1.0.0", installed.getVersion());
        assertEquals("<html>v1</html>", new String(Files.readAllBytes(new File(installed.getIndexPath()).toPath()), StandardCharsets.UTF_8));
        // both versions are known locally, only the selected one is installed
        assertEquals(2, manager.searchNormalResList(UpResourceType.MPAAS, "devicebind").size());
        // Both versions are known locally, but 0.9.0 was not chosen and is not active.
        assertFalse(manager.getResourceInfo(UpResourceType.MPAAS, "devicebind", "0.9.0").isActive());
        // the next call answers at once from what is installed
        assertEquals("1.0.0", manager.getCommonResource(UpResourceType.MPAAS, "devicebind", latest(), null, null).getVersion());
    }

    @Test
    public void packageWhoseMd5DiffersIsNotInstalled() {
        UpResourceInfo info = new UpResourceInfo();
        info.setType(UpResourceType.MPAAS.getText());
        info.setName("devicebind");
        info.setVersion("1.0.0");
        info.setLink(server.getBaseUrl() + "/files/mPaaS@devicebind@1.0.0.zip");
        // This hash differs from that of the zip the server sends, so the check fails after the
        // download.
        info.setHashStr("00000000000000000000000000000000");
        AtomicReference<UpResourceResult<UpResourceInfo>> result = new AtomicReference<>();

        // install still returns an object, but the failure comes through the callback as FAILURE
        // and no version is installed.
        assertNotNull(manager.install(info, into(result), null));

        assertEquals(UpResourceResult.ErrorCode.FAILURE, result.get().getErrorCode());
        assertNull(manager.getLatestInstalledInfo(UpResourceType.MPAAS, "devicebind"));
    }

    @Test
    public void listRequestsWithinTheIntervalUseTheCacheUnlessImmediate() {
        AtomicReference<UpResourceResult<List<UpResourceInfo>>> result = new AtomicReference<>();
        // Two calls that are not marked immediate, made within the interval, reach the server
        // once, and the second is answered from the cache with both versions. The call marked
        // immediate goes back to the server.
        manager.requestNormalResList(UpResourceType.MPAAS, "devicebind", result::set, false);
        manager.requestNormalResList(UpResourceType.MPAAS, "devicebind", result::set, false);
        assertEquals(1, server.getRequests().size());
        assertEquals(2, result.get().getExtraData().size());

        manager.requestNormalResList(UpResourceType.MPAAS, "devicebind", result::set, true);
        assertEquals(2, server.getRequests().size());
    }

    @Test
    public void unknownResourceAndUnreachableServerFail() throws IOException, InterruptedException {
        AtomicReference<UpResourceResult<List<UpResourceInfo>>> result = new AtomicReference<>();
        // The server is reachable but knows no resource by this name, so the list request fails.
        manager.requestNormalResList(UpResourceType.MPAAS, "nosuchres", result::set, true);
        assertEquals(UpResourceResult.ErrorCode.FAILURE, result.get().getErrorCode());

        // a port this test holds bound but not listening refuses every connection; a stopped server does not (its
        // accepting thread may still take one while it wakes up, and its freed port may go to another server)
        try (Socket refusing = new Socket()) {
            // Port 0 picks a free port. The socket is bound but never listens, and
            // try-with-resources frees the port when the test ends.
            refusing.bind(new InetSocketAddress("127.0.0.1", 0));
            System.setProperty("upcloud.server", "http://127.0.0.1:" + refusing.getLocalPort());
            AtomicReference<UpResourceResult<List<UpResourceInfo>>> unreachable = new AtomicReference<>();
            manager.requestNormalResList(UpResourceType.MPAAS, "devicebind", unreachable::set, true);
            // the data source retries on a timer thread before it gives up
            long deadline = System.currentTimeMillis() + 15000;
            // Polls every 50 ms for up to 15 seconds. If no result arrives by then, the assertion
            // below fails with a NullPointerException.
            while (unreachable.get() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(UpResourceResult.ErrorCode.FAILURE, unreachable.get().getErrorCode());
        }
    }

    @Test
    public void uninstallDeletesTheInstalledFiles() {
        AtomicReference<UpResourceResult<UpResourceInfo>> result = new AtomicReference<>();
        manager.getCommonResource(UpResourceType.MPAAS, "devicebind", latest(), into(result), null);
        UpResourceInfo installed = manager.getLatestInstalledInfo(UpResourceType.MPAAS, "devicebind");
        // The path is read before uninstalling, so the test can then check that the files are
        // gone.
        String path = installed.getPath();

        manager.uninstall(installed, into(result));

        assertTrue(result.get().isSuccessful());
        assertFalse(new File(path).exists());
        assertNull(manager.getLatestInstalledInfo(UpResourceType.MPAAS, "devicebind"));
    }

    @Test
    public void presetPackagesAreExtractedFromTheirManifest() throws IOException {
        File preset = tmp.newFolder("preset");
        // The preset package contains routes.json. After extraction, the installed path is a
        // directory that holds this entry.
        zip(new File(preset, "routes.zip"), "routes.json", "{}");
        Files.write(new File(preset, "presetResInfoList.json").toPath(),
                "[{\"name\":\"approutes\",\"type\":\"routes\",\"version\":\"2.0.0\",\"filename\":\"routes.zip\"}]".getBytes(StandardCharsets.UTF_8));
        AtomicReference<UpResourceResult<List<UpResourceInfo>>> result = new AtomicReference<>();

        manager.extractPresetResList(new LocalPresetFileLoader(new UpResourceFileDelegate(), preset.getAbsolutePath()), result::set);

        assertTrue(String.valueOf(result.get()), result.get().isSuccessful());
        UpResourceInfo info = manager.getLatestInstalledInfo(UpResourceType.ROUTES, "approutes");
        assertTrue(info.isPreset());
        assertTrue(new File(info.getPath(), "routes.json").exists());
    }

    @Test
    public void autoUpgradeInstallsTheNewerVersionOfAnInstalledResource() {
        AtomicReference<UpResourceResult<UpResourceInfo>> result = new AtomicReference<>();
        // Picks 0.9.0 on purpose, so an older version is installed. autoUpgradeLocalResources then
        // installs 1.0.0 from the server before it returns.
        manager.getCommonResource(UpResourceType.MPAAS, "devicebind", list -> {
            for (UpResourceInfo info : list) {
                if ("0.9.0".equals(info.getVersion())) {
                    return info;
                }
            }
            return null;
        }, into(result), null);
        assertEquals("0.9.0", manager.getLatestInstalledInfo(UpResourceType.MPAAS, "devicebind").getVersion());

        manager.autoUpgradeLocalResources();

        assertEquals("1.0.0", manager.getLatestInstalledInfo(UpResourceType.MPAAS, "devicebind").getVersion());
    }
}
