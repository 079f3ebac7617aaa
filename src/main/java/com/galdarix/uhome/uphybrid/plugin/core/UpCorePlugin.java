/*
 * Cordova plugin that lets the H5 page close its native container: the closeH5ContainerView action
 * finishes the hosting activity.
 */
package com.galdarix.uhome.uphybrid.plugin.core;

import android.text.TextUtils;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * H5打开Native方法容器，如可以使用此容器，做统一的交互操作
 */
public class UpCorePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        /**
         * 删除H5容器使用
         */
        if (TextUtils.equals(action, "closeH5ContainerView")) {
            UpHybridLog.logger().info("UpCorePlugin.execute(): action = {}", action);
            // Skips finish when the activity is already finishing, so a repeated close request
            // does nothing more.
            if (!cordova.getActivity().isFinishing()) {
                cordova.getActivity().finish();
            }
        }


        // Returns true for every action, including unrecognized ones, so Cordova treats none as
        // unknown.
        return true;
    }

}
