/*
 * Sends each listed file to OSS through the uploader of the current initOSS session, which comes
 * from the app's OSS module. execute reads the shared session, resolves the bucket and gets the
 * checked file list from filesOf. It then starts one put request per file. Each request's callback
 * passes its object key, and whether the upload succeeded, to fileDone.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.pluginapi.oss.ClientException;
import com.galdarix.uhome.uplus.pluginapi.oss.OssCompletedCallBack;
import com.galdarix.uhome.uplus.pluginapi.oss.PutObjectRequest;
import com.galdarix.uhome.uplus.pluginapi.oss.ServiceException;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * uploadFilesByOSS: uploads each of files ({objectKey, filePath}) to bucketName (or initOSS's bucket)
 * through the app's OSS module.
 * The answer comes when every file is done: 000000 with files (the object keys), or 900000 with
 * failedFiles (the object keys that failed); 900001 before initOSS, 900003 without files or with a
 * file missing its keys.
 */
public class UpUploadFilesAction extends UpOSSAction {

    public static final String ACTION_NAME = "uploadFilesByOSS";

    public UpUploadFilesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        // Without a session, the call is answered INVALID and no file is touched.
        UpInitOSSAction.Session session = UpInitOSSAction.getSession();
        if (session == null) {
            invokeResult(UpPluginErrors.ExtraCode.INVALID, "OSS not initialized");
            return;
        }
        String bucket = session.bucketOf(arguments);
        JSONArray files = filesOf(bucket, arguments, true);
        // On null, execute returns without sending a result of its own.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            // Unlike a download, nothing has to be captured here: the request hands back its
            // object key in both callbacks.
            session.uploader.asyncPutObject(new PutObjectRequest(bucket, file.optString("objectKey"),
                    file.optString("filePath")), new OssCompletedCallBack() {
                @Override
                public void onSuccess(PutObjectRequest request) {
                    fileDone(request.getObjectKey(), true);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcept, ServiceException serviceExcept) {
                    // Only the client message and the service error code are logged. Each is
                    // guarded against null, since either exception can be absent.
                    UpOSSPluginLog.logger().warn("upload {} failed: client {}, service {}", request.getObjectKey(),
                            clientExcept == null ? null : clientExcept.getClientMessage(),
                            serviceExcept == null ? null : serviceExcept.getErrorCode());
                    fileDone(request.getObjectKey(), false);
                }
            });
        }
    }
}
