package com.galdarix.uhome.upconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Function toggles: merged into memory as saved; storage keeps the last saved set for the next start. The global
 * values come from the app's upconfig.json (its AES IV is left empty there).
 */
@RunWith(RobolectricTestRunner.class)
public class UpConfigManagerTest {

    @Test
    public void savedTogglesAreReadAndComeBackFromStorage() {
        UpConfigManager manager = UpConfigManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());

        manager.saveFunctionToggle("{\"grayMode\":{\"enable\":true},\"limit\":3}");
        manager.saveFunctionToggle("{\"limit\":5}");
        assertTrue(manager.optBooleanFunctionToggle("grayMode", "enable", false));
        assertEquals(5, manager.optFunctionToggle("limit"));

        UpConfigConstants.functionToggleMap.clear();
        manager.loadFunctionToggle();
        assertEquals(5, manager.optFunctionToggle("limit"));
        assertFalse(manager.optBooleanFunctionToggle("grayMode", "enable", false));

        manager.saveFunctionToggle("{broken");
        assertEquals(5, manager.optFunctionToggle("limit"));
        assertEquals("", manager.optGlobalValue("aesIV"));
    }
}
