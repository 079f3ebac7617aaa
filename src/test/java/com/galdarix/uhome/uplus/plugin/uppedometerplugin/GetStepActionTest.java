/*
 * Checks that the pedometer plugin's getStepCountForPedometer action, called through the Flutter
 * helper, returns the step count saved through StepHelper. StepInjection is initialised with the
 * application before the count is saved, and the plugin manager's optInit runs before the call.
 */
package com.galdarix.uhome.uplus.plugin.uppedometerplugin;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.step.StepInjection;
import com.galdarix.uhome.uplus.step.presentation.StepHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetStepActionTest {

    @Test
    public void pageGetsTodaysSavedStepCount() {
        // Plain list checked right after callMethod: the test needs the answer delivered before
        // callMethod returns.
        List<JSONObject> answers = new ArrayList<>();
        StepInjection.initialize(RuntimeEnvironment.getApplication());
        // The step counter saves the count of the day as it goes.
        StepHelper.saveCurrentStep(4321);
        // The pedometer plugin manager registers its action when the plugins start.
        UpPedometerPluginManager.getInstance().optInit();

        CallMethodHelper.getCallMethod(PluginPlatform.Flutter).callMethod("m", "getStepCountForPedometer",
                new JSONObject(), null, new CallMethodCallBack() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        answers.add(content);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                        // Both error paths throw, so any outcome other than onSuccess fails the
                        // test at the call itself.
                        throw new AssertionError(errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        throw new AssertionError("notImplemented");
                    }
                });

        assertEquals(1, answers.size());
        assertEquals("000000", answers.get(0).optString("retCode"));
        // retData is an object whose step field must equal the 4321 saved above.
        assertEquals(4321, answers.get(0).optJSONObject("retData").optInt("step"));
    }
}
