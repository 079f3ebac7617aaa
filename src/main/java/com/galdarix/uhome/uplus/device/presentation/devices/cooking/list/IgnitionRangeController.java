/*
 * List card controller for an ignition range, built on the detail-package IgnitionRangeVM.
 * onCreate hides the power button, finds the left, right and bottom text views and renders once.
 * While online, the power state picks blue status text or gray no-fire text, and the bottom line
 * shows the device's temperature. Offline shows gray placeholders. Clicks reach the base handler
 * and analytics only while online.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.cooking.detail.IgnitionRangeVM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;

public class IgnitionRangeController extends DeviceListBaseController {
    /**
     * Maps clicked view ids to analytics event ids; only the status layout has an entry.
     */
    private static final HashMap<Integer, String> LIREVENT_MAP = new HashMap<Integer, String>(){{
        put(R.id.device_status_layout, "1004120000");
    }};

    // 左侧灶台状态
    private TextView mTvLeftIgnition;
    // 右侧灶台状态
    private TextView mTvRightIgnition;
    // 底部状态
    private TextView mTvBottomTemp;

    private IgnitionRangeVM mIgnitionRangeVM;

    public IgnitionRangeController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new IgnitionRangeVM(deviceInfo));
        this.mIgnitionRangeVM = (IgnitionRangeVM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_ignitionrange, null);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // The device icon is fixed here rather than taken from the VM.
        mIvDeviceIcon.setImageResource(R.drawable.icon_dhz_blue);
        mViewWifi.setImageResource(mIgnitionRangeVM.getDeviceStatusIcon());

        refreshVm();
    }

    /**
     * 刷新VM
     */
    private void refreshVm() {
        if (mIgnitionRangeVM.isOnline()) {
            // With power selected, all three texts turn blue and the burners show their status
            // strings.
            if (mIgnitionRangeVM.getPowerVM().isSelect) {
                mTvRightIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                mTvLeftIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                mTvBottomTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

                // 左侧灶台状态
                if (mIgnitionRangeVM.getLeftRangeStatusStrId() > 0) {
                    // Only positive resource ids are shown; an id of 0 or less leaves the previous
                    // text in place.
                    mTvLeftIgnition.setText(activity.getString(mIgnitionRangeVM.getLeftRangeStatusStrId()));
                }

                // 右侧灶台状态
                if (mIgnitionRangeVM.getRightRangeStatusStrId() > 0) {
                    mTvRightIgnition.setText(activity.getString(mIgnitionRangeVM.getRightRangeStatusStrId()));
                }
            } else {
                mTvRightIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTvLeftIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTvBottomTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));

                // With power off, both burners read no fire whatever their status ids are.
                mTvRightIgnition.setText(R.string.no_fire);
                mTvLeftIgnition.setText(R.string.no_fire);
            }

            // 底部状态
            String temp = mIgnitionRangeVM.getUpDevice().getBottomTemp();
            // A null bottom temperature shows the zero-temperature string; otherwise the label,
            // the value and ℃ are joined, so "45" becomes the label followed by "45℃".
            if (temp == null) {
                mTvBottomTemp.setText(activity.getString(R.string.ignition_bottom_temp_zero));
            } else {
                mTvBottomTemp.setText(activity.getString(R.string.ignition_bottom_temp) + temp + "℃");
            }
        } else {
            mTvRightIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvLeftIgnition.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvBottomTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));

            // Offline: gray "-/-" for both burners and the zero-temperature string, without
            // reading the device.
            mTvRightIgnition.setText("-/-");
            mTvLeftIgnition.setText("-/-");
            mTvBottomTemp.setText(activity.getString(R.string.ignition_bottom_temp_zero));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        mBtnPower.setVisibility(View.INVISIBLE);

        mTvLeftIgnition = (TextView) mRootView.findViewById(R.id.ignition_left);
        mTvRightIgnition = (TextView) mRootView.findViewById(R.id.ignition_right);
        mTvBottomTemp = (TextView) mRootView.findViewById(R.id.tv_status);

        // Rendering must follow the findViewById calls, because refreshVm dereferences all three
        // text views.
        onVMChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks while offline are dropped entirely: neither the base handler nor analytics runs.
        if (deviceVM.isOnline()) {
            super.onClick(v);
            // Ids missing from the map yield null from get, so only a status layout click carries
            // an event id.
            Analytics.onEvent(activity, LIREVENT_MAP.get(v.getId()));
        }
    }
}
