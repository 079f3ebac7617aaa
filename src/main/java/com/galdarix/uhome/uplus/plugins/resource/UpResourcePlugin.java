/*
 * Serves plugin calls for resources by checking the arguments, then forwarding to
 * UpResourceManager and converting its answers into UpBaseResult callbacks. List queries report
 * through the callback once, in some cases before the call returns. install and uninstall first
 * report the started task, then keep updating one UpResourceOperateResult per task as progress,
 * network prompts and the final result arrive, sending it each time. Network prompt actions are
 * stored in taskMap by task id, so that cancelDownload and resumeDownload can answer them later.
 * Each access to that map is synchronised on the map itself.
 */
package com.galdarix.uhome.uplus.plugins.resource;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceListCallback;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源操作插件类
 */
public class UpResourcePlugin extends UpPluginBase implements UpResourcePluginDelegate {

    /**
     * Maps a task id to the prompt action from its latest network prompt. onPrompt adds entries,
     * cancelDownload and resumeDownload read them, and removeDownloader clears them on cancel or
     * completion.
     */
    final Map<String, UpResourcePrompter.PromptAction> taskMap = new HashMap<>();
    /**
     * 资源管理服务
     */
    private UpResourceManager resourceManager;

    public UpResourcePlugin(UpResourceManager upResManager) {
        this.resourceManager = upResManager;
    }

    /**
     * 资源不存在
     */
    private <ExtraData> void invokeResourceNotExist(UpBaseCallback<ExtraData> callback) {
        //资源不存在
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, RESOURCE_NOT_EXIST_CODE, RESOURCE_NOT_EXIST_INFO);
        invokeCallback(result, callback);
    }

    /**
     * 已经安装
     */
    private <ExtraData> void invokeResourceInstalled(UpBaseCallback<ExtraData> callback) {
        // 已经安装
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, ERROR_CODE_INSTALLED, ERROR_INFO_INSTALLED);
        invokeCallback(result, callback);
    }

    /**
     * 未安装
     */
    private <ExtraData> void invokeResourceNotInstalled(UpBaseCallback<ExtraData> callback) {
        // 未安装
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, ERROR_CODE_NOT_INSTALLED, ERROR_INFO_NOT_INSTALLED);
        invokeCallback(result, callback);
    }

    /**
     * On success the extra data is passed through unchanged. On failure the code is 900000 and the
     * manager's extra info is appended, so extra info "timeout" gives "操作失败 : timeout".
     */
    private <ExtraData> void invokeResourceResult(UpResourceResult<ExtraData> upResult, UpBaseCallback<ExtraData> callback) {
        if (upResult.isSuccessful()) {
            invokeCallback(createSuccessResult(upResult.getExtraData()), callback);
        } else {
            UpBaseResult<ExtraData> error = new UpBaseResult<>(UpBaseCode.FAILURE, null, "900000",
                    "操作失败 : " + upResult.getExtraInfo());
            invokeCallback(error, callback);
        }
    }

    /**
     * 通用资源拉取
     *
     * @param type     资源类型
     * @param callback 拉取结果回调
     */
    @Override
    public void updateCommonResList(String type, final UpBaseCallback<List<UpResourceInfo>> callback) {
        // An invalid type returns before the manager is reached, so no request is made.
        if (UpResourceHelper.isInvalidType(type)) {
            invokeIllegalArgument(callback);
            return;
        }
        UpResourceCondition condition = new UpResourceCondition(UpResourceHelper.getResourceType(type), null);
        getResourceManager().updateCommonResList(condition, new UpResourceListCallback() {
            @Override
            public void onResult(UpResourceResult<List<UpResourceInfo>> upResult) {
                invokeResourceResult(upResult, callback);
            }
        });
    }

    /**
     * 设备配置资源拉取
     *
     * @param infoData 设备配置资源包
     * @param callback 拉取结果回调
     */
    @Override
    public void updateDeviceResList(UpResourcePluginInfo infoData, final UpBaseCallback<List<UpResourceInfo>> callback) {
        if (infoData == null) {
            invokeIllegalArgument(callback);
            return;
        }
        String type = infoData.getType();
        String typeId = infoData.getTypeId();
        String productModel = infoData.getModel();
        String productNumber = infoData.getProdNo();
        String category = infoData.getTypeCode();
        if (UpResourceHelper.isInvalidType(type)) {
            invokeIllegalArgument(callback);
            return;
        }

        // Only typeId is required here. Model, product number and type code go to the condition as
        // given, even when blank.
        if (UpBaseHelper.isBlank(typeId)) {
            invokeIllegalArgument(callback);
            return;
        }
        UpResourceCondition.DeviceCondition condition = new UpResourceCondition.DeviceCondition(
                UpResourceHelper.getResourceType(type), productModel, typeId, productNumber, category);
        getResourceManager().updateDeviceResList(condition, new UpResourceListCallback() {
            @Override
            public void onResult(UpResourceResult<List<UpResourceInfo>> upResult) {
                invokeResourceResult(upResult, callback);
            }
        });
    }

    /**
     * 获取本地的所有的资源
     *
     * @param type     资源包类型
     * @param callback 返回结果回调
     */
    @Override
    public void getEntireList(String type, final UpBaseCallback<List<UpResourceInfo>> callback) {
        if (UpResourceHelper.isInvalidType(type)) {
            invokeIllegalArgument(callback);
            return;
        }
        UpResourceFilter.TypeFilter upResourceFilter = new UpResourceFilter.TypeFilter(UpResourceHelper.getResourceType(type));
        // This is a local synchronous query, so the callback runs before getEntireList returns.
        List<UpResourceInfo> result = getResourceManager().getEntireList(upResourceFilter);
        invokeCallback(createSuccessResult(result), callback);
    }

    /**
     * 获取本地的最新的资源
     *
     * @param type     资源包类型
     * @param callback 返回结果回调
     */
    @Override
    public void getLatestList(String type, final UpBaseCallback<List<UpResourceInfo>> callback) {
        if (UpResourceHelper.isInvalidType(type)) {
            invokeIllegalArgument(callback);
            return;
        }
        UpResourceFilter.TypeFilter upResourceFilter = new UpResourceFilter.TypeFilter(UpResourceHelper.getResourceType(type));
        List<UpResourceInfo> result = getResourceManager().getLatestList(upResourceFilter);
        invokeCallback(createSuccessResult(result), callback);
    }

    /**
     * 安装资源
     *
     * @param infoData 资源信息, 可通过动态库使用命令或获取资源列表的方法的得到资源包对应的字段信息
     * @param callback 安装过程结果回调
     */
    @Override
    public void install(UpResourcePluginInfo infoData, final UpBaseCallback<UpResourceOperateResult> callback) {
        if (infoData == null) {
            invokeIllegalArgument(callback);
            return;
        }
        String name = infoData.getName();
        String version = infoData.getVersion();
        String type = infoData.getType();
        // 验证参数
        if (UpResourceHelper.isInvalidParameters(name, type, version)) {
            invokeIllegalArgument(callback);
            return;
        }
        UpResourceType resourceType = UpResourceHelper.getResourceType(type);
        // The record is looked up by type, name and version. If none exists the caller gets 150006
        // and nothing is installed.
        UpResourceInfo pluginInfo = getResourceManager().getResourceInfo(resourceType, name, version);
        if (pluginInfo == null) {
            invokeResourceNotExist(callback);
            return;
        }
        // 已经安装
        if (UpResourceHelper.isInstall(resourceManager, pluginInfo)) {
            invokeResourceInstalled(callback);
            return;
        }
        // The same object is shared by the completion callback, the progress listener and the
        // immediate reply. Every later event changes it and sends it again, so the caller always
        // receives the latest state of the task.
        UpResourceOperateResult pluginResult = new UpResourceOperateResult();
        UpResourceCallback resourceCallback = getCallback(callback, pluginResult);
        UpResourceListener resourceProgresser = createListener(callback, pluginResult);
        String taskId = getResourceManager().install(pluginInfo, resourceCallback, resourceProgresser);
        // The caller's callback first fires here with 150005 and progress 0, as long as the
        // manager returned a non-blank task id. Progress, prompt and final events arrive through
        // the callbacks registered above.
        UpBaseResult<UpResourceOperateResult> success = createSuccessResult(startTask(taskId, pluginResult));
        invokeCallback(success, callback);
    }

    /**
     * 卸载资源
     *
     * @param infoData 资源信息, 可通过动态库使用命令或获取资源列表的方法的得到资源包对应的字段信息
     * @param callback 卸载回调
     */
    @Override
    public void uninstall(UpResourcePluginInfo infoData, final UpBaseCallback<UpResourceOperateResult> callback) {
        if (infoData == null) {
            invokeIllegalArgument(callback);
            return;
        }
        String name = infoData.getName();
        String version = infoData.getVersion();
        String type = infoData.getType();
        if (UpResourceHelper.isInvalidParameters(name, type, version)) {
            invokeIllegalArgument(callback);
            return;
        }
        UpResourceType resourceType = UpResourceHelper.getResourceType(type);
        UpResourceInfo pluginInfo = getResourceManager().getResourceInfo(resourceType, name, version);
        if (pluginInfo == null) {
            invokeResourceNotExist(callback);
            return;
        }
        // 未安装
        if (!UpResourceHelper.isInstall(resourceManager, pluginInfo)) {
            invokeResourceNotInstalled(callback);
            return;
        }
        UpResourceOperateResult pluginResult = new UpResourceOperateResult();
        UpResourceCallback resourceCallback = getCallback(callback, pluginResult);
        // No progress listener is registered for uninstall, so only prompts and the final result
        // follow the running reply.
        String taskId = getResourceManager().uninstall(pluginInfo, resourceCallback);
        UpBaseResult<UpResourceOperateResult> success = createSuccessResult(startTask(taskId, pluginResult));
        invokeCallback(success, callback);
    }

    @Override
    public void cancel(String taskId, UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(taskId)) {
            invokeIllegalArgument(callback);
            return;
        }
        // The manager is told to cancel and any stored prompt action is dropped. Success is
        // reported even for an unknown task id.
        getResourceManager().cancel(taskId);
        removeDownloader(taskId);
        UpBaseResult<String> success = createSuccessResult(null);
        invokeCallback(success, callback);
    }

    @Override
    public void cancelDownload(String taskId, UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(taskId)) {
            invokeIllegalArgument(callback);
            return;
        }
        // Only tasks that raised a network prompt have an entry here. An unknown id does nothing
        // and still reports success.
        synchronized (taskMap) {
            UpResourcePrompter.PromptAction pluginResponder = taskMap.get(taskId);
            if (pluginResponder != null) {
                pluginResponder.cancel();
                removeDownloader(taskId);
            }
        }
        UpBaseResult<String> success = createSuccessResult(null);
        invokeCallback(success, callback);
    }

    @Override
    public void resumeDownload(String taskId, UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(taskId)) {
            invokeIllegalArgument(callback);
            return;
        }
        synchronized (taskMap) {
            UpResourcePrompter.PromptAction pluginResponder = taskMap.get(taskId);
            if (pluginResponder != null) {
                // Resuming keeps the entry, so the same prompt can still be cancelled or resumed
                // until onResult or a cancel removes it.
                pluginResponder.resume();
            }
        }
        UpBaseResult<String> success = createSuccessResult(null);
        invokeCallback(success, callback);
    }

    private UpResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * A blank task id leaves the object untouched, so callbackCode stays null and the immediate
     * reply carries no running code.
     */
    private UpResourceOperateResult startTask(String taskId, UpResourceOperateResult pluginResult) {
        if (UpBaseHelper.isNotBlank(taskId)) {
            pluginResult.setTaskId(taskId);
            pluginResult.setProgress(0);
            pluginResult.setCallbackCode(RUNNING_CODE);
        }
        return pluginResult;
    }

    private void removeDownloader(String taskId) {
        synchronized (taskMap) {
            taskMap.remove(taskId);
        }
    }

    // 网络提示接口回调实现
    private UpResourceCallback getCallback(final UpBaseCallback<UpResourceOperateResult> callback, final UpResourceOperateResult result) {
        return new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                String taskId = action.getTaskId();
                String name = action.getName();
                synchronized (taskMap) {
                    taskMap.put(taskId, action);
                }
                // 网络提示
                result.setCallbackCode(NETWORK_PROMPT_CODE);
                result.setAction(name);
                result.setTaskId(taskId);
                UpBaseResult<UpResourceOperateResult> success = createSuccessResult(result);
                invokeCallback(success, callback);
            }

            /**
             * 资源管理服务在操作完成时回调此方法。
             *
             * @param upResourceResult 操作结果, 成功时带有资源信息
             */
            @Override
            public void onResult(UpResourceResult<UpResourceInfo> upResourceResult) {
                // The map entry is removed before reporting, so cancel or resume calls made after
                // completion find nothing. On success the shared object gets 000000, the resource
                // info and progress 0. On failure a separate 900000 result is sent instead of the
                // shared object.
                removeDownloader(result.getTaskId());
                if (upResourceResult.isSuccessful()) {
                    // 000000	操作成功
                    result.setCallbackCode("000000");
                    result.setUpResourceInfo(upResourceResult.getExtraData());
                    result.setProgress(0);
                    UpBaseResult<UpResourceOperateResult> success = createSuccessResult(result);
                    invokeCallback(success, callback);
                } else {
                    UpBaseResult<UpResourceOperateResult> error = createFailureResult("900000", "操作失败");
                    invokeCallback(error, callback);
                }
            }
        };
    }

    /**
     * 下载进度回调的实现
     */
    private UpResourceListener createListener(final UpBaseCallback<UpResourceOperateResult> callback, final UpResourceOperateResult result) {
        return new UpResourceListener() {
            @Override
            public void onProgressChanged(UpResourceInfo info, String type, int percent) {
                // 资源安装进度
                result.setCallbackCode("150001");
                result.setProgress(percent);
                UpBaseResult<UpResourceOperateResult> success = createSuccessResult(result);
                invokeCallback(success, callback);
            }
        };
    }
}
