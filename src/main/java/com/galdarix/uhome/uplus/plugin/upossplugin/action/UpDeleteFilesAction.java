package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * deleteFilesByOSS: deletes each of files ({objectKey}) from bucketName (or initOSS's bucket), through
 * the OSS SDK client of initOSS.
 * The answer comes when every file is done: 000000 with files (the object keys), or 900000 with
 * failedFiles (the object keys that failed); 900001 before initOSS, 900003 without files or with a
 * file missing its keys.
 */
public class UpDeleteFilesAction extends UpOSSAction {

    public static final String ACTION_NAME = "deleteFilesByOSS";

    private final List<String> done = new ArrayList<>();

    private final List<String> failed = new ArrayList<>();

    private AtomicInteger left;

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
        UpInitOSSAction.Session session = UpInitOSSAction.getSession();
        if (session == null) {
            invokeResult(UpPluginErrors.ExtraCode.INVALID, "OSS not initialized");
            return;
        }
        String bucket = session.bucketOf(arguments);
        JSONArray files = arguments.optJSONArray("files");
        if (TextUtils.isEmpty(bucket) || files == null || files.length() == 0) {
            invokeResult(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT);
            return;
        }
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            if (file == null || TextUtils.isEmpty(file.optString("objectKey", ""))) {
                invokeResult(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT);
                return;
            }
        }
        left = new AtomicInteger(files.length());
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            session.client.asyncDeleteObject(new DeleteObjectRequest(bucket, file.optString("objectKey")),
                    new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                @Override
                public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                    fileDone(request.getObjectKey(), true);
                }

                @Override
                public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    UpOSSPluginLog.logger().warn("delete {} failed: {} {}", request.getObjectKey(),
                            clientException, serviceException);
                    fileDone(request.getObjectKey(), false);
                }
            });
        }
    }

    private void fileDone(String objectKey, boolean ok) {
        synchronized (this) {
            (ok ? done : failed).add(objectKey);
        }
        if (left.decrementAndGet() > 0) {
            return;
        }
        JSONObject output = new JSONObject();
        try {
            if (failed.isEmpty()) {
                output.put("files", new JSONArray(done));
            } else {
                output.put("failedFiles", new JSONArray(failed));
            }
        } catch (JSONException e) {
            UpOSSPluginLog.logger().error(e.getMessage(), e);
        }
        if (failed.isEmpty()) {
            invokeResult(UpPluginErrors.ExtraCode.SUCCESS, UpPluginErrors.ExtraInfo.SUCCESS, output);
        } else {
            invokeResult(UpPluginErrors.ExtraCode.FAILURE, UpPluginErrors.ExtraInfo.FAILURE, output);
        }
    }
}
