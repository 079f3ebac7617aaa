/*
 * Checks querySystemPermissionForPlugin through the Nebula helper, with an activity passed in.
 * Before the calls, the app context, config manager, permission manager and plugin manager are
 * initialised in that order. With CAMERA granted on the shadow application, the camera/location
 * request yields a per-name granted list. A request with no permissions field is refused.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uppermission.PermissionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page asks the system which permission groups are granted, through the permission plugin; the
 * permission manager has its doc config from the app's upconfig.json ("Permissions") and answers.
 */
@RunWith(RobolectricTestRunner.class)
public class QuerySystemPermissionActionTest {

    private final List<String> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // "retCode retData" per reply, so a refusal delivered through onSuccess can be told
            // apart by its first six characters.
            answers.add(content.optString("retCode") + " " + content.opt("retData"));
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
    public void managersAnswerReachesThePageAndEmptyRequestsAreRefused() throws Exception {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        UpConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
        PermissionManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        UpPermissionPluginManager.getInstance().init();
        // The grant comes after the managers are initialised, yet camera still reads as granted,
        // so the check is made when the query runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // setup() creates, starts and resumes the activity. The activity is passed as the call's
        // context argument, whereas QueryPermissionActionTest passes null.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallMethodHelper nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);

        nebula.callMethod("m", "querySystemPermissionForPlugin",
                new JSONObject("{\"permissions\":[\"camera\",\"location\"]}"), activity, callBack);
        // Empty JSONObject: no permissions array at all.
        nebula.callMethod("m", "querySystemPermissionForPlugin", new JSONObject(), activity, callBack);

        // Both answers are present immediately after the calls, so the action replies before
        // callMethod returns.
        assertEquals(2, answers.size());
        assertEquals("000000 [{\"name\":\"camera\",\"granted\":true},{\"name\":\"location\",\"granted\":false}]",
                answers.get(0));
        // The empty request is answered through onSuccess with retCode 000001, not through
        // onError.
        assertEquals("000001", answers.get(1).substring(0, 6));
    }
}
