/*
 * Checks that the Nebula call helper routes an action name to the action registered for it and
 * reports unknown names as not implemented. The callback turns each outcome into one string in
 * answers (the retCode on success, "error <code>" on an error, or "notImplemented"), so order and
 * content of replies compare as one list. It also builds the registered action for Flutter to show
 * the creator tags the action with the platform it is given.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.infraredplugin.UpInfraredPluginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginCallDispatchTest {

    private final List<String> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // Only retCode is recorded, so a failure answered through onSuccess appears as its
            // bare code, as 000001 does below.
            answers.add(content.optString("retCode"));
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            answers.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    };

    @Test
    public void registeredActionIsBuiltForThePageAndAnswersItsCode() throws Exception {
        // The infrared plugin manager registers its actions by class name when the plugins start.
        UpInfraredPluginManager.getInstance().init(RuntimeEnvironment.getApplication());

        CallMethodHelper nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);
        // No hertz and no pattern: the action's parameter failure.
        nebula.callMethod("m", "sendInfraredCommandAction", new JSONObject(), null, callBack);
        nebula.callMethod("m", "noSuchAction", new JSONObject(), null, callBack);

        // Two entries right after the calls mean each call answered exactly once, before
        // callMethod returned.
        assertEquals(2, answers.size());
        assertEquals("000001", answers.get(0));
        assertEquals("notImplemented", answers.get(1));
        // The same creator serves every platform; asking it for Flutter must give an action tagged
        // Flutter, not Nebula.
        UpPluginAction flutterAction = PluginActionManager.getInstance()
                .getActionCreatorWithName("sendInfraredCommandAction").create(PluginPlatform.Flutter);
        assertEquals(PluginPlatform.Flutter, flutterAction.getPluginPlatform());
    }
}
