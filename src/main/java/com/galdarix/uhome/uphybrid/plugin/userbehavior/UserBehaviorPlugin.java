/*
 * Connects behavior collection to a Cordova WebView. Page-finished messages produce exit and enter
 * records, and the "onALabelClick" action produces click records. Each record goes to one shared
 * Uploader, which sends it on its own thread. initialize must run before any message or action,
 * because it creates the builder from the proxy held in UserBehaviorPluginConfig. If the proxy is
 * missing, this is logged and records carry an empty user id and phone. onDestroy sends a last
 * page-finished message so the page on screen is reported as exited.
 */
package com.galdarix.uhome.uphybrid.plugin.userbehavior;

import android.content.Context;
import android.webkit.WebView;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class UserBehaviorPlugin extends CordovaPlugin implements UplusPlugin {

    /**
     * Message id for a finished page load, passed to onMessage.
     */
    private static final String MSG_PAGE_FINISHED = "onPageFinished";
    /**
     * When the blank page finishes loading, it produces no records.
     */
    private static final String CORDOVA_BLANK_DATA = "about:blank";

    private UserBehaviorBuilder userBehaviorBuilder;
    /**
     * Uses the default server address unless it is changed through setServerAddress.
     */
    private Uploader uploader = new Uploader();

    public UserBehaviorPlugin() {
    }

    /**
     * UpHybrid's USER_BEHAVIOR feature: the proxy comes from UserBehaviorPluginConfig, so the context is not kept.
     */
    public UserBehaviorPlugin(Context context) {
    }

    /**
     * The feature offers no controls of its own: the plugin stands as its manager.
     */
    @Override
    public Object getManager() {
        return this;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        LOG.logger().info("UserBehaviorPlugin.initialize() called with : cordova = [{}], webView = [{}]", cordova, webView);

        UserBehaviorProxy proxy = UserBehaviorPluginConfig.instance().getUserBehaviorProxy();
        if (proxy == null) {
            LOG.logger().error("Missing UserBehaviorProxy. Please set proxy before the Activity starts.");
        }
        // Casts the Cordova view to an Android WebView, so the engine's view has to be one.
        userBehaviorBuilder = new UserBehaviorBuilder(cordova.getActivity(), (WebView) webView.getView(), proxy);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the plugin's inherited Cordova webView. Because data is null, the current URL
        // usually matches the cached one, which gives a single exit record with an empty
        // targeturl.
        String url = webView.getUrl();
        if (url != null && !"".equals(url)) {
            onMessage(MSG_PAGE_FINISHED, null);
        }
    }


    @Override
    public Object onMessage(String id, Object data) {
        LOG.logger().info("UserBehaviorPlugin.onMessage() called with : message = [{}], data = [{}]", id, data);

        // isValidData accepts null, any value that is not a String, and any string except
        // about:blank.
        if (isValidData(data) && MSG_PAGE_FINISHED.equals(id)) {
            List<UserBehavior> userBehaviorList = userBehaviorBuilder.getUserBehaviorsWhenJumpPage();
            // Sends each record separately and in list order, so an enter record is handed to the
            // uploader before its matching exit record.
            if (userBehaviorList != null && userBehaviorList.size() > 0) {
                for (int i = 0; i < userBehaviorList.size(); i++) {
                    uploader.uploadUserBehavior(userBehaviorList.get(i));
                }
            }
        }

        return null;
    }

    private boolean isValidData(Object data) {
        return data == null || !(data instanceof String) || !((String) data).equals(CORDOVA_BLANK_DATA);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {

        boolean handled = true;

        if ("onALabelClick".equals(action)) {
            // optString returns "" when the argument is missing.
            final String x = args.optString(0);
            final String y = args.optString(1);
            // The builder reads the WebView title and URL, which the WebView allows only on the UI
            // thread.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserBehavior behavior = userBehaviorBuilder.getUserBehaviorWhenClickHyperlink(x, y);
                    uploader.uploadUserBehavior(behavior);
                }
            });
        } else {
            // Returning false tells Cordova the action is not handled here.
            handled = false;
        }

        return handled;
    }
}
