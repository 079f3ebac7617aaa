/*
 * Takes a picture for the caller. After the camera permission check it creates an empty image
 * entry in the media store, gives its uri to the system camera as the place to write, and lets a
 * callback from the base action answer once the camera returns.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.action;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;

import org.json.JSONObject;

/**
 * openCameraForAlbumPlugin: takes a picture with the camera into the media store and answers its
 * path.
 */
public class UpOpenCameraAction extends AlbumBaseAction {

    public static final String ACTION_NAME = "openCameraForAlbumPlugin";

    public UpOpenCameraAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        // Without the permission the provider only starts the request, so this call answers "no
        // permission" and the caller must retry after the grant.
        if (!UpAlbumPluginManager.getInstance().getPermissionProvider()
                .checkPermissions(activity, new String[]{Manifest.permission.CAMERA})) {
            invokeFailure("no permission");
            return;
        }
        ContentValues values = new ContentValues();
        // The millisecond clock in the name keeps two shots apart unless they start in the same
        // millisecond.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert answers null when the media store refuses the entry, and the camera would then
        // have nowhere to write.
        if (output == null) {
            invokeFailure("no picture store");
            return;
        }
        UpAlbumPluginManager.getInstance().getAlbumNativeProvider().openCamera(activity, output, pathsCallback(activity));
    }
}
