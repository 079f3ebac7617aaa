// Stand-in for the photo-library Cordova plugin (org.apache.cordova.plugins.Photos, served by no Maven registry):
// action "photos" lists the newest images of the media store (id, name, date, width, height, uri), at most
// args[0].limit of them (default 100).
package org.apache.cordova.plugins;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photos extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!"photos".equals(action)) {
            return false;
        }
        JSONObject options = args.optJSONObject(0);
        int limit = options == null ? 100 : options.optInt("limit", 100);
        String[] cols = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        JSONArray result = new JSONArray();
        try (Cursor c = cordova.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                cols, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext() && result.length() < limit) {
                long id = c.getLong(0);
                result.put(new JSONObject().put("id", String.valueOf(id)).put("name", c.getString(1))
                        .put("date", c.getLong(2)).put("width", c.getInt(3)).put("height", c.getInt(4))
                        .put("uri", ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString()));
            }
        } catch (RuntimeException e) {
            callbackContext.error(e.getMessage());
            return true;
        }
        callbackContext.success(result);
        return true;
    }
}
