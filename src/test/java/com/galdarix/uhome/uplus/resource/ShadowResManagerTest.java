/*
 * Tests InternalShadowResManager on plugin (shadow) packages listed in a preset manifest inside a
 * temporary folder. The manager is built with a connection delegate that reports no network, a
 * scheduler that runs work in place and a database file new to each test. A stubbed
 * ShadowPluginHandler copies each package it receives into a plugins folder and records its name,
 * so the tests can see which manifest entries reached installation. The Loader keeps its "was
 * preset" mark in a field, so each test can check whether a run marked the preset directory.
 */
package com.galdarix.uhome.uplus.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.database.impl.UpResourceDatabase;
import com.galdarix.uhome.uplus.resource.delegate.download.impl.UpDownloaderDelegate;
import com.galdarix.uhome.uplus.resource.delegate.handler.ShadowPluginHandler;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceFileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceTimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.preset.LocalPresetFileLoader;
import com.galdarix.uhome.uplus.resource.preset.ShadowPresetFileLoader;
import com.galdarix.uhome.uplus.resource.source.oms.ShadowOmsResDataSource;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Presetting the plugin (shadow) packages the app carries: copied out, installed by the plugin handler, recorded. */
@RunWith(RobolectricTestRunner.class)
public class ShadowResManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private InternalShadowResManager manager;
    private File preset;
    private File plugins;
    private final List<String> handed = new ArrayList<>();

    /**
     * Trampoline schedulers run each task on the calling thread, so the extraction callback has
     * already run when extractPresetShadowResList returns, and the asserts can follow it directly.
     */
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

    /** A preset directory that remembers whether it was preset, as the asset loader does. */
    private static class Loader extends LocalPresetFileLoader implements ShadowPresetFileLoader {
        /**
         * False for each new Loader until markHadPreset sets it, so the tests can tell whether the
         * manager marked the preset directory.
         */
        boolean marked;

        Loader(File dir) {
            // Both the manifest and the package files are written into this directory, and the
            // base loader is given its absolute path.
            super(new UpResourceFileDelegate(), dir.getAbsolutePath());
        }

        @Override
        public boolean wasPreset() {
            return marked;
        }

        @Override
        public void markHadPreset() {
            marked = true;
        }
    }

    @Before
    public void setUp() throws IOException {
        preset = tmp.newFolder("preset");
        plugins = tmp.newFolder("plugins");
        Context context = RuntimeEnvironment.getApplication();
        // Reports no connection and no Wi-Fi, so these tests work only from the preset files.
        ConnectionDelegate offline = new ConnectionDelegate() {
            @Override
            public boolean isAvailable() {
                return false;
            }

            @Override
            public boolean isWifi() {
                return false;
            }
        };
        // The nanoTime suffix gives each test its own database file, so records from one test
        // never turn up in another.
        manager = new InternalShadowResManager("9.3.0", tmp.newFolder("res").getAbsolutePath(), false,
                new ShadowOmsResDataSource(false), new UpResourceDatabase(context, "test-shadow-" + System.nanoTime() + ".db"),
                new UpResourceFileDelegate(), new UpResourceTimeDelegate(), offline,
                new UpDownloaderDelegate(context, null), new DirectScheduler());
        manager.setShadowPluginHandler(new ShadowPluginHandler() {
            @Override
            public void deleteUnconnectedResources(List<UpResourceInfo> res) {
            }

            @Override
            public void deleteDBResourceByVersion(UpResourceInfo res) {
            }

            @Override
            public String installPlugin(String from, UpResourceInfo info) {
                // The name-version.zip target is the path handed back to the manager, and the
                // first test expects exactly this path as the installed path.
                File target = new File(plugins, info.getName() + "-" + info.getVersion() + ".zip");
                try {
                    Files.copy(new File(from).toPath(), target.toPath());
                } catch (IOException e) {
                    // A failed copy returns null. The name is added to handed only after a
                    // successful copy, so any failed install leaves handed empty.
                    return null;
                }
                handed.add(info.getName());
                return target.getAbsolutePath();
            }

            @Override
            public boolean isPluginLoaded(String packageName, String path) {
                return false;
            }

            @Override
            public boolean deleteAllPlugin() {
                return true;
            }
        });
    }

    private void manifest(String json) throws IOException {
        Files.write(new File(preset, "presetResInfoList.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void presetPluginIsInstalledByThePluginHandlerAndRecorded() throws IOException {
        Files.write(new File(preset, "scene.zip").toPath(), "plugin".getBytes(StandardCharsets.UTF_8));
        // The manifest has one shadow entry and one routes entry whose file was never written.
        // Only the shadow entry reaches the handler and the success list, which has size 1, and
        // the run still reports success.
        manifest("[{\"name\":\"scene\",\"type\":\"shadow\",\"version\":\"1.2.0\",\"filename\":\"scene.zip\"},"
                + "{\"name\":\"approutes\",\"type\":\"routes\",\"version\":\"2.0.0\",\"filename\":\"routes.zip\"}]");
        Loader loader = new Loader(preset);
        List<UpResourceInfo> succeeded = new ArrayList<>();
        // One-element arrays let the lambdas write results back to the test.
        boolean[] outcome = new boolean[1];

        manager.extractPresetShadowResList(loader, (success, infoList, failed) -> {
            outcome[0] = success;
            succeeded.addAll(infoList);
        });

        assertTrue(outcome[0]);
        assertEquals(1, succeeded.size());
        assertEquals("[scene]", handed.toString());
        UpResourceInfo installed = manager.getLatestInstalledShadowInfo("scene");
        assertEquals("1.2.0", installed.getVersion());
        assertEquals(new File(plugins, "scene-1.2.0.zip").getAbsolutePath(), installed.getPath());
        assertTrue(installed.isPreset());
        // The preset is marked only after a run that succeeds. The failing test checks that it
        // stays unmarked.
        assertTrue(loader.marked);
    }

    @Test
    public void failedPluginInstallLeavesNothingInstalledAndThePresetUnmarked() throws IOException {
        // The manifest names missing.zip, which does not exist. Whether the manager stops before
        // calling the handler or the handler's copy fails, nothing reaches handed.
        manifest("[{\"name\":\"scene\",\"type\":\"shadow\",\"version\":\"1.2.0\",\"filename\":\"missing.zip\"}]");
        Loader loader = new Loader(preset);
        // Starts as true, so the false asserted below can only come from the callback.
        boolean[] outcome = {true};

        manager.extractPresetShadowResList(loader, (success, infoList, failed) -> outcome[0] = success);

        assertFalse(outcome[0]);
        assertTrue(handed.isEmpty());
        assertTrue(manager.getLatestInstalledShadowList(null).isEmpty());
        assertFalse(loader.marked);
    }

    @Test
    public void onlyABlockingPresetAsksForTheBlockingStart() throws IOException {
        // resRules is a JSON string nested inside the manifest's JSON, which is why its quotes are
        // escaped twice. With blockingMode true the check returns true, and the same entry without
        // resRules returns false.
        manifest("[{\"name\":\"scene\",\"type\":\"shadow\",\"version\":\"1.2.0\",\"filename\":\"scene.zip\","
                + "\"resRules\":\"{\\\"blockingMode\\\":true}\"}]");

        // No scene.zip exists in this test, so the answer depends on the manifest entry alone.
        // Each check uses a new, unmarked Loader.
        assertTrue(manager.hasValidBlockShadowResInfo(new Loader(preset)));

        manifest("[{\"name\":\"scene\",\"type\":\"shadow\",\"version\":\"1.2.0\",\"filename\":\"scene.zip\"}]");
        assertFalse(manager.hasValidBlockShadowResInfo(new Loader(preset)));
    }
}
