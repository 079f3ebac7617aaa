/*
 * Drives a resource download screen: given a type, a name and an optional version, it picks a
 * local record and, when no record exists, refreshes the list from the network. It then either
 * opens the target page directly or installs the resource while reporting progress.
 * prepareResource is the entry point, and tryRequestNormalResList and tryInstallInfo are its two
 * branches. Every failure path ends by handing a resource-less failure result to
 * view.hideCurrentPage. taskId is shared between tryInstallInfo and cancelDownload, so cancelling
 * only reaches the most recent install task.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourcePriority;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.presentation.RemoteUrlHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UpResourceDownloadPresenter implements UpResourceDownloadContract.Presenter {

    final UpResourceDownloadContract.View view;
    final UpResourceManager resMgr;

    /**
     * Empty until tryInstallInfo stores the id that install returns; cancelDownload ignores a
     * blank id.
     */
    private String taskId = "";

    /**
     * Maps an install result's extra info to the text passed to showInstallFailed.
     */
    private final Map<String, String> promptMap = new HashMap<>();

    UpResourceDownloadPresenter(UpResourceDownloadContract.View view, UpResourceManager resMgr) {
        this.view = view;
        this.resMgr = resMgr;

        UpResourceEnv env = UpResourceInjection.getInstance().getUpResourceEnv();
        // In the SE_ASIA and SE_ASIA_GRAY environments the map stays empty, so every lookup in
        // tryInstallInfo returns null.
        if (UpResourceEnv.SE_ASIA.equals(env) || UpResourceEnv.SE_ASIA_GRAY.equals(env)) {
            return;
        }

        promptMap.put("下载资源失败", "下载资源失败");
        promptMap.put("解压资源失败", "解压资源失败");
        promptMap.put("删除资源失败", "删除资源失败");
        promptMap.put("移动资源失败", "移动资源失败");
        promptMap.put("校验资源失败", "校验资源失败");
        promptMap.put("更新本地数据库失败", "更新本地数据库失败");
    }

    @Override
    public void prepareResource(UpResourceType resType, String resName, String resVer) {
        // Only resVer may be empty; a null type or an empty name ends here with the missing-info
        // message.
        if (resType == null || TextUtils.isEmpty(resName)) {
            UpResourceLog.logger().error("UpResourceDownloadPresenter prepareResource param is empty!");
            if (!view.isPageClosed()) {
                view.showMissingInfo();
            }
            return;
        }

        // An empty resVer selects the latest local record, otherwise that exact version is looked
        // up; either lookup can return null.
        UpResourceInfo info = !TextUtils.isEmpty(resVer)
                ? resMgr.getResourceInfo(resType, resName, resVer)
                : resMgr.getLatestInfo(resType, resName);
        UpResourceLog.logger().info("UpResourceDownloadPresenter prepareResource name={},version={},info={}", resName, resVer, info);
        // Only a null record goes to the network, so an existing record for the requested version
        // is never refreshed here.
        if (needUpdateFromNetwork(resType, info)) {
            tryRequestNormalResList(resType, resName);
            UpResourceLog.logger().info("UpResourceDownloadPresenter prepareResource try request normal resource and install!");
        } else {
            // Install is needed only when the record is inactive and cannot be served from its
            // remote URL. For example, an active record opens immediately with a success result
            // that wraps the local record.
            if (!info.isActive() && !RemoteUrlHelper.canOpenRemoteUrl(info)) {
                tryInstallInfo(info);
            } else {
                UpResourceLog.logger().info("UpResourceDownload prepareResource resource is active = {}, remoteUrl = {}, just open page", info.isActive(), info.getRemoteUrl());
                final UpResourceResult<UpResourceInfo> result = new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, info);
                if(!view.isPageClosed()) {
                    view.showTargetPage(result);
                }
            }
        }
    }

    // 从网络请求资源列表；测试数据开启且有多个版本时进入版本选择页
    void tryRequestNormalResList(UpResourceType resType, String resName) {
        view.showRequestInfo();
        // An empty or null list fails, and a single entry is opened from its remote URL when
        // possible or installed otherwise.
        resMgr.updateNormalResList(resType, resName, result -> {
            if (handlerRequestResourceFail(resType, resName, result)) {
                return;
            }

            List<UpResourceInfo> infoList = result.getExtraData();
            if((infoList == null) || (infoList.isEmpty())) {
                loadResourceFailed();
            } else if (infoList.size() == 1) {
                UpResourceInfo info = infoList.get(0);
                if (info != null) {
                    UpResourceLog.logger().info("request normal res size = 1,try install resource");
                    if (RemoteUrlHelper.canOpenRemoteUrl(info)) {
                        UpResourceLog.logger().info("UpResourceDownloadPresenter can open remote url");
                        final UpResourceResult<UpResourceInfo> successResult = new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, info);
                        if (!view.isPageClosed()) {
                            view.showTargetPage(successResult);
                        }
                        return;
                    }
                    tryInstallInfo(info);
                } else {
                    loadResourceFailed();
                }
            } else {
                if (UpResourceInjection.isTestDataEnabled()) {
                    UpResourceLog.logger().info("request normal res size > 1,go to select version page");
                    if (!view.isPageClosed()) {
                        view.goToSelectResourceVersionPage();
                    }
                } else {
                    // 默认使用最新版本
                    UpResourceInfo info = resMgr.getLatestInfo(resType, resName);
                    // With several entries, the latest record is read again from the manager
                    // rather than taken from infoList; if that lookup returns null, the flow ends
                    // in loadResourceFailed.
                    if (info != null) {
                        if (RemoteUrlHelper.canOpenRemoteUrl(info)) {
                            UpResourceLog.logger().info("UpResourceDownloadPresenter res size > 1, can open remote url");
                            final UpResourceResult<UpResourceInfo> successResult = new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, info);
                            if (!view.isPageClosed()) {
                                view.showTargetPage(successResult);
                            }
                            return;
                        }
                        tryInstallInfo(info);
                    } else {
                        loadResourceFailed();
                    }
                }
            }
        }, true);
    }

    /**
     * Returns true once the request has failed and the error has already been shown and the page
     * hidden, so the caller must stop there. On success it returns false and touches nothing. An
     * extra info containing 100001 shows the missing-info message instead of the generic request
     * failure.
     */
    boolean handlerRequestResourceFail(UpResourceType resType, String resName, UpResourceResult<List<UpResourceInfo>> result) {
        if (!result.isSuccessful()) {
            String extraInfo = result.getExtraInfo();
            if (UpResourceHelper.isNotBlank(extraInfo) && extraInfo.contains("100001")) {
                if(!view.isPageClosed()) {
                    view.showMissingInfo();
                }
            } else {
                if (!view.isPageClosed()) {
                    view.showRequestFailed();
                }
            }
            final UpResourceResult<UpResourceInfo> errResult = createFailureResult(result);
            // Runs whether or not the page is closed, so the failure result with the request's
            // error code and extra info is always delivered.
            view.hideCurrentPage(errResult);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reached when the refreshed list yields no usable entry; the result carries ErrorCode.FAILURE
     * and a fixed message.
     */
    private void loadResourceFailed() {
        if (!view.isPageClosed()) {
            view.showMissingInfo(); //若更新的资源列表中没有需要的资源
        }
        final UpResourceResult<UpResourceInfo> errResult = createFailureResult(UpResourceResult.ErrorCode.FAILURE, "无法在更新的资源列表中选择对应的资源");
        view.hideCurrentPage(errResult);
    }

    /**
     * Only a missing local record triggers a refresh; an existing but inactive record is installed
     * from local data instead.
     */
    boolean needUpdateFromNetwork(UpResourceType resType, UpResourceInfo info) {
        return info == null;
    }

    void tryInstallInfo(UpResourceInfo info) {
        view.showInstallInfo();

        // Sets HIGH priority on the passed record itself before handing it to install.
        info.setUpResourcePriority(UpResourcePriority.HIGH);
        taskId = resMgr.install(info, new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                // Every prompt is resumed at once, so an install started here never waits for the
                // user.
                action.resume();
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                if (result.isSuccessful()) {
                    // Progress is forced to 100 on success, whatever value was last reported.
                    view.showProgress(100);
                    if (!view.isPageClosed()) {
                        view.showTargetPage(result);
                    }
                } else {
                    String extraInfo = result.getExtraInfo();
                    // An unknown extra info, or any extra info in the SE_ASIA environments, yields
                    // null here.
                    String showPage = promptMap.get(extraInfo);//根据extra展示错误信息
                    if(!view.isPageClosed()) {
                        view.showInstallFailed(showPage);
                    }
                    view.hideCurrentPage(result);
                }
            }
        }, (resInfo, procName, progress) -> {
            // Each progress report is logged with the formatted resource and process name, then
            // passed to the view unchanged.
            UpResourceLog.logger().info("Download RES_INFO['{}'] with PROC['{}'], progress = {}.", UpResourceHelper.formatResStr(resInfo), procName, progress);
            view.showProgress(progress);
        });

        // A blank id means no task started; taskId then stays blank, so cancelDownload does
        // nothing.
        if(UpResourceHelper.isBlank(taskId)) {
            if(!view.isPageClosed()) {
                view.showStartTaskFailed();
            }
            final UpResourceResult<UpResourceInfo> errResult = createFailureResult(UpResourceResult.ErrorCode.FAILURE, "创建安装任务失败");
            view.hideCurrentPage(errResult);
        }
    }

    private UpResourceResult<UpResourceInfo> createFailureResult(UpResourceResult<?> result) {
        // Copies the error code and extra info from a result of any payload type.
        return createFailureResult(result.getErrorCode(), result.getExtraInfo());
    }

    UpResourceResult<UpResourceInfo> createFailureResult(UpResourceResult.ErrorCode errCode, String extraInfo) {
        // The payload is always null, so receivers of a failure result get no resource info.
        return new UpResourceResult<>(errCode, null, extraInfo);
    }

    @Override
    public void cancelDownload() {
        // Skipped while no install has started or when the last install returned no id.
        if (UpResourceHelper.isNotBlank(taskId)) {
            resMgr.cancel(taskId);
        }
    }

}
