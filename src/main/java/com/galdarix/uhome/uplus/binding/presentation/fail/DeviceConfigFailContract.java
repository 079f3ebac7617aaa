/*
 * Contract for the configuration-failure screen and the reasons a user can report. Each FailReason
 * carries a fixed code, read through getCode. The presenter receives a map from each reason to the
 * text shown or typed for it.
 */
package com.galdarix.uhome.uplus.binding.presentation.fail;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

import java.util.Map;

/**
 * 设备配网探测失败
 */
public interface DeviceConfigFailContract {

    /**
     * 失败原因
     */
    enum FailReason {
        /**
         * The first four match the screen's check boxes; CUSTOM is the key for the free-text
         * entry.
         */
        NO_DEVICE("E001"), NOT_FOUND_DEVICE("E002"), NO_NETWORK("E003"), NO_CONFIG_MODE("E004"), CUSTOM("E0099");

        /**
         * 问题选项代码
         */
        private final String code;

        FailReason(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    interface Presenter extends BasePresenter {

        void submit(Map<FailReason, String> failReasonMap);

        void retry();

        void openWifiSettings();
    }

    interface View extends BaseView<Presenter> {

        void showLoadingIndicator(boolean isShow);

        void showSubmitSuccess();

        void showHaierMall();

        void disposeBindingPages();

        void disposeBindingResultPages();

        void showSubmitError();

        void showWifiSettings();
    }
}
