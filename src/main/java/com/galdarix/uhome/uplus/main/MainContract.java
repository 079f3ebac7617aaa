/*
 * Declares the presenter operations the home screen calls: a notification permission check and the
 * privacy agreement upload.
 */
package com.galdarix.uhome.uplus.main;

import android.content.Context;

import com.galdarix.uhome.uplus.base.BasePresenter;

public class MainContract {

    public interface Presenter extends BasePresenter {
        /**
         * 查询通知权限设置，并调起当前系统的通知权限设置模块
         */
        void checkNotificationSetting();

        /**
         * 上传并检查隐私协议设置
         */
        void upLoadAndCheckPrivacy(Context context);
    }

}
