/*
 * Contract between the duplicate-device screen and its presenter: the presenter takes the picked
 * name and the confirmation, and the view lists names, toggles the confirm button and opens the
 * next page.
 */
package com.galdarix.uhome.uplus.binding.presentation.duplicate;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

import java.util.List;

/**
 * 重复设备绑定契约
 */

public interface DuplicateDeviceContact {

    interface Presenter extends BasePresenter {
        void selectBindTarget(String name);    // 选择设备

        void confirmBindTarget();   //确认设备
    }

    interface View extends BaseView<DuplicateDeviceContact.Presenter> {
        void setConfirmButton(Boolean isEnable);

        void showDuplicateDevices(List<String> strings);

        void showBindTimeCountPage();

        void showDetailPage(String deviceId, String typeId);
    }
}
