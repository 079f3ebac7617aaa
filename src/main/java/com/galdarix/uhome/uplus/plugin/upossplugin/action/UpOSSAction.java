/*
 * Base for the OSS plugin actions. Construction initialises the shared OSS plugin manager and
 * binds the platform. Subclasses answer the host with invokeResult for a final result, or with
 * invokeChanged for an update sent through onChanged. Multi-file actions call filesOf first, which
 * validates the "files" argument and arms a countdown of its length. Each file's completion then
 * calls fileDone, which sorts the key into the done or failed list and sends one combined result
 * when the countdown reaches zero.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.UpOSSPluginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class UpOSSAction extends UpPluginAction {

    public UpOSSAction(PluginPlatform pluginPlatform) {
        // The manager comes from getInstance, so every OSS action initialises the same instance.
        UpOSSPluginManager.getInstance().init();
        setPluginPlatform(pluginPlatform);
    }


    protected void invokeResult(String returnCode, String returnMsg){
        invokeResult(returnCode, returnMsg, null);
    }

    protected void invokeResult(String returnCode, String returnMsg, JSONObject output){
        JSONObject jsonObject = ResultUtil.createJsonResult(returnCode, returnMsg, output);
        UpOSSPluginLog.logger().debug("JSONObject:" + jsonObject);
        onResult(jsonObject);
    }

    /**
     * Writes retCode and retInfo into the caller's own result object and sends that object, so
     * result must not be null. If a put fails, the error is logged and the object is sent as it
     * stands.
     */
    protected void invokeChanged(String retCode, String retInfo, JSONObject result){
        try {
            result.put("retCode", retCode);
            result.put("retInfo", retInfo);
        }catch (JSONException e)
        {
            UpOSSPluginLog.logger().error(e.getMessage(), e);
        }
        UpOSSPluginLog.logger().debug("JSONObject:" + result);
        onChanged(result);
    }


    protected String optString(JSONObject jsonObject, String name) {
        // A missing key reads as an empty string, while a value whose text is "null" becomes Java
        // null, so callers must handle both.
        String value = jsonObject.optString(name, "");
        if("null".equals(value)){
            value = null;
        }
        return value;
    }

    private final List<String> doneFiles = new ArrayList<>();

    private final List<String> failedFiles = new ArrayList<>();

    /**
     * Set by filesOf to the number of files and counted down by fileDone.
     */
    private AtomicInteger filesLeft;

    /**
     * The file actions' "files" ({objectKey}, and filePath where the action needs it), counted for
     * fileDone; null, after answering an illegal argument, when the bucket, the list or an entry is
     * missing.
     */
    protected JSONArray filesOf(String bucket, JSONObject arguments, boolean needsPath) {
        JSONArray files = arguments.optJSONArray("files");
        if (TextUtils.isEmpty(bucket) || files == null || files.length() == 0) {
            invokeResult(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT);
            return null;
        }
        // Every entry is checked before the countdown is armed. One bad entry, for example the
        // third of three lacking objectKey, rejects the whole call, and null is returned before
        // any countdown exists.
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            if (file == null || TextUtils.isEmpty(file.optString("objectKey", ""))
                    || (needsPath && TextUtils.isEmpty(file.optString("filePath", "")))) {
                invokeResult(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT);
                return null;
            }
        }
        filesLeft = new AtomicInteger(files.length());
        return files;
    }

    /**
     * One file of filesOf has ended; after the last, answers the done files, or the failed ones
     * with a failure.
     */
    protected void fileDone(String objectKey, boolean ok) {
        // Adds under the instance lock so that concurrent completions cannot interleave their adds
        // to the unsynchronised ArrayLists.
        synchronized (this) {
            (ok ? doneFiles : failedFiles).add(objectKey);
        }
        // Only the call that brings the count to zero goes on, so one result is sent per batch.
        // With three files, the first two calls see 2 and 1 and return; the third sees 0 and
        // answers.
        if (filesLeft.decrementAndGet() > 0) {
            return;
        }
        JSONObject output = new JSONObject();
        try {
            // If any file failed, only the failed keys are reported and the done keys are left out
            // of the output.
            if (failedFiles.isEmpty()) {
                output.put("files", new JSONArray(doneFiles));
            } else {
                output.put("failedFiles", new JSONArray(failedFiles));
            }
        } catch (JSONException e) {
            UpOSSPluginLog.logger().error(e.getMessage(), e);
        }
        if (failedFiles.isEmpty()) {
            invokeResult(UpPluginErrors.ExtraCode.SUCCESS, UpPluginErrors.ExtraInfo.SUCCESS, output);
        } else {
            invokeResult(UpPluginErrors.ExtraCode.FAILURE, UpPluginErrors.ExtraInfo.FAILURE, output);
        }
    }
}
