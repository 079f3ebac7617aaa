/*
 * Reads the file named by filePath and answers {base64: ...} from the album manager's file util.
 * It answers a 000002 failure when no path is given and a 000001 failure with the exception's
 * message when reading fails.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.log.UpAlbumPluginLog;

import org.json.JSONObject;

/**
 * fileToBase64ForAlbumPlugin: answers {base64} of the file at filePath.
 */
public class UpFileToBase64 extends AlbumBaseAction {

    public static final String ACTION_NAME = "fileToBase64ForAlbumPlugin";

    public UpFileToBase64(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        // optString gives "" for a missing key, so isEmpty rejects missing, empty and null
        // arguments alike; a blank path such as " " passes on.
        String path = arguments == null ? null : arguments.optString("filePath");
        if (TextUtils.isEmpty(path)) {
            invokeIllegalArgument(arguments);
            return;
        }
        // Both the conversion and the put sit in the try, so any failure there answers one failure
        // result.
        try {
            JSONObject ret = new JSONObject();
            ret.put("base64", UpAlbumPluginManager.getInstance().getFileUtilProvider().fileToBase64(path));
            onResult(createSuccessResult(ret));
        } catch (Exception e) {
            UpAlbumPluginLog.logger().error("fileToBase64 {} failed", path, e);
            invokeFailure(e.getMessage());
        }
    }
}
