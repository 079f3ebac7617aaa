/*
 * Subscribes the page to soft-keyboard changes. It checks the event name and the activity, then
 * registers itself under the event name. On the UI thread it hangs a layout listener on the decor
 * view through KeyBoardListenerHelper, which drops any earlier listener on that same view. On each
 * layout pass it compares the window height with the bottom of the visible rectangle, and it sends
 * an event only when the computed height differs from the last one sent.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.IProvider;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * addKeyboardSubscriptionForAction: watches the page's layout and sends the "eventName" event
 * with "isShow" and "keyboardHeight" (dp) each time the soft keyboard's height changes. The page's
 * cancelKeyboardSubscriptionForAction removes it; a new subscription replaces the old one.
 */
public class AddKeyboardListenerAction extends UpSystemPluginAction {

    public static final String ACTION = "addKeyboardSubscriptionForAction";

    private static final String KEY_EVENT_NAME = "eventName";

    /** Less than this share of the window covered is taken for bars, not a keyboard. */
    private static final int KEYBOARD_MIN_RATIO = 4;

    /**
     * Starts at -1 so the first layout pass always sends an event, even when the keyboard is
     * hidden and the height is 0.
     */
    private int lastHeight = -1;

    public AddKeyboardListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        String eventName = parseAndSetEventName(jsonObject);
        if (TextUtils.isEmpty(eventName)) {
            // Flutter and H5 pages each get the empty-argument error in their own result format.
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                invokeIllegalEmptyResultFlutter(KEY_EVENT_NAME, null);
            } else {
                invokeIllegalEmptyResultH5(KEY_EVENT_NAME, null);
            }
            return;
        }
        // Without an activity there is no decor view to watch, so the action answers failure
        // before subscribing.
        if (activity == null) {
            UpSystemLog.logger().error("AddKeyboardListenerAction activity is null");
            invokeFailureResult(null);
            return;
        }
        if (subscriberManager != null && subscriberManager.get() != null) {
            subscriberManager.get().subscribeEvent(eventName, this);
        }
        IProvider provider = UpSystemPluginManager.getInstance().getiProvider();
        // The view tree is read and the listener added on the UI thread. Success is answered only
        // after the listener is in place.
        activity.runOnUiThread(() -> {
            View decorView = provider.getDecorView(activity);
            ViewTreeObserver.OnGlobalLayoutListener listener = () -> onLayout(provider, activity, decorView);
            UpSystemPluginManager.getInstance().getKeyBoardListenerHelper().add(decorView, listener);
            invokeSuccessResult(null);
        });
    }

    private void onLayout(IProvider provider, Activity activity, View decorView) {
        Rect visible = provider.getRect(decorView);
        int windowHeight = decorView.getRootView().getHeight();
        int covered = windowHeight - visible.bottom;
        // Example: a window 2000 px high with a visible bottom of 1200 is covered by 800, which is
        // more than 2000/4 = 500, so the keyboard counts as shown with height 800. A 120 px bar
        // stays under 500 and counts as hidden. A window height of 0 always counts as hidden.
        boolean isShow = windowHeight > 0 && covered > windowHeight / KEYBOARD_MIN_RATIO;
        int height = isShow ? covered : 0;
        // Layout passes fire often, so a repeat of the last height is dropped.
        if (height == lastHeight) {
            return;
        }
        lastHeight = height;
        float density = provider.getDensity(activity);
        JSONObject data = new JSONObject();
        try {
            data.put("isShow", isShow);
            // Pixels become dp by dividing by the density: 800 / 2.75 rounds to 291. A density of
            // 0 or less sends raw pixels instead.
            data.put("keyboardHeight", density > 0 ? Math.round(height / density) : height);
        } catch (JSONException e) {
            // The event is still sent after a JSON error, carrying whichever fields were already
            // put.
            UpSystemLog.logger().error("AddKeyboardListenerAction data err:" + e.getMessage());
        }
        onChanged(createChangedData(getEventName(), data));
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
