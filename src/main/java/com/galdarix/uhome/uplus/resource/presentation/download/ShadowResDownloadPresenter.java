/*
 * Presenter for shadow downloads that decides whether to open, install or fetch fresh info. It
 * picks the requested version, or the latest one when none is given. It fetches from the network
 * when the immediate flag is set, when the parent asks for it, or when the package is taken off;
 * otherwise it prefers the newest installed version unless an upgrade is forced. Installs and
 * network requests go ahead only when the connection delegate reports a connection.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

public class ShadowResDownloadPresenter extends UpResourceDownloadPresenter {

    /**
     * Set by the activity before prepareResource. When true, every prepare goes to the network.
     */
    private boolean immediateNetwork;
    ShadowResDownloadPresenter(
            UpResourceDownloadContract.View view,
            UpResourceManager resMgr) {
        super(view, resMgr);
    }

    void setImmediateNetwork(boolean immediateNetwork) {
        this.immediateNetwork = immediateNetwork;
    }

    @Override
    public void prepareResource(UpResourceType type, String name, String version) {
        if (type == null || TextUtils.isEmpty(name)) {
            UpResourceLog.logger().error("UpResourceDownloadPresenter prepareResource param is empty!");
            view.showMissingInfo();
            return;
        }
        UpResourceInfo info;
        // A blank version means the latest known info is used.
        if (!TextUtils.isEmpty(version)) {
            info = resMgr.getResourceInfo(type, name, version);
            UpResourceLog.logger().info("UpResourceDownloadPresenter prepareResource info=" + info);
        } else {
            info = resMgr.getLatestInfo(type, name);
        }
        //判断是否需要从网络获取最新资源信息
        if (this.needUpdateFromNetwork(type, info)) {
            this.tryRequestNormalResList(type, name);
            UpResourceLog.logger().info("UpResourceDownloadPresenter prepareResource try request normal resource and install!");
            return;
        }

        //非强制升级时优先使用最新已安装的资源
        UpResourceInfo latestInstalledResourceInfo = resMgr.getLatestInstalledInfo(type, name);
        // Example: version 1.0 is requested, it is not a forced upgrade, and 1.2 is installed, so
        // 1.2 is used; with a forced upgrade, 1.0 stays.
        if (!info.isForceUpgrade() && latestInstalledResourceInfo != null) {
            info = latestInstalledResourceInfo;
        }
        // Active info opens the page at once with a SUCCESS result; anything else goes through the
        // install, which checks the network first.
        if (info.isActive()) {
            UpResourceLog.logger().info("UpResourceDownload prepareResource resource is active just open page");
            UpResourceResult<UpResourceInfo> result = new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.SUCCESS, info);
            view.showTargetPage(result);
        } else {
            this.tryInstallInfo(info);
        }
    }

    @Override
    void tryInstallInfo(UpResourceInfo info) {
        // When offline, only a ShadowDownloadView is told; any other view gets nothing.
        if (checkNet()) {
            super.tryInstallInfo(info);
        } else if (view instanceof ShadowDownloadView) {
            ((ShadowDownloadView) view).showNoNetworkInfo();
        }
    }

    @Override
    boolean needUpdateFromNetwork(UpResourceType type, UpResourceInfo info) {
        // The immediate flag skips the parent's check entirely. Otherwise a taken-off package also
        // forces a refresh.
        if (immediateNetwork) {
            return true;
        }
        //父类判断情况 || 套餐下架
        return super.needUpdateFromNetwork(type, info) || info.isTakeOff();
    }

    @Override
    void tryRequestNormalResList(UpResourceType type, String name) {
        if (checkNet()) {
            super.tryRequestNormalResList(type, name);
        } else if (view instanceof ShadowDownloadView) {
            ((ShadowDownloadView) view).showNoNetworkInfo();
        }
    }

    private boolean checkNet() {
        try {
            // Any exception from the injection or the delegate counts as offline.
            return UpResourceInjection.getInstance().getConnectionDelegate().isAvailable();
        } catch (Exception e) {
            UpResourceLog.logger().warn("Network is not available:{}", e.getMessage());
            return false;
        }
    }
}
