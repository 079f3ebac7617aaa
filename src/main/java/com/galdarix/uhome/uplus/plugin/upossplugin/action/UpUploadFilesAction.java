package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.pluginapi.oss.ClientException;
import com.galdarix.uhome.uplus.pluginapi.oss.OssCompletedCallBack;
import com.galdarix.uhome.uplus.pluginapi.oss.PutObjectRequest;
import com.galdarix.uhome.uplus.pluginapi.oss.ServiceException;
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
 * uploadFilesByOSS: uploads each of files ({objectKey, filePath}) to bucketName (or initOSS's bucket)
 * through the app's OSS module.
 * The answer comes when every file is done: 000000 with files (the object keys), or 900000 with
 * failedFiles (the object keys that failed); 900001 before initOSS, 900003 without files or with a
 * file missing its keys.
 */
public class UpUploadFilesAction extends UpOSSAction {

    public static final String ACTION_NAME = "uploadFilesByOSS";

    private final List<String> done = new ArrayList<>();

    private final List<String> failed = new ArrayList<>();

    private AtomicInteger left;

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
            if (file == null || TextUtils.isEmpty(file.optString("objectKey", "")) || TextUtils.isEmpty(file.optString("filePath", ""))) {
                invokeResult(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT);
                return;
            }
        }
        left = new AtomicInteger(files.length());
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            session.uploader.asyncPutObject(new PutObjectRequest(bucket, file.optString("objectKey"),
                    file.optString("filePath")), new OssCompletedCallBack() {
                @Override
                public void onSuccess(PutObjectRequest request) {
                    fileDone(request.getObjectKey(), true);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcept, ServiceException serviceExcept) {
                    UpOSSPluginLog.logger().warn("upload {} failed: client {}, service {}", request.getObjectKey(),
                            clientExcept == null ? null : clientExcept.getClientMessage(),
                            serviceExcept == null ? null : serviceExcept.getErrorCode());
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
