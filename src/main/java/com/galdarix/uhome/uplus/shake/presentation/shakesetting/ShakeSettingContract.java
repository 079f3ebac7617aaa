/*
 * MVP contract between the shake settings screen and its presenter. The View shows the toggle
 * state and the wait time, opens the wait time picker and leaves the page. The Presenter takes the
 * user's toggle, edit, save and back actions.
 */
package com.galdarix.uhome.uplus.shake.presentation.shakesetting;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface ShakeSettingContract {
    /**
     * setPresenter comes from BaseView, and ShakeSettingPresenter calls it from its constructor.
     */
    interface View extends BaseView<Presenter>{

        /**
         * 设置摇一摇功能状态
         */
        void setShakeEnable(boolean isEnable);

        /**
         *设置等待语音指令时间
         */
        void setVoiceWaitTime(String waitTime);

        /**
         * 显示等待语音指令选择器
         */
        void showEditVoiceWaitTime(String waitTime,String[] timeRange);


        /**
         * 跳转设置界面
         */
        void jumpSettingPage();
    }

    interface Presenter extends BasePresenter{
        /**
         * 改变摇一摇功能状态
         */
        void changeShakeEnable(boolean isEnable);

        /**
         * 编辑等待时间
         */
        void editVoiceWaitTime();

        /**
         * 保存等待语音指令时间
         */
        void saveVoiceWaitTime(String waitTime);

        /**
         * 返回按钮
         */
        void goBack();
    }
}
