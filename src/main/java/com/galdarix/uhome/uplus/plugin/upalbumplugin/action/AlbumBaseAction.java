/*
 * Base of the album actions. Each action built from it first runs the album manager's optInit,
 * then answers through helpers that fix the failure codes and the paths shape. pathsCallback turns
 * picked images into cache copies and answers with their paths.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.action;

import android.app.Activity;
import android.net.Uri;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.log.UpAlbumPluginLog;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumNativeProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Album plugin action: 000000 success, 000001 failure (cancelled, no permission, unreadable
 * file), 000002 illegal arguments. Results carry the picture paths as {paths: [...]}.
 */
abstract class AlbumBaseAction extends UpPluginAction {

    AlbumBaseAction(PluginPlatform platform) {
        // Runs before the platform is set, so every album action triggers optInit each time one is
        // created.
        UpAlbumPluginManager.getInstance().optInit();
        setPluginPlatform(platform);
    }

    void invokeFailure(String info) {
        onResult(createFailureResult("000001", info));
    }

    void invokeIllegalArgument(JSONObject arguments) {
        // The arguments' JSON text goes into the message; a null object gives "illegal arguments:
        // null".
        onResult(createFailureResult("000002", "illegal arguments: " + arguments));
    }

    void invokePaths(JSONArray paths) {
        JSONObject ret = new JSONObject();
        // A failed put is only logged; the success answer is sent anyway.
        try {
            ret.put("paths", paths);
        } catch (Exception e) {
            UpAlbumPluginLog.logger().error("invokePaths", e);
        }
        onResult(createSuccessResult(ret));
    }

    /**
     * Answers the paths of the images' cache copies.
     */
    AlbumNativeProvider.ImagesCallback pathsCallback(final Activity activity) {
        return new AlbumNativeProvider.ImagesCallback() {
            @Override
            public void onImages(List<Uri> images) {
                JSONArray paths = new JSONArray();
                try {
                    // Images are copied in list order. The first failing copy stops the loop and
                    // answers a failure with its message, so no partial list is sent; an empty
                    // list answers {paths: []}.
                    for (Uri image : images) {
                        paths.put(UpAlbumPluginManager.getInstance().getFileUtilProvider().copyToCache(activity, image));
                    }
                } catch (Exception e) {
                    UpAlbumPluginLog.logger().error("{} copy failed", getAction(), e);
                    invokeFailure(e.getMessage());
                    return;
                }
                invokePaths(paths);
            }

            @Override
            public void onCancel() {
                invokeFailure("cancelled");
            }
        };
    }
}
