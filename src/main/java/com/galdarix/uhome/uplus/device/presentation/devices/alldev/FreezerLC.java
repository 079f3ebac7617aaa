/*
 * Card controller for a freezer in the all-devices list, built on DeviceListBaseController with a
 * FreezerVM. It inflates the wine cabinet card layout and hides the power button and the target
 * temperature block. It rebinds the light button from the view model's light bean on each
 * onVMChanged and shows the variable room temperature as the status text. Taps on the light area
 * ask the view model to toggle the light; every click also goes to the base controller first.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

import java.util.Locale;

/**
 * 冰柜卡片
 */
public class FreezerLC extends DeviceListBaseController {

    private View mLayoutTemperature;

    private TextView mTvStatus;

    private ImageView mBtnLight;
    private TextView mTvLightName;
    private View mLayoutLight;

    public FreezerLC(Activity activity, DeviceInfo deviceInfo) {
        // The view model is created here, and getFreezerVM relies on this type when it casts.
        super(activity, new FreezerVM(deviceInfo));
        // The layout is inflated in the constructor with no parent, so the views exist by the time
        // onCreate looks them up.
        mRootView = activity.getLayoutInflater().inflate(
                R.layout.layout_card_alldev_winecabinet, null);
    }

    private FreezerVM getFreezerVM() {
        return (FreezerVM) getDeviceVM();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mBtnPower.setVisibility(View.GONE);
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mBtnLight = mRootView.findViewById(R.id.iv_light);
        mTvLightName = mRootView.findViewById(R.id.tv_light_name);
        mLayoutLight = mRootView.findViewById(R.id.layout_light);

        mLayoutTemperature = mRootView.findViewById(R.id.alldev_rl_target_temperature);
        mLayoutTemperature.setVisibility(View.GONE);
        // The status text gets this listener, but onClick only handles the light area itself, so
        // status taps reach just super.onClick.
        mTvStatus.setOnClickListener(this);
        mLayoutLight.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        FreezerVM deviceVM = getFreezerVM();
        // Hidden again after super.onVMChanged runs.
        mBtnPower.setVisibility(View.GONE);
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());

        mLayoutLight.setEnabled(deviceVM.getLightVM().isEnable);
        mBtnLight.setBackgroundResource(deviceVM.getLightVM().background);
        mTvLightName.setText(deviceVM.getLightVM().text);
        // The bean holds a color resource id, which is resolved through the activity's resources.
        mTvLightName.setTextColor(activity.getResources().getColor(deviceVM.getLightVM().textColor));

        mTvStatus.setText(createStatusString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int vid = v.getId();
        if (vid == R.id.layout_light) {
            getFreezerVM().changeLightStatus();
        }
    }

    private String trimTemperature(String temperature) {
        try {
            // Truncates toward zero, for example "-18.7" becomes "-18". Non-numeric text such as
            // the default placeholder is returned unchanged.
            double value = Double.parseDouble(temperature);
            temperature = String.format(Locale.CHINA, "%d", (long) value);
        } catch (NumberFormatException ex) {
            // nothing to do
        }
        return temperature;
    }

    private String createStatusString() {
        FreezerVM deviceVM = getFreezerVM();
        String statusString = "";
        statusString = createVariableRoomTemperature(deviceVM);
        return statusString;
    }


    private String createVariableRoomTemperature(FreezerVM deviceVM) {
        String temp = "";
        // When the variable room is disabled, the status text is empty.
        if (!deviceVM.isVariableRoomTemperatureEnabled()) {
            return temp;
        }
        String defaultValue = activity.getString(R.string.alldev_winecabinet_value_numeric_default);
        temp = deviceVM.getVariableRoomTemperatureValue(defaultValue);
        temp = trimTemperature(temp);
        // The placeholder gets only a label prefix. A real value is formatted into a string chosen
        // by the Fahrenheit flag.
        if (TextUtils.equals(defaultValue, temp)) {
            temp = activity.getString(R.string.alldev_winecube_baby_area_temp_label) + temp;
        } else {
            temp = activity.getString(deviceVM.isFahrenheitEnabled() ?
                    R.string.alldev_winecube_baby_area_temp_text_fahrenheit
                    : R.string.alldev_winecube_baby_area_temp_text, temp);
        }
        return temp;
    }
}
