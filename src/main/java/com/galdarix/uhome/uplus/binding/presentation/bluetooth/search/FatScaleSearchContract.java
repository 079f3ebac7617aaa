/*
 * Declares what the fat-scale search screen and its presenter expect of each other: the view shows
 * live weight, toggles a prompt page for turning Bluetooth on and receives bound scale data, while
 * the presenter handles pause, rescanning and switching Bluetooth on.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.model.ScaleInfo;

public interface FatScaleSearchContract {
    interface View extends BaseView<Presenter> {
        /**
         * 展示体重秤当前读取的实时体重
         * @param currentWeight 体重字符串
         */
        void showCurrentWeight(String currentWeight);

        /**
         * true shows the page asking the user to turn Bluetooth on, false hides it.
         */
        void showOpenBluetoothPage(boolean showOpen);

        void setBluetoothData(ScaleInfo scaleInfo);
    }

    interface Presenter extends BasePresenter {

        void onActivityPause();

        /**
         * 重新搜索
         */
        void retryScan();

        /**
         * 打开蓝牙
         */
        void openBluetooth();
    }
}
