/*
 * Initialises the app context and the system plugin manager, then calls the actions through the
 * Flutter helper with a resumed activity. Replies are collected in call order, and the message
 * channel collects pushed keyboard events. Layout passes are dispatched by hand on the decor
 * view's ViewTreeObserver, once while subscribed and once after cancelling.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A Flutter page's system plugin calls: clipboard, window flags, keyboard events, bad arguments. */
@RunWith(RobolectricTestRunner.class)
public class SystemPluginActionsTest {

    private final List<JSONObject> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // The whole reply is kept so that retCode and retData can both be checked.
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            // The refused app-install check must still arrive through onSuccess; reaching onError
            // fails the test.
            throw new AssertionError(errorCode);
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("notImplemented");
        }
    };

    @Test
    public void pageUsesClipboardWindowAndKeyboardThroughThePlugin() throws Exception {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        UpSystemPluginManager.getInstance().init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        List<Object> events = new ArrayList<>();
        // events::add serves as the channel, storing each pushed event as it is sent.
        flutter.setMessageChannel(events::add);

        flutter.callMethod("m", "setClipboardForAction", new JSONObject().put("value", "hello"), activity, callBack);
        flutter.callMethod("m", "getClipboardForAction", new JSONObject(), activity, callBack);
        flutter.callMethod("m", "setScreenSecureForAction", new JSONObject().put("isSecure", true), activity, callBack);
        // No arguments: answered with retCode 900003, still through onSuccess.
        flutter.callMethod("m", "checkAppInstallForSystem", new JSONObject(), activity, callBack);
        flutter.callMethod("m", "addKeyboardSubscriptionForAction", new JSONObject().put("eventName", "kb"), activity, callBack);
        // Fires the global-layout listeners, including the one added by the subscription, which
        // sends one keyboard event on the channel.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        flutter.callMethod("m", "cancelKeyboardSubscriptionForAction", new JSONObject().put("eventName", "kb"), activity, callBack);
        // The same pass after the cancel must push nothing, which shows the cancel removed the
        // listener.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();

        // Six replies: the two layout dispatches are not calls and add none.
        assertEquals(6, answers.size());
        assertEquals("000000", answers.get(0).getString("retCode"));
        assertEquals("hello", answers.get(1).getJSONObject("retData").getString("value"));
        // FLAG_SECURE on the activity's window shows that setScreenSecure acted on the activity
        // passed in.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("900003", answers.get(3).getString("retCode"));
        assertEquals("000000", answers.get(4).getString("retCode"));
        // One keyboard state while subscribed, none after the cancel.
        assertEquals(1, events.size());
        JSONObject event = (JSONObject) events.get(0);
        assertEquals("kb", event.getString("eventName"));
        // The layout pass reports the keyboard hidden.
        assertEquals(false, event.getJSONObject("eventData").getBoolean("isShow"));
    }
}
