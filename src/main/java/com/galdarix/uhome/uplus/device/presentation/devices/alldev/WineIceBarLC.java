/*
 * Shows a wine ice bar device as a list card, inflating the wine cabinet layout and binding it to
 * a WineIceBarVM created in the constructor. onCreate finds the light, status and control views
 * and registers this controller as their click handler. onVMChanged copies the alarm flag, icons
 * and light button state from the view model onto those views and rebuilds the status line from
 * the refrigerator temperature. Taps on the light area toggle the light through the view model,
 * and taps on the control area open the detail screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

import java.util.Locale;

public class WineIceBarLC extends DeviceListBaseController {

    private ImageView mBtnLight;
    private TextView mTvStatus;
    private TextView mTvLightName;
    private View mLayoutLight;
    private LinearLayout llControlBtn;
    private LinearLayout llControlOnly;
    private LinearLayout llFuncMain;
    private View mLayoutTemperature;

    public WineIceBarLC(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new WineIceBarVM(deviceInfo));

        // Inflated with no parent and kept as the root returned by getView; the view lookups in
        // onCreate rely on this having run first.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_winecabinet, null);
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
        // The target temperature block is hidden, and nothing later in this class makes it
        // visible.
        mLayoutTemperature.setVisibility(View.GONE);

        llFuncMain = mRootView.findViewById(R.id.layout_control_func);
        llControlOnly = mRootView.findViewById(R.id.layout_control_root);
        llControlBtn = mRootView.findViewById(R.id.layout_control);
        llControlBtn.setOnClickListener(this);
        mTvStatus.setOnClickListener(this);
        mLayoutLight.setOnClickListener(this);
    }

    private WineIceBarVM getWineIceBarVM() {
        // The cast holds because the constructor always hands a WineIceBarVM to the base
        // controller.
        return (WineIceBarVM) getDeviceVM();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        WineIceBarVM deviceVM = getWineIceBarVM();

        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);

        // Hidden again after super.onVMChanged so the power button stays hidden after every
        // refresh.
        mBtnPower.setVisibility(View.GONE);

        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());

        // Devices that report a light attribute get the function row with the light button; others
        // get the control-only row.
        if (deviceVM.isShowLight()) {
            llFuncMain.setVisibility(View.VISIBLE);
            llControlOnly.setVisibility(View.GONE);
        } else {
            llFuncMain.setVisibility(View.GONE);
            llControlOnly.setVisibility(View.VISIBLE);
        }
        mLayoutLight.setEnabled(deviceVM.getLightVM().isEnable);
        mBtnLight.setBackgroundResource(deviceVM.getLightVM().background);

        mTvLightName.setText(deviceVM.getLightVM().text);
        // textColor holds a color resource id, so it is resolved through resources before it is
        // applied.
        mTvLightName.setTextColor(activity.getResources().getColor(deviceVM.getLightVM().textColor));

        mTvStatus.setText(createStatusString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_light) {
            getWineIceBarVM().changeLightStatus();
        } else if(v.getId() == R.id.layout_control){
            startDetailActivity();
        }
    }

    /**
     * Text that does not parse as a number, such as the default placeholder, is returned
     * unchanged.
     */
    private String trimTemperature(String value) {
        try {
            // Casting to long drops the fraction toward zero: "7.8" becomes "7" and "-3.5" becomes
            // "-3".
            value = String.format(Locale.CHINA, "%d", (long) Double.parseDouble(value));
        } catch (NumberFormatException e) {
            // do nothing
        }
        return value;
    }

    private String createStatusString() {
        WineIceBarVM deviceVM = getWineIceBarVM();
        String statusStr = createVariableRoomTemperature(deviceVM);
        return statusStr;
    }

    private String createVariableRoomTemperature(WineIceBarVM deviceVM) {
        String str = "";
        // When the view model hides the temperature, the status line is an empty string.
        if (deviceVM.isShowTemp()) {//是否显示温度值
            String defValue = activity.getString(R.string.alldev_winecabinet_value_numeric_default);
            String value = deviceVM.getVariableRoomTemperatureValue(defValue);
            value = trimTemperature(value);
            // A value equal to the default means there is no reading, so the label is shown with
            // the placeholder appended instead of a formatted temperature.
            if (TextUtils.equals(defValue, value)) {
                str = activity.getString(R.string.alldev_winecabinet_label_refrigeration_temperature) + value;
            } else {
                // Formats the trimmed value into the Celsius string, or the Fahrenheit one when
                // the view model's flag is set.
                str = activity.getString(deviceVM.isFahrenheitEnabled() ? R.string.alldev_winecabinet_text_refrigeration_temperature_fahrenheit : R.string.alldev_winecabinet_text_refrigeration_temperature, value);
            }
        }
        return str;
    }
}
