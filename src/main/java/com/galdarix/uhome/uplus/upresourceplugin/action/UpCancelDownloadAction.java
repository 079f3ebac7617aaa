package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;

import org.json.JSONObject;

/**
 * cancelDownloadForResource: cancels the install task of the taskId argument: a download waiting
 * for the page to allow mobile data is refused and a running task is stopped.
 */
public class UpCancelDownloadAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "cancelDownloadForResource";

    public UpCancelDownloadAction(PluginPlatform platform) {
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
        UpResourcePrompter.PromptAction prompt = getPrompt(taskId, true);
        if (prompt != null) {
            prompt.cancel();
        }
        manager.cancel(taskId);
        invokeSuccess(null);
    }
}
