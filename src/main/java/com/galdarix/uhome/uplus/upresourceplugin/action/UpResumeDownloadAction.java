/*
 * Resumes an install task that is paused at a mobile-data prompt. The prompt the base action kept
 * under the taskId argument is taken out of the shared map and resumed, then the call is answered
 * 000000.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;

import org.json.JSONObject;

/**
 * resumeDownloadForResource: lets the install task of the taskId argument, waiting for the page to
 * allow mobile data, go on downloading.
 */
public class UpResumeDownloadAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "resumeDownloadForResource";

    public UpResumeDownloadAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpResourceManager manager, JSONObject arguments) throws Exception {
        String taskId = optString(arguments, KEY_TASK_ID);
        if (taskId == null) {
            invokeIllegalArgument(arguments);
            return;
        }
        // The prompt is removed rather than read, so a second resume for the same task finds
        // nothing and is answered 900001, as is a task whose prompt the resource callback already
        // dropped when it ended.
        UpResourcePrompter.PromptAction prompt = getPrompt(taskId, true);
        if (prompt == null) {
            invokeFailure("900001", "操作无效");
            return;
        }
        prompt.resume();
        invokeSuccess(null);
    }
}
