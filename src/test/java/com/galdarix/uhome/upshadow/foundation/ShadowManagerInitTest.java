package com.galdarix.uhome.upshadow.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Loading Shadow plugins rests on the manager's init: without the runtime config the app carries
 * (assets shadow/shadowConfig.json, not in the tree) the init fails, and until an init succeeds
 * no plugin is installed or loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ShadowManagerInitTest {

    @Test
    public void initFailsWithoutTheRuntimeConfigAndPluginsAreRefusedUntilInit() {
        ShadowManager manager = ShadowManager.Companion.getInstance();

        assertFalse(manager.initManager(RuntimeEnvironment.getApplication(), new ArrayList<>()));
        assertFalse(manager.isShadowInit());
        assertFalse(manager.loadPlugin("plugindemo11"));
        assertEquals("", manager.installPlugin(new File("plugindemo11.apk")));
    }
}
