/*
 * Handles the picture-picking call: it checks read storage permission, then starts the system
 * picker with a multiple flag and a callback built by the base action, which answers the caller
 * with the picked pictures.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.action;

import android.Manifest;
import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;

import org.json.JSONObject;

/**
 * imagePickerForAlbumPlugin: lets the user pick one picture, or several when multiple is true.
 */
public class UpImagePicker extends AlbumBaseAction {

    public static final String ACTION_NAME = "imagePickerForAlbumPlugin";

    public UpImagePicker(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        // The provider only starts the request for a missing permission and answers false at once,
        // so a first call without the grant fails and the caller must call again after the user
        // allows it.
        if (!UpAlbumPluginManager.getInstance().getPermissionProvider()
                .checkPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            invokeFailure("no permission");
            return;
        }
        boolean multiple = arguments != null && arguments.optBoolean("multiple");
        UpAlbumPluginManager.getInstance().getAlbumNativeProvider().pickImages(activity, multiple, pathsCallback(activity));
    }
}
