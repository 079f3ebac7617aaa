/*
 * Pairs the settings screen with its presenter. The view reports taps through editX, goBack and,
 * after the picker's OK, saveX. The presenter answers through setX, showEditNoDisturbTimeRange and
 * exit.
 */
package com.galdarix.uhome.uplus.messagesettings;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public class SettingsContract {
    interface View extends BaseView<Presenter> {

        void showLoadingIndicator(boolean isShow);

        /**
         * isNotice sets both the checkbox and whether the time label is shown. time is the
         * preformatted range text.
         */
        void setCommunityMessage(boolean isNotice, String time);

        void setActivityMessageTime(boolean isNotice, String time);

        void setDeviceMessage(boolean isNotice, String time);

        void setFamilyMessage(boolean isNotice, String time);

        /**
         * 跳转编辑免打扰时间段页面
         * @param startTimeH 初始显示开始时间 小时
         * @param startTimeM 初始显示开始时间 分钟
         * @param endTimeH 初始显示结束时间 小时
         * @param endTimeM 初始显示结束时间 分钟
         */
        void showEditNoDisturbTimeRange(int startTimeH, int startTimeM, int endTimeH, int endTimeM);

        void exit();
    }
    interface Presenter extends BasePresenter {
        //保存设置成功的免打扰时间
        void saveCommunityMessageTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM);

        void saveActivityMessageTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM);

        void saveFamilyMessageTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM);

        void saveDeviceMessageTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM);
        /**
         * 返回上一页
         */
        void goBack();

        void editActivityMessageTime();

        void editFamilyMessageTime();

        void editCommunityMessageTime();

        void editDeviceMessageTime();
    }
}
