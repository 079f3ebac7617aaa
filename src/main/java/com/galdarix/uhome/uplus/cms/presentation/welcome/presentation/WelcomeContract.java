/*
 * Declares the contract between the welcome screen and its presenter. The View shows the default
 * page, the advert image, the countdown text and skip label and the environment notice, reports
 * whether it is in the foreground, and navigates to other pages. The Presenter reacts to skip and
 * advert taps; WelcomePresenter registers itself through setPresenter.
 */
package com.galdarix.uhome.uplus.cms.presentation.welcome.presentation;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

/**
 * V C 通信
 *
 */
public interface WelcomeContract {

    /**
     * WelcomePresenter checks isForeground before leaving automatically and calls
     * finishCurrentPage after each jump.
     */
    interface View extends BaseView<Presenter> {
        /**
         * 显示默认的欢迎页
         */
        void showDefaultWelcomePage();

        /**
         * 显示广告图片
         *
         * @param url
         */
        void showAdsImage(String url);

        /**
         * 更新倒计时显示
         *
         * @param text 要更新的文本
         */
        void updateCountDownText(CharSequence text);

        /**
         * 是否显示“跳过”字样
         *
         * @param show true为需要显示，false为隐藏
         */
        void showSkipText(boolean show);

        /**
         * 显示环境检查提示
         *
         */
        void showCheckEnvMessage();

        /**
         * 跳转到引导页
         */
        void jumpToGuidePage();

        /**
         * 跳转到首页
         */
        void jumpToHomePage();

        /**
         * 跳转到设备页面
         */
        void jumpToDevicePage();

        /**
         * 是否在前台
         */
        boolean isForeground();

        /**
         * 跳转到广告页面
         *
         * @param url 广告页面url
         */
        void jumpToAdsPage(String url);

        /**
         * 结束当前activity
         */
        void finishCurrentPage();
    }

    interface Presenter extends BasePresenter {

        /**
         * 最终跳过欢迎页
         */
        void skipWelcomePage();

        /**
         * 点击查看广告详情
         */
        void seeAds();

        /**
         * WelcomePresenter stops and drops its countdown here, so no further ticks or
         * countdown-driven exit follow.
         */
        void destroy();
    }
}
