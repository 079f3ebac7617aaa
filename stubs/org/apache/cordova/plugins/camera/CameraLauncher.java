// Stand-in for the camera Cordova plugin (org.apache.cordova.plugins.camera.CameraLauncher, served by no Maven
// registry): action "takePicture" starts the system camera, which writes a JPEG into the app's cache folder
// (through the app's FileProvider "<package>.fileProvider"); the page gets the file's path, or "cancelled".
package org.apache.cordova.plugins.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

import java.io.File;

public class CameraLauncher extends CordovaPlugin {

    private static final int TAKE_PICTURE = 0x31;
    private CallbackContext callbackContext;
    private File photo;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (!"takePicture".equals(action)) {
            return false;
        }
        this.callbackContext = callbackContext;
        Activity activity = cordova.getActivity();
        photo = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cordova.startActivityForResult(this, intent, TAKE_PICTURE);
        } catch (RuntimeException e) {
            callbackContext.error(e.getMessage());
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != TAKE_PICTURE || callbackContext == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && photo != null && photo.length() > 0) {
            callbackContext.success(photo.getAbsolutePath());
        } else {
            callbackContext.error("cancelled");
        }
        callbackContext = null;
    }
}
