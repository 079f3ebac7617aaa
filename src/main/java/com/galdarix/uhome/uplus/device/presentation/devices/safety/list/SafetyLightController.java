/*
 * Shows a list card for a safety light with a status line, a brightness line and a checkbox that
 * toggles its power. The constructor builds a SafetyLightVM and inflates the layout. onCreate
 * binds the views with default texts and paints state, and each VM change repaints through
 * refreshStatus. Live status and brightness appear only while the device is online and powered;
 * otherwise both lines return to their default strings.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class SafetyLightController extends DeviceListBaseController {

    private static final String TAG = SafetyLightController.class.getName();

    /**
     * Used for getString when building the status lines.
     */
    private Context context;
    private SafetyLightVM safetyLightVM;

    private TextView lightStatus;
    private TextView lightBrightness;
    private CheckBox lightPower;

    public SafetyLightController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SafetyLightVM(deviceInfo));
        this.context = activity;
        safetyLightVM = (SafetyLightVM) getDeviceVM();
        mRootView = activity.getLayoutInflater()
                .inflate(R.layout.layout_card_safety_light, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initViews runs first because refreshStatus writes to the views it looks up.
        initViews();
        refreshStatus();
    }

    private void initViews() {
        // The shared power button is hidden and the checkbox takes over, though refreshStatus
        // still sets the hidden button's state.
        mBtnPower.setVisibility(View.GONE);
        mIvDeviceIcon.setImageResource(R.drawable.icon_devicelist_safety_light);
        lightStatus = mRootView.findViewById(R.id.tv_status_1);
        lightStatus.setText(R.string.safety_light_name_default);
        lightBrightness = mRootView.findViewById(R.id.tv_status_2);
        lightBrightness.setText(R.string.safety_light_brightness_default);

        // Both lines start visible. refreshStatus changes only their text, never their visibility.
        lightStatus.setVisibility(View.VISIBLE);
        lightBrightness.setVisibility(View.VISIBLE);

        lightPower = mRootView.findViewById(R.id.cb_safety_light);
        // Only sends the command; device state replaces the checkbox's own toggle on the next
        // refreshStatus.
        lightPower.setOnClickListener(view -> {
            Log.i(TAG, "lightPower onClick, ");
            safetyLightVM.execPower();
        });
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    private void refreshStatus() {
        // Reapplies the VM's icon on every refresh, replacing the one set in initViews.
        mIvDeviceIcon.setImageResource(safetyLightVM.getDeviceIcon());
        mBtnPower.setEnabled(safetyLightVM.isOnline());
        mBtnPower.setImageResource(safetyLightVM.getPowerVM().icon);
        mViewWifi.setImageResource(safetyLightVM.getDeviceStatusIcon());
        mViewWarning.setVisibility(safetyLightVM.isAlarm() ? View.VISIBLE : View.GONE);
        // refresh status text
        if (safetyLightVM.isOnline() && safetyLightVM.isPower()) {
            lightStatus.setText(context.getString(R.string.safety_light_name) + ": " + context
                    .getString(R.string.safety_light_on));
            lightBrightness.setText(
                    context.getString(R.string.safety_light_brightness) + ": " + safetyLightVM.getBrightness().getBright());
        } else {
            lightStatus.setText(context.getString(R.string.safety_light_name_default));
            lightBrightness.setText(context.getString(R.string.safety_light_brightness_default));
        }
        lightPower.setEnabled(safetyLightVM.isOnline());
        // Online but off gives an enabled, unchecked box; offline gives a disabled, unchecked one.
        lightPower.setChecked(safetyLightVM.isOnline() && safetyLightVM.isPower());
    }

}
