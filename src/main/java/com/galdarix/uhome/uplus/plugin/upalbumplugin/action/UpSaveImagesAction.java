/*
 * Decodes each base64 string in the images array, writes it as a picture file through the file
 * provider and answers the saved paths in the same order. One bad entry stops the loop, and the
 * call then answers a failure with the error message instead.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.action;

import android.app.Activity;
import android.util.Base64;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.log.UpAlbumPluginLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * saveImagesForAlbumPlugin: saves the base64 pictures of images (a data: prefix is dropped) as
 * files and answers their paths.
 */
public class UpSaveImagesAction extends AlbumBaseAction {

    public static final String ACTION_NAME = "saveImagesForAlbumPlugin";

    public UpSaveImagesAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        JSONArray images = arguments == null ? null : arguments.optJSONArray("images");
        // A null argument, a missing array or an empty one is an illegal argument, not an empty
        // result.
        if (images == null || images.length() == 0) {
            invokeIllegalArgument(arguments);
            return;
        }
        JSONArray paths = new JSONArray();
        try {
            for (int i = 0; i < images.length(); i++) {
                String image = images.getString(i);
                // For "data:image/jpeg;base64,..." the comma sits at index 22, so decoding starts
                // at 23; a plain base64 string gives -1, and substring(0) keeps it whole.
                int comma = image.startsWith("data:") ? image.indexOf(',') : -1;
                byte[] bytes = Base64.decode(image.substring(comma + 1), Base64.DEFAULT);
                // The index i in the name keeps files from one call apart even when the clock has
                // not moved between them.
                paths.put(UpAlbumPluginManager.getInstance().getFileUtilProvider()
                        .saveImage(activity, bytes, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg"));
            }
        } catch (Exception e) {
            UpAlbumPluginLog.logger().error("saveImages failed", e);
            invokeFailure(e.getMessage());
            return;
        }
        invokePaths(paths);
    }
}
