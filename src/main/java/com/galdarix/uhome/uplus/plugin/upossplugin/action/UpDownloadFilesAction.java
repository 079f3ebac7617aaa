/*
 * Fetches each listed object through the OSS SDK client of the current initOSS session and streams
 * its body into that file's local path, creating missing parent folders. execute reads the shared
 * session, resolves the bucket, gets the checked file list from filesOf, and then sends one get
 * request per file. Each request's callback passes its object key, and whether the file was
 * written, to fileDone.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * downloadFilesByOSS: downloads each of files ({objectKey, filePath}) from bucketName (or initOSS's
 * bucket) into filePath, through the OSS SDK client of initOSS.
 * The answer comes when every file is done: 000000 with files (the object keys), or 900000 with
 * failedFiles (the object keys that failed); 900001 before initOSS, 900003 without files or with a
 * file missing its keys.
 */
public class UpDownloadFilesAction extends UpOSSAction {

    public static final String ACTION_NAME = "downloadFilesByOSS";

    public UpDownloadFilesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        // The session is read once, so every file of this call uses the same client and bucket,
        // even if initOSS runs again while downloads are in flight.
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
            // The path is captured here because the callback only gets the request back, and the
            // request carries the key but not the local path.
            final String filePath = file.optString("filePath");
            session.client.asyncGetObject(new GetObjectRequest(bucket, file.optString("objectKey")),
                    new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    File target = new File(filePath);
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // The result of mkdirs is not checked. If the folder still doesn't exist,
                        // the FileOutputStream below throws FileNotFoundException, an IOException,
                        // so the file counts as failed.
                        parent.mkdirs();
                    }
                    // Try-with-resources closes both streams, and an IOException thrown while
                    // closing also lands in the catch.
                    try (InputStream in = result.getObjectContent(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Copies 8 KB at a time: a 20000-byte object takes reads of 8192, 8192 and
                        // 3616 bytes, then read returns -1.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                        UpOSSPluginLog.logger().warn("download {} to {} failed", request.getObjectKey(), filePath, e);
                        fileDone(request.getObjectKey(), false);
                        // The return keeps a failed file from also being reported as a success on
                        // the line after the try.
                        return;
                    }
                    fileDone(request.getObjectKey(), true);
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    UpOSSPluginLog.logger().warn("download {} failed: {} {}", request.getObjectKey(),
                            clientException, serviceException);
                    fileDone(request.getObjectKey(), false);
                }
            });
        }
    }
}
