/*
 * Renders a device-list card that shows left and right ignition status and a bottom temperature,
 * and turns the device's alarm level into a red-point toggle, a warning icon and an in-app alarm
 * broadcast. The view model supplies every value, and onVMChanged reads it on each change and
 * rewrites the whole card. onCreate must bind the three text views before its first onVMChanged
 * call, because that method writes to them on every path. The alarmBefore field is the only state
 * carried between refreshes: it stops the same alarm level from being broadcast twice and is
 * cleared when the device goes offline.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.IgnitionRangeG2KG91;
import com.galdarix.uhome.uplus.business.devicectl.vm.IgnitionRangeVM;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class IgnitionRangeController extends DeviceListBaseController {

    private TextView mTvLeftIgnition;
    private TextView mTvRightIgnition;
    private TextView mTvBottomTemp;

    /**
     * Last alarm level that was broadcast. It starts at NONE, so the first STAIR, SECOND or FOUR
     * alarm seen triggers a broadcast, and it is compared with the current level so one level is
     * announced once rather than on every refresh.
     */
    private IgnitionRangeG2KG91.AlarmEnum alarmBefore = IgnitionRangeG2KG91.AlarmEnum.NONE;
    private IgnitionRangeVM mIgnitionRangeVM;

    public IgnitionRangeController(Activity activity, UpLegacyDevice upDevice) {
        // The view model is created here and passed to the base class; the cast below recovers it
        // with its concrete type for the device-specific getters.
        super(activity, new IgnitionRangeVM(upDevice));
        mIgnitionRangeVM = (IgnitionRangeVM) getDeviceVM();
        // Inflated without a parent; the text views are looked up from this root in onCreate.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_ignitionrange, null);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(R.drawable.icon_dhz_blue);
        // The network hint is shown only while the view model reports no MAC, whether null or
        // empty.
        mTvNetwork.setVisibility(TextUtils.isEmpty(mIgnitionRangeVM.getMac()) ? View.VISIBLE : View.GONE);
        IgnitionRangeG2KG91 device = mIgnitionRangeVM.getUpDevice();
        IgnitionRangeG2KG91.AlarmEnum currentAlarm = device.getAlarm();
        // The red point is switched on only for STAIR_ALARM; every other level, NONE included,
        // switches it off again on each refresh.
        RedPointHelper redPointHelper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
        if (currentAlarm == IgnitionRangeG2KG91.AlarmEnum.STAIR_ALARM) {
            redPointHelper.toggleRedPoint(true);
        } else {
            redPointHelper.toggleRedPoint(false);
        }

        // A broadcast goes out only for a new level: THREE_ALARM and NONE never broadcast, and a
        // level equal to alarmBefore is skipped. Example: refreshes reporting SECOND, SECOND, FOUR
        // send two broadcasts, one for SECOND and one for FOUR.
        if (currentAlarm != IgnitionRangeG2KG91.AlarmEnum.THREE_ALARM
                && currentAlarm != IgnitionRangeG2KG91.AlarmEnum.NONE
                && currentAlarm != alarmBefore){
            // title stays null unless the level is FOUR_ALARM, and content stays null for
            // FOUR_ALARM when the remind value is none of REMIND1 to REMIND4; either null is put
            // into the extras unchanged.
            String title = null;
            String content = null;
            if (currentAlarm == IgnitionRangeG2KG91.AlarmEnum.STAIR_ALARM) {
                content = activity.getString(R.string.alarm_ignitionrange_stair);
            }

            if (currentAlarm == IgnitionRangeG2KG91.AlarmEnum.SECOND_ALARM) {
                content = activity.getString(R.string.alarm_ignitionrange_second);
            }

            if (currentAlarm == IgnitionRangeG2KG91.AlarmEnum.FOUR_ALARM) {
                // For FOUR_ALARM the title is fixed, and the body text is chosen by the device's
                // remind value.
                IgnitionRangeG2KG91.RemindEnum remind = mIgnitionRangeVM.getUpDevice().getRemind();

                title = activity.getString(R.string.alarm_ignitionrange_four_title);

                if (remind == IgnitionRangeG2KG91.RemindEnum.REMIND1) {
                    content = activity.getString(R.string.alarm_ignitionrange_four_text1);
                }
                if (remind == IgnitionRangeG2KG91.RemindEnum.REMIND2) {
                    content = activity.getString(R.string.alarm_ignitionrange_four_text2);
                }
                if (remind == IgnitionRangeG2KG91.RemindEnum.REMIND3) {
                    content = activity.getString(R.string.alarm_ignitionrange_four_text3);
                }
                if (remind == IgnitionRangeG2KG91.RemindEnum.REMIND4) {
                    content = activity.getString(R.string.alarm_ignitionrange_four_text4);
                }
            }

            // Recorded before sending, so the next refresh at the same level is suppressed by the
            // check above.
            alarmBefore = currentAlarm;

            Intent intent = new Intent();
            intent.setAction("com.galdarix.uhome.uplus.dev_alarm");
            Bundle extras = new Bundle();
            extras.putString("source", "SOURCE_USDK");
            extras.putString("mac", mIgnitionRangeVM.getUpDevice().getMac());
            extras.putString("title", title);
            extras.putString("text", content);
            intent.putExtras(extras);
            // setPackage limits delivery to receivers inside this app's own package.
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        }

        // The warning icon covers STAIR, SECOND and THREE levels; FOUR and NONE hide it, so a FOUR
        // alarm is broadcast without the icon.
        if (currentAlarm == IgnitionRangeG2KG91.AlarmEnum.STAIR_ALARM
                || currentAlarm == IgnitionRangeG2KG91.AlarmEnum.SECOND_ALARM
                || currentAlarm == IgnitionRangeG2KG91.AlarmEnum.THREE_ALARM) {
            mViewWarning.setVisibility(View.VISIBLE);
        } else {
            mViewWarning.setVisibility(View.GONE);
        }

        mViewWifi.setImageResource(mIgnitionRangeVM.getDeviceStatusIcon());

        // When online, the power selection picks blue or gray text; when offline, every field
        // falls back to placeholders.
        if (mIgnitionRangeVM.isOnline()) {
            if (mIgnitionRangeVM.getPowerVM().isSelect) {
                mTvRightIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                mTvLeftIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                mTvBottomTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

                // An id of zero or less means there is no status string, and the text view keeps
                // whatever it showed before.
                if (mIgnitionRangeVM.getLeftRangeStatusStrId() > 0) {
                    mTvLeftIgnition.setText(activity.getString(mIgnitionRangeVM.getLeftRangeStatusStrId()));
                }

                if (mIgnitionRangeVM.getRightRangeStatusStrId() > 0) {
                    mTvRightIgnition.setText(activity.getString(mIgnitionRangeVM.getRightRangeStatusStrId()));
                }
            } else {
                mTvRightIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTvLeftIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTvBottomTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTvRightIgnition.setText(R.string.no_fire);
                mTvLeftIgnition.setText(R.string.no_fire);
            }

            String bottomTemp = mIgnitionRangeVM.getUpDevice().getBottomTemp();
            // A null bottom temperature shows the zero-temperature string; otherwise the raw value
            // is appended to the label, so a value of "85" is shown as the label followed by
            // "85℃".
            if (bottomTemp == null) {
                mTvBottomTemp.setText(activity.getString(R.string.ignition_bottom_temp_zero));
            } else {
                mTvBottomTemp.setText(activity.getString(R.string.ignition_bottom_temp)+ bottomTemp + "℃");
            }

        } else {
            mTvRightIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvLeftIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvBottomTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvRightIgnition.setText("-/-");
            mTvLeftIgnition.setText("-/-");
            mTvBottomTemp.setText(activity.getString(R.string.ignition_bottom_temp_zero));
            // Going offline clears alarmBefore, so an alarm that is still active after
            // reconnecting is broadcast again.
            alarmBefore = IgnitionRangeG2KG91.AlarmEnum.NONE;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // INVISIBLE hides the power button but keeps its space in the layout.
        mBtnPower.setVisibility(View.INVISIBLE);
        mTvLeftIgnition = (TextView) mRootView.findViewById(R.id.ignition_left);
        mTvRightIgnition = (TextView) mRootView.findViewById(R.id.ignition_right);
        mTvBottomTemp = (TextView) mRootView.findViewById(R.id.tv_status);
        // First render, run only after the text views are bound.
        onVMChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each click is sent to analytics with this class and the view id before the online check.
        AnalyticsV200.onClick(activity, IgnitionRangeController.class, v.getId());
        if (!deviceVM.isOnline()) {
            return;
        }
    }
}
