/*
 * Checks the permission plugin's queryPermissionForPlugin action through the Nebula helper. Given
 * page-level permission names, it answers, per name, whether the app holds the permission. A
 * request containing an unknown name is refused. Only CAMERA is granted on the Robolectric
 * application, so "camera" comes back granted and "location" does not.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueryPermissionActionTest {

    /**
     * A plain list suffices because both answers are asserted straight after the calls, so each
     * action must reply before callMethod returns.
     */
    private final List<String> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // Each entry is "retCode retData", which lets the assertions compare a whole reply as
            // one string.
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
    public void pageLearnsWhichPermissionsAreGrantedAndUnknownNamesAreRefused() throws Exception {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        // Robolectric denies permissions unless granted, so camera would otherwise read as not
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission plugin manager registers its actions when the plugins start.
        UpPermissionPluginManager.getInstance().init();
        CallMethodHelper nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);

        nebula.callMethod("m", "queryPermissionForPlugin",
                new JSONObject("{\"permissions\":[\"camera\",\"location\"]}"), null, callBack);
        nebula.callMethod("m", "queryPermissionForPlugin",
                new JSONObject("{\"permissions\":[\"teleport\"]}"), null, callBack);

        assertEquals(2, answers.size());
        // The reply keeps the request order and uses the page's lower-case names, not Android
        // permission strings.
        assertEquals("000000 [{\"name\":\"camera\",\"granted\":true},{\"name\":\"location\",\"granted\":false}]",
                answers.get(0));
        // The "teleport" request still reaches onSuccess, with retCode 000001. onError would have
        // produced an "error" entry instead.
        assertEquals("000001", answers.get(1).substring(0, 6));
    }
}
