/*
 * Callback contract with three report hooks, each receiving one UpResourceReportInfo: install
 * result, download tracking and A/B test tracking.
 */
package com.galdarix.uhome.uplus.resource.delegate.tracker;

import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;

/**
 * 资源下载安装的埋点上报, 由 App 实现并通过 Settings.setResourceTracker 设置。
 */
public interface UpResourceTracker {
    void reportInstallResult(UpResourceReportInfo reportInfo);

    void reportResDownloadTrack(UpResourceReportInfo reportInfo);

    void reportABTestTrack(UpResourceReportInfo reportInfo);
}
