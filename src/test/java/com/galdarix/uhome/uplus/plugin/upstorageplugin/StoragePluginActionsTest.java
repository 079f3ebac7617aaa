/*
 * Checks the storage plugin's putStringValueForStorage and getStringValueForStorage actions
 * through the Nebula helper. UpStorageInjection is first initialised with the application and a
 * fixed string, and then the plugin manager is started. A value written under "page/city" is read
 * back by a later call, and a put without a key is refused.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoragePluginActionsTest {

    private final List<String> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // A put answers with retData rendering as empty, giving "000000 ". A get renders the
            // stored string after the space.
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
    public void pageStoresAndReadsAValueAndIsRefusedWithoutAKey() throws Exception {
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "pw");
        // The storage plugin manager registers its actions when the plugins start.
        UpPluginStorageManager.getInstance().init();
        CallMethodHelper nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);

        nebula.callMethod("m", "putStringValueForStorage",
                new JSONObject("{\"key\":\"page/city\",\"value\":\"Qingdao\"}"), null, callBack);
        nebula.callMethod("m", "getStringValueForStorage", new JSONObject("{\"key\":\"page/city\"}"), null, callBack);
        // No key field: answered through onSuccess with retCode 900003, so the refusal lands in
        // answers like the other replies.
        nebula.callMethod("m", "putStringValueForStorage", new JSONObject("{\"value\":\"x\"}"), null, callBack);

        // Three answers in call order, available as soon as the calls return. The get follows the
        // put, so it reads the value just written.
        assertEquals(3, answers.size());
        assertEquals("000000 ", answers.get(0));
        assertEquals("000000 Qingdao", answers.get(1));
        assertEquals("900003", answers.get(2).substring(0, 6));
    }
}
