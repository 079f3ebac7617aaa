/*
 * An MVP contract for binding a bluetooth device: the Presenter takes the user's confirmed name
 * and back action, and the View offers the feedback screens the presenter drives.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.bind;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface BtBindContract {

    interface Presenter extends BasePresenter {
        /**
         * 界面上反馈用户输入的设备名称
         * @param deviceName
         */
        void bindDevice(String deviceName);

        /**
         * 点击左上角返回按钮
         */
        void giveUpBinding();
    }

    /**
     * Through BaseView the view receives its presenter via setPresenter.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 提醒用户设备信息过时，请重新开始
         */
        void showDeviceInfoExpired();

        /**
         * 显示设备名称
         * @param devName
         */
        void showDeviceName(String devName);

        /**
         * 提示用户是否放弃绑定
         */
        void showGiveUpBindingAlert();

        /**
         * 显示设备正在绑定的提示
         */
        void showDeviceBeingBound();

        /**
         * 显示绑定失败
         */
        void showBindFailed();

        /**
         * 显示绑定成功
         */
        void showBindSuccess();

    }
}
