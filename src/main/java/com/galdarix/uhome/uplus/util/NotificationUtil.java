/*
 * Decides whether to prompt the user to turn on app notifications. openNotificationSetting first
 * copies the opt-out flag and the last-shown date from the MAIN UpPreference into UpgradeManager.
 * If notifications are off, it then shows a guidance dialog at most once per calendar day, unless
 * the user opted out. If notifications are on, it calls the given listener instead. The dialog
 * saves the checkbox choice and the show time in UpgradeManager, and its right button opens the
 * system notification settings.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.base.UpPreference;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.UplusDialog;
import com.galdarix.uhome.uplus.ui.widget.UplusDialogFactory;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationUtil {
    /**
     * Trace event ids, sent when the dialog is shown, when cancel is clicked and when settings is
     * clicked.
     */
    private static final String EVENT_DIALOG_CLICK_CANCEL = "MB34249";
    private static final String EVENT_DIALOG_CLICK_SETTING = "MB34250";
    private static final String EVENT_DIALOG_SHOW = "MB34248";

    private static final String IS_NOTIFICATION = "isNotification";
    private static final String LAST_SHOW_HIT_TIME = "notificationTime";

    private OnNextLitener mOnNextListener;
    public interface OnNextLitener {
        void onNext();
    }


    public static void openNotificationSetting(Context mContext,OnNextLitener onNextListener) {
        //同步“勾选不再提醒”数据
        syncNoAskSet();
        //同步上次提示的时间
        syncLastHitTime();
        // When notifications are disabled, onNextListener is not called on any path, including
        // when the dialog is suppressed.
        if (!isNotificationEnabled(mContext)) {

            boolean isNotCheck = UpgradeManager.getInstance().isNotificationApplyForbid();
            Date date = UpgradeManager.getInstance().getNotificationApplyTime();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            boolean dateEqual = false;
            if (null != date) {
                String hintDate = sf.format(date);
                dateEqual = IsSameDayUtils.isSameDay(hintDate);
            }
            // The dialog shows only when the user has not opted out and the last show was not
            // today. A null show time counts as not today.
            if (!isNotCheck && !dateEqual) {
                showSettingDialog(mContext);
            }
        } else {
            if (null != onNextListener){
                onNextListener.onNext();
            }
        }
    }

    //同步“勾选不再提醒”数据
    private static void syncNoAskSet() {
        // Copies only while UpgradeManager has no opt-out, so an existing true is never cleared.
        // The stored flag means notifications are allowed and defaults to true, so a stored false
        // becomes forbid true.
        if (!UpgradeManager.getInstance().isNotificationApplyForbid()) {
            boolean isNotificationSet = UpPreference.getInstance("MAIN").getBoolean(IS_NOTIFICATION, true);
            UpgradeManager.getInstance().setNotificationApplyForbid(!isNotificationSet);
        }
    }

    //同步上次提示的时间数据
    private static void syncLastHitTime() {
        // Copies only when UpgradeManager has no time yet. An empty or unparsable stored string
        // leaves the time null.
        if (UpgradeManager.getInstance().getNotificationApplyTime() == null) {
            String lastDate = UpPreference.getInstance("MAIN").getString(LAST_SHOW_HIT_TIME, "");
            if (!TextUtils.isEmpty(lastDate)) {
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(lastDate);
                    if (null != date) {
                        UpgradeManager.getInstance().setNotificationApplyTime(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断通知权限是否为开
     */
    private static boolean isNotificationEnabled(Context context) {

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean notificationEnabled = notificationManagerCompat.areNotificationsEnabled();

        return notificationEnabled;
    }

    /**
     * 跳转到系统通知设置页面
     */
    private static void gotoSet(Context context) {
        try {
            Intent intent = new Intent();
            // Both branches use the same action and differ only in their extras: the API 26+
            // package extra, or the older package and uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // android 8.0引导
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            } else {
                // android 8.0以下
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Log.logger().error("open system notification set error", e);
            MToast toastC = new MToast(context, context.getString(R.string.main_notification_fail_tip));
        }
    }

    public void setOnNextListener(OnNextLitener onNextLitener) {
        mOnNextListener = onNextLitener;
    }

    /**
     * 显示引导用弹窗
     */
    private static void showSettingDialog(final Context mContext) {
        UplusDialog mDialog = new UplusDialogFactory().getDialog(6, mContext);
        // The dialog is shown before its texts and listener are set, and the show is traced at
        // once, so each display is counted even if no button is pressed.
        mDialog.show();

        UpMainTraceUtil.trace(EVENT_DIALOG_SHOW);

        mDialog.setTitle(mContext.getString(R.string.alert_title));
        mDialog.setDefaultChecked(false);
        mDialog.setContent(mContext.getString(R.string.alert_notification));
        mDialog.setButtonText(mContext.getString(R.string.cancel), mContext.getString(R.string.set));
        mDialog.setCheckHit(mContext.getString(R.string.no_ask_after_prohibit));
        mDialog.setOnCheckPermissionListener(new UplusDialog.OnCheckPermissionListener() {
            @Override
            public void onLeftBtnClick(boolean isChecked) {
                // Both buttons store the checkbox state as the opt-out flag, so checking the box
                // and pressing either button stops later prompts.
                UpgradeManager.getInstance().setNotificationApplyForbid(isChecked);
                UpMainTraceUtil.trace(EVENT_DIALOG_CLICK_CANCEL);
            }

            @Override
            public void onRightBtnClick(boolean isChecked) {
                UpgradeManager.getInstance().setNotificationApplyForbid(isChecked);
                gotoSet(mContext);
                UpMainTraceUtil.trace(EVENT_DIALOG_CLICK_SETTING);
            }
        });

        // The show time is recorded at display, not on a click, so the once-per-day limit holds
        // even if neither button is pressed.
        Date date = new Date();
        UpgradeManager.getInstance().setNotificationApplyTime(date);
    }

}
