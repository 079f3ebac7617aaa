package com.galdarix.uhome.uplus.plugins.resource;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

/**
 * Extra result codes for the resource plugin, added to the inherited UpPluginErrors.ExtraCode set.
 * UpResourceHelper.createJsonResult compares the literals 000000, 150001, 150004 and 150005 rather
 * than these constants, so changing a value here needs the same change there. Otherwise progress,
 * prompt and running results are reported as an empty object.
 */
public interface UpResourcePluginDelegate extends UpPluginErrors.ExtraCode {
    /**
     * 资源不存在
     */
    String RESOURCE_NOT_EXIST_CODE = "150006";
    /**
     * 资源不存在
     */
    String RESOURCE_NOT_EXIST_INFO = "资源不存在";
    /**
     * 资源已经安装错误码
     */
    String ERROR_CODE_INSTALLED = "150002";
    /**
     * 资源已经安装错误信息
     */
    String ERROR_INFO_INSTALLED = "已安装";
    /**
     * 资源未安装错误码
     */
    String ERROR_CODE_NOT_INSTALLED = "150003";
    /**
     * 资源未安装错误信息
     */
    String ERROR_INFO_NOT_INSTALLED = "未安装";
    /**
     * 资源已经更新(已经是最新版本)错误码
     */
    String ERROR_CODE_RESOURCE_UPDATED = "150007";
    /**
     * 资源已经更新错误信息
     */
    String ERROR_INFO_RESOURCE_UPDATED = "资源已最新";
    /**
     * 进度码
     */
    String RESOURCE_PROGRESS_CODE = "150001";
    /**
     * 进度消息
     */
    String RESOURCE_PROGRESS_INFO = "进度";
    /**
     * 网络提示码
     */
    String NETWORK_PROMPT_CODE = "150004";
    /**
     * 网络提示信息
     */
    String NETWORK_PROMPT_INFO = "网络提示";
    /**
     * 操作执行中码
     */
    String RUNNING_CODE = "150005";
    /**
     * 操作执行中消息
     */
    String RUNNING_INFO = "操作执行中";

    /**
     * 通用资源拉取
     *
     * @param type     资源类型
     * @param callback 拉取结果回调
     */
    void updateCommonResList(String type, UpBaseCallback<List<UpResourceInfo>> callback);

    /**
     * 设备配置资源拉取
     *
     * @param infoData 设备配置资源包
     * @param callback 拉取结果回调
     */
    void updateDeviceResList(UpResourcePluginInfo infoData, UpBaseCallback<List<UpResourceInfo>> callback);

    /**
     * 获取本地的所有的资源
     *
     * @param type     资源包类型
     * @param callback 返回结果回调
     */
    void getEntireList(String type, UpBaseCallback<List<UpResourceInfo>> callback);

    /**
     * 获取本地的最新的资源
     *
     * @param type     资源包类型
     * @param callback 返回结果回调
     */
    void getLatestList(String type, UpBaseCallback<List<UpResourceInfo>> callback);

    /**
     * 安装
     *
     * @param infoData 资源信息
     * @param callback 回调
     */
    void install(UpResourcePluginInfo infoData, UpBaseCallback<UpResourceOperateResult> callback);

    /**
     * 卸载
     *
     * @param infoData 资源信息
     * @param callback 回调
     */
    void uninstall(UpResourcePluginInfo infoData, UpBaseCallback<UpResourceOperateResult> callback);

    /**
     * 取消任务
     *
     * @param taskId   任务id
     * @param callback 回调
     */
    void cancel(String taskId, UpBaseCallback<String> callback);

    /**
     * 取消下载
     *
     * @param taskId   任务id
     * @param callback 回调
     */
    void cancelDownload(String taskId, UpBaseCallback<String> callback);

    /**
     * 恢复下载
     *
     * @param taskId   任务id
     * @param callback 回调
     */
    void resumeDownload(String taskId, UpBaseCallback<String> callback);
}
