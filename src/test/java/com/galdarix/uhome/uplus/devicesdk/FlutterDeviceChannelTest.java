/*
 * Sends two calls through the Flutter "device" channel the same way Dart code would, then checks
 * the answers. The test signs in, opens the Flutter page and binds a channel to that page engine's
 * Dart executor. It reads the fridge's attributes and then sends it a temperature command. Each
 * call answers through a callback, so invoke polls for that callback and turns its result into a
 * plain string that the asserts can compare.
 */
package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The fridge through the Flutter "device" channel of the app's Flutter page (the stand-in embedding hands a channel
 * message to the handler set on its name): its attributes read, and refrigeratorTargetTemp=5 comes back with the
 * stand-in's answer (a failure, not 210001 device missing).
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class FlutterDeviceChannelTest {

    @Test
    public void theFridgeReadsAndItsCommandComesBackFromTheStandIn() {
        DeviceSdk.signedInWithDevices();
        VirtualDomain.getInstance().goToPage("flutter://index.html");
        FlutterActivity page = (FlutterActivity) NewUser.next();
        // The channel name must be exactly "device", because a message reaches only the handler
        // that the page registered under that same name.
        MethodChannel device = new MethodChannel(page.getFlutterEngine().getDartExecutor(), "device");

        Map<String, Object> fridge = new HashMap<>();
        fridge.put("deviceId", DeviceSdk.FRIDGE);
        String read = invoke(device, "getDeviceAttributeById", fridge);
        // The command is built by copying the map that already holds deviceId, so both calls name
        // the same fridge. It then adds a list with one name/value map.
        Map<String, Object> command = new HashMap<>(fridge);
        Map<String, String> temp = new HashMap<>();
        temp.put("name", "refrigeratorTargetTemp");
        temp.put("value", "5");
        command.put("command", Collections.singletonList(temp));
        String executed = invoke(device, "executeOperation", command);

        assertTrue("the fridge's cloud session is connected", DeviceSdk.fridgeConnected());
        assertTrue(read, read.startsWith("success") && read.contains(DeviceSdk.FRIDGE));
        // The command's error code, 900000, must come back as the answer, and not a device-missing
        // code.
        assertEquals("error 900000", executed);
    }

    /**
     * Maps each callback to one string: "success <result>", "error <code>" or "not implemented".
     * If no callback fires in time, it returns "null".
     */
    private static String invoke(MethodChannel channel, String method, Object arguments) {
        AtomicReference<String> answer = new AtomicReference<>();
        channel.invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.set("success " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer.set("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                answer.set("not implemented");
            }
        });
        // Waits for at most 200 rounds of NewUser.idle(100). The loop stops as soon as a callback
        // has stored an answer, so a fast reply does not use the whole wait.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            NewUser.idle(100);
        }
        return String.valueOf(answer.get());
    }
}
