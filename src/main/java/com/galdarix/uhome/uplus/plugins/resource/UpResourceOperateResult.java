/*
 * Carries the state of one install or uninstall task: task id, progress, action name and the final
 * resource info. callbackCode says which of these is current. The plugin creates a single instance
 * per task and keeps updating it as events arrive, then sends it again after each change.
 */
package com.galdarix.uhome.uplus.plugins.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

/**
 * 涉及到更新操作的回调
 * 资源更新接口返回此结果的时机:
 * <p>
 * 刚开始调用此接口, 表示更新任务已经在后台保存
 * 在下载的过程中, 会不断返回进度
 * 根据网络(断开或恢复等)的情况, 会返回提示信息
 * 用户确认提示信息, 表明是否需要继续
 * 下载完成后, 返回新的资源信息
 * 在整个过程中, 会返回错误信息
 */
public class UpResourceOperateResult {

    /**
     * Set from the manager's returned id when the task starts and from the prompt action later on.
     * Both taskMap and cancelDownload use it as the key.
     */
    private String taskId;
    /**
     * 资源信息
     */
    private UpResourceInfo upResourceInfo;
    /**
     * 进度, 只有在下载中时有效
     */
    private int progress;
    /**
     * 操作结果码
     */
    private String callbackCode;
    /**
     * 提示动作行为名称
     */
    private String action;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public UpResourceInfo getUpResourceInfo() {
        return upResourceInfo;
    }

    public void setUpResourceInfo(UpResourceInfo upResourceInfo) {
        this.upResourceInfo = upResourceInfo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCallbackCode() {
        return callbackCode;
    }

    public void setCallbackCode(String callbackCode) {
        this.callbackCode = callbackCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // Every field is included, so logs show which stage the shared result object had reached.
        return "UpResourceOperateResult{" +
                "taskId='" + taskId + '\'' +
                ", upResourceInfo=" + upResourceInfo +
                ", progress=" + progress +
                ", callbackCode='" + callbackCode + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
