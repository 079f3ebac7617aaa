/*
 * Tests the batch command action against a device center that knows no device. The run helper
 * starts the action and idles the main looper until the result callback is called. The tests
 * expect an empty batch to succeed and a batch naming a missing device to fail the whole batch.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commands sent to several devices at once. */
@RunWith(RobolectricTestRunner.class)
public class LogicBatchOperateActionTest {

    /** A device center that knows no device. */
    private final UpDeviceCenter emptyCenter = (UpDeviceCenter) Proxy.newProxyInstance(
            UpDeviceCenter.class.getClassLoader(), new Class<?>[]{UpDeviceCenter.class},
            (proxy, method, args) -> null);

    /**
     * The result is captured through an AtomicReference. The helper idles the main looper and
     * sleeps 10 ms for at most 500 rounds (about 5 s), and it returns null if the action never
     * answered.
     */
    private UpDevicePluginResult<String> run(Map<String, List<Command>> commands) throws Exception {
        AtomicReference<UpDevicePluginResult<String>> result = new AtomicReference<>();
        new LogicBatchOperateAction(emptyCenter, commands).execute(result::set);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void anEmptyBatchStillAnswers() throws Exception {
        // With no device in the map, the action must still call back, and with the success code.
        UpDevicePluginResult<String> result = run(new HashMap<>());

        assertNotNull("no result reached the caller", result);
        assertEquals("000000", result.getRetCode());
    }

    @Test
    public void aDeviceThatIsNotThereFailsTheBatch() throws Exception {
        Map<String, List<Command>> commands = new HashMap<>();
        // One device with one command; the center answers null for every lookup, so the device is
        // not found.
        commands.put("dev-1", Collections.singletonList(new Command("onOffStatus", "true")));

        UpDevicePluginResult<String> result = run(commands);

        assertNotNull("no result reached the caller", result);
        // A single missing device turns the batch's answer into 900000.
        assertEquals("900000", result.getRetCode());
    }
}
