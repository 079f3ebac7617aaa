/*
 * List-card controller for a wine freezer. It is built like the wine cabinet card and reuses that
 * card's layout. The constructor creates a WineFreezerVM and inflates the card, onCreate binds
 * views and listeners, and onVMChanged repaints alarm, icons, light button and status text. Light
 * taps call the view model's changeLightStatus and control-area taps open the detail screen.
 * Unlike the cabinet card, the status text is built for any type id and can hold both a
 * refrigerator and a freezer temperature.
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

public class WineFreezerLC extends DeviceListBaseController {

    private TextView mTvStatus;
    private View mLayoutLight;
    private TextView mTvLightName;
    private ImageView mBtnLight;
    private View mLayoutTemperature;
    private LinearLayout llFuncMain; // 功能区 酒柜
    private LinearLayout llControlOnly; // 控制区 酒柜
    private LinearLayout llControlBtn; // 控制区 酒柜

    /**
     * The view model given to super is a WineFreezerVM, which the cast in getWineFreezerVM relies
     * on.
     */
    public WineFreezerLC(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new WineFreezerVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_winecabinet, null);
    }

    private WineFreezerVM getWineFreezerVM() {
        return (WineFreezerVM) getDeviceVM();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * The view fields stay null until this runs, and onVMChanged dereferences them, so repaints
     * must follow onCreate. tv_status gets this listener, but onClick ignores its id, so a status
     * tap reaches only super.onClick.
     */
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

        // wine_cube
        llFuncMain = mRootView.findViewById(R.id.layout_control_func);
        llControlOnly = mRootView.findViewById(R.id.layout_control_root);
        llControlBtn = mRootView.findViewById(R.id.layout_control);

        llControlBtn.setOnClickListener(this);
        mTvStatus.setOnClickListener(this);
        mLayoutLight.setOnClickListener(this);

    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        WineFreezerVM wineFreezerVM = getWineFreezerVM();

        // 告警信息
        mViewWarning.setVisibility(wineFreezerVM.isAlarm() ? View.VISIBLE : View.GONE);

        //电源按钮
        mBtnPower.setVisibility(View.GONE);

        //设备图标
        mIvDeviceIcon.setImageResource(wineFreezerVM.getDeviceIcon());

        //设备状态图标
        mViewWifi.setImageResource(wineFreezerVM.getDeviceStatusIcon());

        // A device with a light attribute gets the function area with the light button; otherwise
        // only the control area is shown, never both.
        if (wineFreezerVM.isShowLight()) {
            llFuncMain.setVisibility(View.VISIBLE);
            llControlOnly.setVisibility(View.GONE);
        } else {
            llFuncMain.setVisibility(View.GONE);
            llControlOnly.setVisibility(View.VISIBLE);
        }

        // These values come from the view model's light ItemButtonBean, so the button mirrors
        // whatever state the view model last synced or reset.
        mLayoutLight.setEnabled(wineFreezerVM.getLightVM().isEnable);
        mBtnLight.setBackgroundResource(wineFreezerVM.getLightVM().background);
        mTvLightName.setText(wineFreezerVM.getLightVM().text);
        mTvLightName.setTextColor(activity.getResources().getColor(wineFreezerVM.getLightVM().textColor));

        // 根据是否显示温度设定控制区的状态布局
        mTvStatus.setText(createStatusString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_light) {
            getWineFreezerVM().changeLightStatus();
        } else if (v.getId() == R.id.layout_control) {
            startDetailActivity();//进详情页
        }
    }

    /**
     * Cuts a numeric reading toward zero: "4.0" becomes "4", "-18.6" becomes "-18" and "-0.5"
     * becomes "0". Text that Double.parseDouble rejects is returned unchanged.
     */
    private String trimTemperature(String temperature) {
        try {
            double t = Double.parseDouble(temperature);
            temperature = String.format(Locale.CHINA, "%d", (long) t);
        } catch (NumberFormatException e) {
            // do nothing
        }
        return temperature;
    }

    private String createStatusString() {
        WineFreezerVM wineFreezerVM = getWineFreezerVM();

        String freezeText = createVariableRoomTemperature(wineFreezerVM);

        return freezeText;
    }

    /**
     * The refrigerator part comes first and the freezer part is appended after one space. If only
     * the freezer is shown, the result starts with that space; if neither is shown, it is "".
     */
    private String createVariableRoomTemperature(WineFreezerVM wineFreezerVM) {
        String refrValue;
        String freeValue;
        String temperatureText = "";
        if (wineFreezerVM.isShowRefrigeratorTemp()) {
            final String unknown = activity.getString(R.string.alldev_winecabinet_value_numeric_default);
            refrValue = wineFreezerVM.getVariableRoomTemperatureValue(unknown);
            refrValue = trimTemperature(refrValue);
            // If the view model returned the unknown default, the label is prefixed to it.
            // Otherwise the number goes into a Celsius or Fahrenheit template, chosen by
            // isFahrenheitEnabled.
            if (TextUtils.equals(unknown, refrValue)) {
                temperatureText = activity.getString(R.string.alldev_winecabinet_label_refrigeration_temperature) + refrValue;
            } else {
                int strRes1 = R.string.alldev_winecabinet_text_refrigeration_temperature;
                if (wineFreezerVM.isFahrenheitEnabled()) {
                    strRes1 = R.string.alldev_winecabinet_text_refrigeration_temperature_fahrenheit;
                }
                temperatureText = activity.getString(strRes1, refrValue);
            }
        }

        if (wineFreezerVM.isShowFreezeTemp()) {
            // The placeholder is fetched again here because the refrigerator block, where it was
            // first read, may have been skipped.
            final String unknown = activity.getString(R.string.alldev_winecabinet_value_numeric_default);
            freeValue = wineFreezerVM.getFreezeTempValue(unknown);
            freeValue = trimTemperature(freeValue);
            String temperatureText2;
            // Same choice as the refrigerator part: if the value is still the default, the label
            // is prefixed to it; otherwise it is formatted into the Celsius or Fahrenheit freezer
            // template.
            if (TextUtils.equals(unknown, freeValue)) {
                temperatureText2 = activity.getString(R.string.alldev_winecabinet_label_freeze_temperature) + freeValue;
            } else {
                int strRes2 = R.string.alldev_winecabinet_text_freeze_temperature;
                if (wineFreezerVM.isFahrenheitEnabled()) {
                    strRes2 = R.string.alldev_winecabinet_text_freeze_temperature_fahrenheit;
                }
                temperatureText2 = activity.getString(strRes2, freeValue);
            }
            // Joining with " " means an empty refrigerator part still leaves the separator in
            // front of the freezer text.
            temperatureText = temperatureText + " " + temperatureText2;
        }
        return temperatureText;
    }


}
