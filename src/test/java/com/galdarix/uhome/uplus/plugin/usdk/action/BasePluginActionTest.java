/*
 * Builds an anonymous BasePluginAction whose two-argument execute throws a NullPointerException
 * that has no message. The test calls the three-argument execute with empty args and checks that
 * the callback still received a result with retCode 000001.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The failure result of a uSDK action whose work throws. */
@RunWith(RobolectricTestRunner.class)
public class BasePluginActionTest {

    @Test
    public void anErrorWithoutAMessageStillAnswersTheCaller() {
        BasePluginAction action = new BasePluginAction(PluginPlatform.Flutter) {
            @Override
            public void execute(String action, JSONObject args) {
                // With null as the fallback, optString returns null for the absent key.
                // requireNonNull(null) then throws a NullPointerException whose message is null.
                Objects.requireNonNull(args.optString(DEVICE_ID, null));
            }

            @Override
            public String getAction() {
                return "getDeviceInfo";
            }
        };
        AtomicReference<JSONObject> result = new AtomicReference<>();
        // The callback simply stores the one result it receives.
        action.setCallback(result::set);

        // The three-argument execute is called, not the overridden one; the failure thrown by the
        // override is expected to come back as a result.
        action.execute("getDeviceInfo", new JSONObject(), null);

        // The message shown here names the failure if no result arrived at all.
        assertNotNull("no result reached the caller", result.get());
        assertEquals("000001", result.get().optString("retCode"));
    }
}
