package com.galdarix.uhome.uplus.share;

import android.content.Intent;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Pairs the share dialog with its presenter. The view only displays and closes, and the presenter
 * decides which messages and options to show.
 */
public interface WebShareContract {

    /**
     * Every share outcome and every successful option ends with showPreviousPage(), so the page
     * closes after each action.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 结束当前页面，显示前一页面
         */
        void showPreviousPage();

        /**
         * 显示网络连接错误
         */
        void showNetworkError();

        /**
         * 显示复制网址选项
         * @param isShow 是否显示
         */
        void showCopyLinkOption(boolean isShow);

        /**
         * 显示在浏览器中打开选项
         * @param isShow 是否显示
         */
        void showOpenInBrowserOption(boolean isShow);

        /**
         * 显示刷新选项
         * @param isShow 是否显示
         */
        void showRefreshOption(boolean isShow);

        /**
         * 使用第三方浏览器打开指定页面
         * @param url 要打开的页面网址
         */
        void showInBrowser(String url);

        /**
         * 显示成功复制链接
         */
        void showCopySuccess();

        /**
         * 显示未安装微信
         */
        void showWeiChatNotAvailable();

        /**
         * 显示分享成功
         * @param share_media 分享类型
         */
        void showShareSuccess(SHARE_MEDIA share_media);

        /**
         * 显示分享失败
         */
        void showShareError();

        /**
         * 显示分享取消
         * @param share_media 分享类型
         */
        void showCancelShare(SHARE_MEDIA share_media);

        /**
         * 刷新当前页面
         */
        void refreshPage();
    }

    /**
     * The view forwards each option click to one method here and its onActivityResult() to
     * setShareResult().
     */
    interface Presenter extends BasePresenter {

        /**
         * 取消分享
         */
        void cancelShare();

        /**
         * 分享到微信好友
         */
        void shareToWeiChatFriend();

        /**
         * 分享到微信朋友圈
         */
        void shareToWeiChatMoments();

        /**
         * 分享到新浪微博
         */
        void shareToSinaWeibo();

        /**
         * 复制链接
         */
        void copyLink();

        /**
         * 在浏览器中打开
         */
        void openInBrowser();

        /**
         * 刷新当前页面
         */
        void refresh();

        /**
         * 设置 分享 结果
         *
         * @param requestCode 请求码
         * @param resultCode 返回码
         * @param data 数据
         */
        void setShareResult(int requestCode, int resultCode, Intent data);
    }
}
