/*
 * List-card controller for a wine cabinet. The constructor creates its WineCabinetVM and inflates
 * the card, onCreate finds the views and wires click listeners, and each onVMChanged repaints
 * alarm, icons, the light button and the status text from the view model. Tapping the light area
 * asks the view model to flip the light; tapping the control area opens the detail screen. The
 * status text holds a temperature for only one hard-coded type id.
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

public class WineCabinetLC extends DeviceListBaseController {

    private TextView mTvStatus;
    private View mLayoutLight;
    private TextView mTvLightName;
    private ImageView mBtnLight;
    private View mLayoutTemperature;
    private LinearLayout llFuncMain; // 功能区 酒柜
    private LinearLayout llControlOnly; // 控制区 酒柜
    private LinearLayout llControlBtn; // 控制区 酒柜
    private String curTypeId;
    private String curModel;

    /**
     * The view model given to super is a WineCabinetVM, which is what lets the cast in
     * getWineCabinetVM hold.
     */
    public WineCabinetLC(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new WineCabinetVM(deviceInfo));
        curTypeId = deviceInfo.getTypeId();
        curModel = deviceInfo.getProduct().getModel();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_winecabinet, null);
    }

    private WineCabinetVM getWineCabinetVM() {
        return (WineCabinetVM) getDeviceVM();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * The view fields stay null until this runs, and onVMChanged dereferences them, so repaints
     * must follow onCreate. tv_status gets this listener, but onClick handles only layout_light
     * and layout_control, so a status tap reaches only super.onClick.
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

        WineCabinetVM wineCabinetVM = getWineCabinetVM();

        // 告警信息
        mViewWarning.setVisibility(wineCabinetVM.isAlarm() ? View.VISIBLE : View.GONE);

        //电源按钮
        mBtnPower.setVisibility(View.GONE);

        //设备图标
        mIvDeviceIcon.setImageResource(wineCabinetVM.getDeviceIcon());

        //设备状态图标
        mViewWifi.setImageResource(wineCabinetVM.getDeviceStatusIcon());

        // A device with a light attribute gets the function area with the light button; otherwise
        // only the control area is shown. The two are never visible together.
        if (wineCabinetVM.isShowLight()) {
            llFuncMain.setVisibility(View.VISIBLE);
            llControlOnly.setVisibility(View.GONE);
        } else {
            llFuncMain.setVisibility(View.GONE);
            llControlOnly.setVisibility(View.VISIBLE);
        }

        // Enabled state, background, label and colour all come from the ItemButtonBean that the
        // view model updates in syncEngineData and resetViewModel.
        mLayoutLight.setEnabled(wineCabinetVM.getLightVM().isEnable);
        mBtnLight.setBackgroundResource(wineCabinetVM.getLightVM().background);
        mTvLightName.setText(wineCabinetVM.getLightVM().text);
        mTvLightName.setTextColor(activity.getResources().getColor(wineCabinetVM.getLightVM().textColor));

        // 根据是否显示温度设定控制区的状态布局
        mTvStatus.setText(createStatusString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_light) {
            getWineCabinetVM().changeLightStatus();
        } else if (v.getId() == R.id.layout_control) {
            startDetailActivity();//进详情页
        }
    }

    /**
     * Cuts a numeric reading toward zero: "5.9" becomes "5" and "-3.7" becomes "-3". Text that
     * Double.parseDouble rejects is returned unchanged.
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
        WineCabinetVM wineCabinetVM = getWineCabinetVM();

        String temperatureText = createVariableRoomTemperature(wineCabinetVM);

        return temperatureText;
    }

    private String createVariableRoomTemperature(WineCabinetVM wineCabinetVM) {
        String temperatureText = "";
        if (wineCabinetVM.isShowTemp()) {
            final String unknown = activity.getString(R.string.alldev_winecabinet_value_numeric_default);
            String temperature = wineCabinetVM.getVariableRoomTemperatureValue(unknown);
            temperature = trimTemperature(temperature);
            // For any other type id the method returns "", even when isShowTemp is true.
            if (TextUtils.equals(curTypeId, "2000e00b04e1001008120071800132000000000000000000071800090b0000c0")) {
                // If the view model returned the unknown default, the label is simply prefixed to
                // it. Otherwise the number goes into a Celsius or Fahrenheit template, chosen by
                // isFahrenheitEnabled.
                if (TextUtils.equals(unknown, temperature)) {
                    temperatureText = activity.getString(R.string.alldev_winecube_baby_area_temp_label) + temperature;
                } else {
                    int strRes = R.string.alldev_winecube_baby_area_temp_text;
                    if (wineCabinetVM.isFahrenheitEnabled()) {
                        strRes = R.string.alldev_winecube_baby_area_temp_text_fahrenheit;
                    }
                    temperatureText = activity.getString(strRes, temperature);
                }
            }
        }
        return temperatureText;
    }
}
