/*
 * Clears the shared BluetoothStatusManager state through its clean method and always answers with
 * a success result. No parameters are read, and no failure path exists in this action.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

public class CleanBleAction extends BluetoothBaseAction {

    public static final String ACTION = "cleanAction";

    public CleanBleAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);

        // Runs before the reply, and the reply does not depend on what clean did.
        BluetoothStatusManager.getInstance().clean();

        // Reports success unconditionally once clean returns.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
