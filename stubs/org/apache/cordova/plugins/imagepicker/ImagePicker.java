// Stand-in for the image-picker Cordova plugin (org.apache.cordova.plugins.imagepicker.ImagePicker, served by no
// Maven registry): action "getPictures" opens the system picker for images (several when args[0].maximumImagesCount
// is over 1) and answers the chosen content URIs; an empty list when the user backs out.
package org.apache.cordova.plugins.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImagePicker extends CordovaPlugin {

    private static final int PICK = 0x32;
    private CallbackContext callbackContext;
    private int max = 1;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (!"getPictures".equals(action)) {
            return false;
        }
        this.callbackContext = callbackContext;
        JSONObject options = args.optJSONObject(0);
        max = options == null ? 1 : options.optInt("maximumImagesCount", 1);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        cordova.startActivityForResult(this, intent, PICK);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK || callbackContext == null) {
            return;
        }
        JSONArray uris = new JSONArray();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.length() < max; i++) uris.put(clip.getItemAt(i).getUri().toString());
            } else if (data.getData() != null) {
                uris.put(data.getData().toString());
            }
        }
        callbackContext.success(uris);
        callbackContext = null;
    }
}
