/*
 * Deletes a list of objects from an OSS bucket, using the client and default bucket of the session
 * stored by the init action. It checks the session, picks the bucket, gets the file list from
 * filesOf, then issues one asynchronous delete per file. Each callback passes its object key and
 * whether the delete succeeded to fileDone.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * deleteFilesByOSS: deletes each of files ({objectKey}) from bucketName (or initOSS's bucket), through
 * the OSS SDK client of initOSS.
 * The answer comes when every file is done: 000000 with files (the object keys), or 900000 with
 * failedFiles (the object keys that failed); 900001 before initOSS, 900003 without files or with a
 * file missing its keys.
 */
public class UpDeleteFilesAction extends UpOSSAction {

    public static final String ACTION_NAME = "deleteFilesByOSS";

    public UpDeleteFilesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        // The session is read once here, and the loop below uses this one session object for every
        // delete.
        UpInitOSSAction.Session session = UpInitOSSAction.getSession();
        if (session == null) {
            invokeResult(UpPluginErrors.ExtraCode.INVALID, "OSS not initialized");
            return;
        }
        String bucket = session.bucketOf(arguments);
        JSONArray files = filesOf(bucket, arguments, false);
        // On a null list no delete is started, and this method sends nothing further.
        if (files == null) {
            return;
        }
        // Each request is issued without waiting for the one before it, so callbacks can arrive in
        // any order. Three files, for example, give three fileDone calls in the order the deletes
        // finish.
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            session.client.asyncDeleteObject(new DeleteObjectRequest(bucket, file.optString("objectKey")),
                    new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                @Override
                public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                    // The key is taken from the request rather than the loop, so each callback
                    // reports the file it belongs to.
                    fileDone(request.getObjectKey(), true);
                }

                @Override
                public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Client and service errors are only logged; fileDone receives just the key
                    // and the false flag.
                    UpOSSPluginLog.logger().warn("delete {} failed: {} {}", request.getObjectKey(),
                            clientException, serviceException);
                    fileDone(request.getObjectKey(), false);
                }
            });
        }
    }
}
