/*
 * Declares the two sides of the fat scale detail screen: the View takes ready-formatted strings,
 * colour resource ids and a progress value to show, and the Presenter adds a pause hook to the
 * base presenter lifecycle.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fatscale.detail;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface FatScaleContract {

    interface View extends BaseView<Presenter> {
        //显示体重
        void showCurrentWeight(String weight);

        //显示蓝牙当前状态
        void showBluetoothCurrentState(int currentImge,String msg);

        // 是否已锁定
        void isLock(boolean isLock);

        void showStandardWeight(String standardWeight);

        void showBmi(String bmi,String bmiLevel);

        void isHaveUserData(boolean isHave);

        /**
         * color is a colour resource id, not an ARGB value; the activity resolves it through
         * getResources().getColor, and the same applies to showWater and showMuscle.
         */
        void showAxunge(String axunge,int color,String level);

        void showWater(String water,int color,String level);

        void showMuscle(String muscle,int color,String level);

        void setProgressBar(int progress);

    }

    interface Presenter extends BasePresenter {
        void onActivityPause();
    }
}
