/*
 * Calls the fabric plugin manager's init, then checks that PluginActionManager knows the nine
 * fabric action names and can hand back a creator for createFabric.
 */
package com.galdarix.uhome.fabricengineplugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starting the fabric plugin (as UpPluginsInit does) registers its actions by name, so the
 * containers can create fabrics and run commands on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpPluginFabricManagerTest {

    @Test
    public void initRegistersTheFabricActions() {
        // The plain Application set in @Config keeps the app's own Application class from
        // starting, so the test sees what this init registers.
        UpPluginFabricManager.getInstance().init();

        Set<String> names = PluginActionManager.getInstance().getActionNameSet();
        for (String name : Arrays.asList("createFabric", "getDevicesByFabricName", "getDeviceInFabricById",
                "destroyByFabricName", "queryFabricStateByFabricName", "subscribeFabricStateByFabricName",
                "unsubscribeFabricStateByFabricName", "executeCommandByFabricName", "executeCommandsByFabricName")) {
            // The name is the assertion message, so a failure says which action is missing.
            assertTrue(name, names.contains(name));
        }
        assertNotNull(PluginActionManager.getInstance().getActionCreatorWithName("createFabric"));
    }
}
