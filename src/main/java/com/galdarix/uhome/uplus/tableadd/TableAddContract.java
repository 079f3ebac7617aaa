/*
 * Contract between the add panel's view and presenter: the presenter gets user intents and calls
 * back the view's navigation and display methods.
 */
package com.galdarix.uhome.uplus.tableadd;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public class TableAddContract {

    /**
     * Implemented by the activity; each jump method navigates away from the panel.
     */
    public interface View extends BaseView<Presenter> {
        /**
         * 跳转到扫码
         */
        void jumpScan();

        /**
         * 跳转到发布页
         */
        void jumpPublishPic();

        /**
         * 跳转到发布链接页
         */
        void jumpPublishUrl();

        /**
         * 跳转到发布文字页
         */
        void jumpPublishText();

        /**
         * 设置问候语
         */
        void setGreetings(String imgUrl);

        /**
         * 关闭界面
         */
        void exit();
    }

    /**
     * Every open method maps to one view jump method; start, from BasePresenter, loads the
     * greeting image.
     */
    public interface Presenter extends BasePresenter {
        /**
         * 打开扫一扫
         */
        void openScan();

        /**
         * 打开发布界面
         */
        void openPublishUrl();

        /**
         * 打开发布页
         */
        void openPublishPic();

        /**
         * 打开发布文字
         */
        void openPublishText();

        /**
         * 退出
         */
        void goback();
    }

}
