/*
 * Receives one resource operation's outcome in onResult, or a PromptAction the user must confirm
 * before the work starts.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

/**
 * 单个资源操作(安装、卸载、获取)的结果回调; onPrompt 在需要用户确认(如移动网络下载)时调用。
 */
public interface UpResourceCallback {
    void onResult(UpResourceResult<UpResourceInfo> result);

    void onPrompt(UpResourcePrompter.PromptAction action);
}
