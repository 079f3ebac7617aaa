package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.plugin.infraredplugin.UpInfraredPluginManager;

import android.content.Intent;

import com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn.MultiEnginesContainer;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A flutter:// page's plugin channel runs the plugin action named by the method and answers its result. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginCallTest {

    private FlutterEngine engine;

    @Before
    public void setUp() {
        // Both are initialised before the container is built, so the engine's plugins find them
        // ready.
        UpInfraredPluginManager.getInstance().init(RuntimeEnvironment.getApplication());
        VirtualDomain.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiEnginesContainer.class)
                .putExtra("url", "flutter://device/detail");
        engine = Robolectric.buildActivity(MultiEnginesContainer.class, intent).setup().get().getFlutterEngine();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void registeredActionAnswersTheMethodCall() {
        // The list is read as soon as call returns, so this relies on the reply arriving during
        // invokeMethod.
        Object answer = call("isSupportInfraredAction").get(0);
        Map<String, Object> result = (Map<String, Object>) answer;
        assertEquals("000000", result.get("retCode"));
        // A Map answer means the action ran and replied through success; retData false is what the
        // infrared check returns in this environment.
        assertEquals(false, result.get("retData"));
    }

    @Test
    public void methodWithoutActionIsNotImplemented() {
        // A method with no registered action reaches notImplemented rather than error, so the list
        // holds that word.
        assertEquals("notImplemented", call("noSuchAction").get(0));
    }

    private List<Object> call(String method) {
        List<Object> answers = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor(), "aliyunoss").invokeMethod(method, null,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        // Only the error code is kept; the message and details are dropped, so the
                        // tests compare codes alone.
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
