package com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galdarix.uhome.vdn.VirtualDomain;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A flutter:// page opens in the container, whose engine carries the page and answers Dart's calls. */
@RunWith(RobolectricTestRunner.class)
public class MultiEnginesContainerTest {

    private FlutterEngine engine;

    @Before
    public void setUp() throws Exception {
        Field field = VirtualDomain.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Nulling the static instance makes initialize below run against this test's application
        // rather than reuse an instance left by an earlier test.
        field.set(null, null);
        VirtualDomain.initialize(RuntimeEnvironment.getApplication());
        HashMap<String, String> params = new HashMap<>();
        // The params map travels as a Serializable extra; the assert below shows the container
        // flattens it into the entrypoint arguments after the url.
        params.put("deviceId", "7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiEnginesContainer.class)
                .putExtra("url", "flutter://device/detail")
                .putExtra("params", params);
        MultiEnginesContainer container =
                Robolectric.buildActivity(MultiEnginesContainer.class, intent).setup().get();
        engine = container.getFlutterEngine();
    }

    @Test
    public void pageUrlAndParamsReachTheEngineAndPluginsAnswerThroughIt() {
        // Entrypoint arguments are the url followed by each key and its value, so deviceId 7 gives
        // [url, "deviceId", "7"].
        assertEquals(java.util.Arrays.asList("flutter://device/detail", "deviceId", "7"),
                engine.getDartExecutor().getEntrypointArgs());

        // The multi_engines_vdn plugin answers getPlatformVersion with a string starting "Android
        // ", which shows that plugins registered on this engine reply through it.
        List<Object> answers = call("multi_engines_vdn", "getPlatformVersion", null);
        assertTrue(String.valueOf(answers.get(0)).startsWith("Android "));
    }

    @Test
    public void containerChannelRejectsBadArgumentsAndUnknownMethods() {
        // goToPage needs a map; a string argument is answered through error with code 000001.
        assertEquals("000001", call("multiple-flutters", "goToPage", "not a map").get(0));
        // reload is not a method of this channel, so the call reaches notImplemented.
        assertEquals("notImplemented", call("multiple-flutters", "reload", null).get(0));
    }

    @Test
    public void systemBackChannelAnswersAllowAndDisallow() {
        String back = "com.galdarix.uhome.uplus.back.methodChannelName";
        // Both calls answer success with null, so each list holds one null element; singletonList
        // accepts a null entry.
        assertEquals(java.util.Collections.singletonList(null), call(back, "disallowSystemBack", null));
        assertEquals(java.util.Collections.singletonList(null), call(back, "allowSystemBack", null));
    }

    /** Calls as Dart would; the list holds the value, the error code or "notImplemented". */
    private List<Object> call(String channel, String method, Object arguments) {
        List<Object> answers = new ArrayList<>();
        // invokeMethod replies through exactly one of the three callbacks, and each callback
        // appends one entry.
        new MethodChannel(engine.getDartExecutor(), channel).invokeMethod(method, arguments,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answers.add(errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        return answers;
    }
}
