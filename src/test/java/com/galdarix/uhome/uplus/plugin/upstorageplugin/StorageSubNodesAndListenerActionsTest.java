/*
 * Checks the storage plugin's node listener and integer sub-node actions through the Flutter
 * helper. A MessageChannel set on the helper turns each pushed event into an "eventName action
 * key" string in events, while call replies go to answers. The test adds a listener on "room",
 * puts two child integers and lists the sub-nodes in descending order. It then removes the
 * listener, puts a third child and tries the remove again. events must show only changes made
 * while the listener was in place.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageSubNodesAndListenerActionsTest {

    private final List<String> answers = new ArrayList<>();

    /**
     * Holds the messages the plugin pushes on the channel, which arrive apart from the call
     * replies in answers.
     */
    private final List<String> events = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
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
    public void pageListsSubNodesAndHearsChangesUntilItRemovesItsListener() throws Exception {
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "pw");
        UpPluginStorageManager.getInstance().init();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        // Set before the listener is added, so every event the listener sends reaches this
        // channel.
        flutter.setMessageChannel(new com.galdarix.uhome.uplus.plugin.basecore.call.MessageChannel() {
            @Override
            public <Data> void sendMessage(Data out) {
                // The cast and the eventData lookup expect each message to be a JSONObject
                // carrying an eventData object with action and key.
                JSONObject event = (JSONObject) out;
                JSONObject data = event.optJSONObject("eventData");
                events.add(event.optString("eventName") + " " + data.optString("action") + " " + data.optString("key"));
            }
        });

        flutter.callMethod("m", "addNodeListenerForStorage",
                new JSONObject("{\"key\":\"room\",\"eventName\":\"roomChanged\"}"), null, callBack);
        // b=2 is written before a=7. The DESC listing must give 7 then 2, which rules out
        // descending key order, since that would put b (2) first.
        flutter.callMethod("m", "putIntegerValueForStorage", new JSONObject("{\"key\":\"room/b\",\"value\":2}"), null, callBack);
        flutter.callMethod("m", "putIntegerValueForStorage", new JSONObject("{\"key\":\"room/a\",\"value\":7}"), null, callBack);
        flutter.callMethod("m", "getIntegerSubNodesForStorage",
                new JSONObject("{\"key\":\"room\",\"orderType\":\"DESC\"}"), null, callBack);
        flutter.callMethod("m", "removeNodeListenerForStorage",
                new JSONObject("{\"key\":\"room\",\"eventName\":\"roomChanged\"}"), null, callBack);
        flutter.callMethod("m", "putIntegerValueForStorage", new JSONObject("{\"key\":\"room/c\",\"value\":1}"), null, callBack);
        flutter.callMethod("m", "removeNodeListenerForStorage",
                new JSONObject("{\"key\":\"room\",\"eventName\":\"roomChanged\"}"), null, callBack);

        // One reply per call, seven in all, including the second remove. The put of room/c is not
        // checked.
        assertEquals(7, answers.size());
        assertEquals("000000 ", answers.get(0));
        // substring(7) drops the six-character retCode and the space, leaving the JSON array of
        // nodes.
        JSONArray nodes = new JSONArray(answers.get(3).substring(7));
        assertEquals(2, nodes.length());
        assertEquals(7, nodes.getJSONObject(0).getInt("value"));
        assertEquals(2, nodes.getJSONObject(1).getInt("value"));
        // The first remove succeeds while the listener is still registered.
        assertEquals("000000 ", answers.get(4));
        // No listener is left to remove.
        assertEquals("000001", answers.get(6).substring(0, 6));
        // The first put also appends the parent node; the put after the remove is not heard.
        assertEquals("[roomChanged append room, roomChanged append room/b, roomChanged append room/a]",
                events.toString());
    }
}
