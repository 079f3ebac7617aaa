package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.plugins.resource.UpResourceOperateResult;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceListCallback;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Base of the resource plugin actions. They work on the resource manager of
 * UpPluginResourceManager. Answers: 000000 with the data, 900003 for a missing or unknown
 * argument, 150006 when the resource is not known, 900000 when the manager fails.
 * A network prompt met by an install is kept by task id until resumeDownloadForResource or
 * cancelDownloadForResource answers it or the task ends.
 */
public abstract class UpResourceBaseAction extends UpPluginAction {

    protected static final String KEY_TYPE = "type";
    protected static final String KEY_NAME = "name";
    protected static final String KEY_VERSION = "version";
    protected static final String KEY_TASK_ID = "taskId";
    protected static final String KEY_IMMEDIATE = "immediate";

    /**
     * Network prompts met by the install actions, by task id, until resumed, cancelled or
     * the task ends. Every access synchronizes on the map.
     */
    private static final Map<String, UpResourcePrompter.PromptAction> PROMPTS = new HashMap<>();

    public UpResourceBaseAction(PluginPlatform platform) {
        UpPluginResourceManager.getInstance().init();
        setPluginPlatform(platform);
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        UpResourceManager manager = getResourceManager();
        if (manager == null) {
            UpPluginResourceLog.logger().warn("{}: resource manager not initialized", getAction());
            invokeFailure("900000", "操作失败");
            return;
        }
        try {
            execute(manager, arguments == null ? new JSONObject() : arguments);
        } catch (Exception e) {
            UpPluginResourceLog.logger().error("{} failed", getAction(), e);
            invokeFailure("900000", "操作失败");
        }
    }

    protected abstract void execute(UpResourceManager manager, JSONObject arguments) throws Exception;

    protected UpResourceManager getResourceManager() {
        return UpPluginResourceManager.getInstance().getResourceManager();
    }

    protected static UpResourcePrompter.PromptAction getPrompt(String taskId, boolean remove) {
        synchronized (PROMPTS) {
            return remove ? PROMPTS.remove(taskId) : PROMPTS.get(taskId);
        }
    }

    private static void keepPrompt(UpResourcePrompter.PromptAction action) {
        synchronized (PROMPTS) {
            PROMPTS.put(action.getTaskId(), action);
        }
    }

    protected static String optString(JSONObject arguments, String key) {
        String value = arguments.optString(key, null);
        return value == null || value.trim().isEmpty() ? null : value;
    }

    /**
     * The type argument as a resource type, or null when it is missing or unknown.
     */
    protected static UpResourceType optType(JSONObject arguments) {
        String type = optString(arguments, KEY_TYPE);
        return type == null ? null : UpResourceType.fromText(type);
    }

    /**
     * The device condition from type, model, typeId, prodNo and typeCode (the keys of the Nebula
     * device resource call); null when the type is unknown or typeId is missing.
     */
    protected static UpResourceCondition.DeviceCondition optDeviceCondition(JSONObject arguments) {
        UpResourceType type = optType(arguments);
        String typeId = optString(arguments, "typeId");
        if (type == null || typeId == null) {
            return null;
        }
        return new UpResourceCondition.DeviceCondition(type, optString(arguments, "model"), typeId,
                optString(arguments, "prodNo"), optString(arguments, "typeCode"));
    }

    protected void invokeSuccess(Object data) {
        onResult(ResultUtil.createJsonResult("000000", "执行成功", data));
    }

    protected void invokeInfo(UpResourceInfo info) throws Exception {
        if (info == null) {
            invokeFailure("150006", "资源不存在");
            return;
        }
        invokeSuccess(UpResourceHelper.resourceInfoToJsonObject(info));
    }

    protected void invokeList(List<UpResourceInfo> list) throws Exception {
        invokeSuccess(UpResourceHelper.resourceInfoListToJsonArray(list));
    }

    /**
     * Answers a list the resource server gave, or 900000 with the manager's reason.
     */
    protected UpResourceListCallback listCallback() {
        return result -> {
            if (!result.isSuccessful()) {
                invokeFailure("900000", "操作失败 : " + result.getExtraInfo());
                return;
            }
            try {
                invokeList(result.getExtraData());
            } catch (Exception e) {
                UpPluginResourceLog.logger().error("{} failed", getAction(), e);
                invokeFailure("900000", "操作失败");
            }
        };
    }

    /**
     * Answers once: the resource the manager installed (or 900000 with its reason), or 150004
     * with action and taskId when it waits for the page to allow a download on mobile data
     * (resumeDownloadForResource / cancelDownloadForResource answer it). With an eventName each of
     * these is also sent to the page as a change event; without one, a prompt that comes after
     * the call was answered (a background update of a resource already answered) is cancelled.
     */
    protected UpResourceCallback resourceCallback(final AtomicBoolean answered, final String eventName) {
        final AtomicReference<String> promptTask = new AtomicReference<>();
        return new UpResourceCallback() {
            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                String taskId = promptTask.get();
                if (taskId != null) {
                    getPrompt(taskId, true);
                }
                JSONObject json;
                if (!result.isSuccessful()) {
                    json = ResultUtil.createJsonResult("900000", "操作失败 : " + result.getExtraInfo(), null);
                } else {
                    UpResourceOperateResult done = new UpResourceOperateResult();
                    done.setCallbackCode("000000");
                    done.setUpResourceInfo(result.getExtraData());
                    json = operateJson(done);
                }
                send(answered, eventName, json);
            }

            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                if (eventName == null && answered.get()) {
                    action.cancel();
                    return;
                }
                promptTask.set(action.getTaskId());
                keepPrompt(action);
                UpResourceOperateResult prompt = new UpResourceOperateResult();
                prompt.setCallbackCode("150004");
                prompt.setAction(action.getName());
                prompt.setTaskId(action.getTaskId());
                send(answered, eventName, operateJson(prompt));
            }
        };
    }

    /**
     * Answers the call with json unless it was answered, and sends it as a change event when
     * there is an eventName.
     */
    protected void send(AtomicBoolean answered, String eventName, JSONObject json) {
        if (answered.compareAndSet(false, true)) {
            onResult(json);
        }
        if (eventName != null) {
            onChanged(createChangedData(eventName, json));
        }
    }

    /**
     * An install step as the page reads it: 000000 with the resource, 150001 progress, 150004
     * network prompt, 150005 running with the task id.
     */
    protected JSONObject operateJson(UpResourceOperateResult operate) {
        try {
            return UpResourceHelper.createJsonResult(operate);
        } catch (Exception e) {
            UpPluginResourceLog.logger().error("{} failed", getAction(), e);
            return ResultUtil.createJsonResult("900004", UpPluginErrors.getInfoByCode("900004"), null);
        }
    }

    /**
     * The local resource named by the name, type and version arguments; null after answering
     * 900003 (an argument missing) or 150006 (not known).
     */
    protected UpResourceInfo findResource(UpResourceManager manager, JSONObject arguments) {
        UpResourceType type = optType(arguments);
        String name = optString(arguments, KEY_NAME);
        String version = optString(arguments, KEY_VERSION);
        if (type == null || name == null || version == null) {
            invokeIllegalArgument(arguments);
            return null;
        }
        UpResourceInfo info = manager.getResourceInfo(type, name, version);
        if (info == null) {
            invokeFailure("150006", "资源不存在");
        }
        return info;
    }

    /**
     * Installs info unless it is installed (150002). Steps go to the page as change events when
     * there is an eventName; the call is answered by the end, a prompt, or (with an eventName)
     * 150005 with the task id.
     */
    protected void install(UpResourceManager manager, UpResourceInfo info, final String eventName) {
        if (info.isActive()) {
            invokeFailure("150002", "已安装");
            return;
        }
        final AtomicBoolean answered = new AtomicBoolean(false);
        UpResourceListener listener = null;
        if (eventName != null) {
            listener = (resource, step, progress) -> {
                UpResourceOperateResult running = new UpResourceOperateResult();
                running.setCallbackCode("150001");
                running.setProgress(progress);
                onChanged(createChangedData(eventName, operateJson(running)));
            };
        }
        String taskId = manager.install(info, resourceCallback(answered, eventName), listener);
        if (eventName != null && taskId != null && !answered.get()) {
            UpResourceOperateResult running = new UpResourceOperateResult();
            running.setCallbackCode("150005");
            running.setTaskId(taskId);
            send(answered, eventName, operateJson(running));
        }
    }

    protected void invokeFailure(String code, String info) {
        onResult(ResultUtil.createJsonResult(code, info, null));
    }

    protected void invokeIllegalArgument(JSONObject arguments) {
        onResult(ResultUtil.createJsonResult("900003", "非法参数错误", String.valueOf(arguments)));
    }
}
