/*
 * Declares the contract for a generic Bluetooth device search screen. The view reports whether
 * Bluetooth is usable, shows alerts and the searching animation, moves to the device list or the
 * error page and closes itself. The presenter starts and stops scans, tears down, and rechecks
 * Bluetooth after the user returns from the settings page.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface SearchContract {
    interface View extends BaseView<Presenter> {
        /**
         * 退出页面
         */
        void exit();

        /**
         * 设备是否支持蓝牙
         *
         * @return 设备是否支持蓝牙
         */
        boolean isSupportBluetooth();

        /**
         * 跳转到设备列表页
         */
        void jumpToBtDeviceListPage();

        /**
         * 跳转到搜索失败页
         */
        void jumpToSearchErrorPage();

        /**
         * 蓝牙为关闭状态提示框
         */
        void showBluetoothOffAlert();

        /**
         * 展示搜索动画
         *
         * @param flag true: 展示搜索动画, false: 关闭搜索动画
         */
        void showSearchingAnimation(boolean flag);

        /**
         * 打开蓝牙超时的情况
         */
        void showOpenBluetoothTimeout();
    }

    /**
     * The presenter calls View.isSupportBluetooth as the gate for starting any scan, and exit
     * after navigating away.
     */
    interface Presenter extends BasePresenter {
        /**
         * 开始搜索扫描
         */
        void startScan();

        /**
         * 停止搜索扫描
         */
        void stopScan();

        /**
         * presenter 销毁方法
         */
        void destroy();

        /**
         * 蓝牙设置页面返回后, 检测此时蓝牙的开启状况
         */
        void onSettingResult();
    }
}
