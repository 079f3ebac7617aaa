package com.galdarix.uhome.upshadow.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Loading Shadow plugins rests on the manager's init: it copies the manager apk and the loader/runtime zip that the
 * app's assets/shadow/shadowConfig.json names (the build makes stand-ins of both) into the app's files, checked by
 * their MD5s; until an init succeeds no plugin is installed or loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ShadowManagerInitTest {

    @Test
    public void pluginsAreRefusedUntilTheInitHasCopiedTheConfiguredManagerAndRuntime() {
        ShadowManager manager = ShadowManager.Companion.getInstance();
        assertFalse(manager.loadPlugin("plugindemo11"));
        assertEquals("", manager.installPlugin(new File("plugindemo11.apk")));

        assertTrue(manager.initManager(RuntimeEnvironment.getApplication(), new ArrayList<>()));
        assertTrue(manager.isShadowInit());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "upshadowmanager-release.apk").isFile());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "runtime_loader-release.zip").isFile());
    }
}
