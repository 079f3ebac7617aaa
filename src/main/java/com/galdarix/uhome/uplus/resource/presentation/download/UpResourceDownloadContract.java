/*
 * Defines the calls between the resource download page and its presenter. The presenter prepares a
 * resource by type, name and version, or cancels the download, and reports each stage back through
 * the view's show and hide methods.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

/**
 * 资源下载页的视图与逻辑约定。
 */
public interface UpResourceDownloadContract {

    interface View {
        /** 资源已就绪, 打开目标页面 */
        void showTargetPage(UpResourceResult<UpResourceInfo> result);

        /** 正在请求资源信息 */
        void showRequestInfo();

        /** 正在安装 */
        void showInstallInfo();

        void showProgress(int percent);

        /** 服务器上没有对应的资源 */
        void showMissingInfo();

        void showRequestFailed();

        void showStartTaskFailed();

        void showTaskCanceled();

        void showInstallFailed(String msg);

        /** 关闭下载页, 把结果交给调用方 */
        void hideCurrentPage(UpResourceResult<UpResourceInfo> result);

        /** 测试数据有多个版本时进入版本选择页 */
        void goToSelectResourceVersionPage();

        /**
         * Lets the presenter check whether the page is gone before updating it.
         */
        boolean isPageClosed();
    }

    interface Presenter {
        void prepareResource(UpResourceType resType, String resName, String resVer);

        void cancelDownload();
    }
}
