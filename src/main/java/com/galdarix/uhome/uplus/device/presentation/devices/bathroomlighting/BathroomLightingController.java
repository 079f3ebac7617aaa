/*
 * Drives the list card for a bathroom light. The constructor creates a BathroomLightingVM and
 * inflates the card layout. onCreate hides the base power button, binds two hidden status texts
 * and a checkbox, then paints the card; onVMChanged repaints it. The checkbox is the only control
 * wired here, and clicking it toggles power through the view model.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bathroomlighting;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class BathroomLightingController extends DeviceListBaseController {

    private static final String TAG = "BathroomLighting";
    private BathroomLightingVM bathroomLightingVM;
    private TextView lightStatus;
    private TextView lightBrightness;
    private CheckBox lightPower;
    private Context context;

    public BathroomLightingController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new BathroomLightingVM(activity, deviceInfo));
        context = activity;
        bathroomLightingVM = (BathroomLightingVM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_bathroomlighting, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        refreshStatus();
    }

    private void initViews() {
        // The base power button is hidden, yet refreshStatus still sets its enabled state and
        // icon.
        mBtnPower.setVisibility(View.GONE);
        mIvDeviceIcon.setImageResource(R.drawable.icon_devicelist_safety_light);
        lightStatus = (TextView) mRootView.findViewById(R.id.tv_status_1);
        lightStatus.setText(R.string.safety_light_name_default);
        lightBrightness = (TextView) mRootView.findViewById(R.id.tv_status_2);
        lightBrightness.setText(R.string.safety_light_brightness_default);
        lightStatus.setVisibility(View.GONE);
        lightBrightness.setVisibility(View.GONE);
        lightPower = (CheckBox) mRootView.findViewById(R.id.cb_safety_light);
        // The checked state from the tap is overwritten on the next refresh from the view model,
        // so the box follows the device state, not the click.
        lightPower.setOnClickListener(v -> {
            Log.i(TAG, "lightPower onClick, ");
            bathroomLightingVM.execPower(setUICallback(lightPower.getId(), true));
        });
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    private void refreshStatus() {
        mIvDeviceIcon.setImageResource(bathroomLightingVM.getDeviceIcon());
        mBtnPower.setEnabled(bathroomLightingVM.isOnline());
        mBtnPower.setImageResource(bathroomLightingVM.getPowerVM().icon);
        mViewWifi.setImageResource(bathroomLightingVM.getDeviceStatusIcon());
        // The warning icon is shown only while the view model reports an alarm.
        if (bathroomLightingVM.isAlarm()) {
            mViewWarning.setVisibility(View.VISIBLE);
        } else {
            mViewWarning.setVisibility(View.GONE);
        }

        lightPower.setEnabled(bathroomLightingVM.isOnline());
        // The box is checked only when the device is online and powered. Offline, it is unchecked
        // and disabled whatever the last power state was.
        lightPower.setChecked(bathroomLightingVM.isOnline() && bathroomLightingVM.isPower());
    }
}
