package com.galdarix.uhome.uplus;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** A plugin action called through the platform the H5 (Nebula) pages use, as job tests call it. */
final class NebulaCall {
    private NebulaCall() {
    }

    /**
     * The action's answer once it came (at most 10 s of {@link NewUser#idle}); an error answers its code as
     * "retCode", an action the plugins don't know "notImplemented"; null if none came.
     */
    static JSONObject call(String action, JSONObject args) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("test", action, args, null, new CallMethodCallBack() {
            @Override
            public void onSuccess(JSONObject content) {
                answer.set(content);
            }

            @Override
            public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                answer.set(new JSONObject(Collections.singletonMap("retCode", errorCode)));
            }

            @Override
            public void notImplemented() {
                answer.set(new JSONObject(Collections.singletonMap("retCode", "notImplemented")));
            }
        });
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            NewUser.idle(100);
        }
        return answer.get();
    }
}
