/*
 * Device-list card for a solar water heater model that shows heating state, current temperature,
 * remaining hot water and target temperature, and sends power, light-heat mode and temperature
 * commands through its view model. onCreate finds the views, attaches listeners and paints once.
 * onVMChanged, and onResume after syncDeviceData, repaint all three panels through refreshStatus.
 * The plus and minus taps step the number shown in tvTemp within the view model's minimum and
 * maximum. They debounce through mHandler, so execTemperatureSetting receives only the value left
 * after one second without another tap. resultTemp is shared by the click handlers and the
 * handler.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.detail.SolarEnergyTK32VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class SolarTK32Controller extends DeviceListBaseController {
    private static final String TAG = SolarTK32Controller.class.getSimpleName();

    /**
     * 温度改变
     */
    private static final int MSG_TEMP_CHANGE = 1000;
    /**
     * Declaring this field hides the inherited deviceVM inside this class. It is set from
     * getDeviceVM() cast to the concrete type.
     */
    private SolarEnergyTK32VM deviceVM;

    private TextView tvHeat, tvCurrentTemperature, tvRemainHotWater, tvTemp, tvSign;
    private ControlButton btnLightHeat;
    private ImageView imgTempLess, imgTempAdd;
    private View mTvStatus;

    /**
     * Placeholder text from resources, shown wherever a value is unknown.
     */
    private String defautValue;

    /**
     * Pending target temperature. The plus and minus handlers write it, and mHandler reads it when
     * the delayed message fires.
     */
    private int resultTemp = 0;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread creating the
     * controller, so the delayed send runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                Log.logger().debug(TAG, "to execTemperatureSetting resultTemp=" + resultTemp);
                // Sends only the last stepped value, because each tap removes the earlier pending
                // message.
                deviceVM.execTemperatureSetting(resultTemp, setUICallback(true));
            }
        }
    };

    public SolarTK32Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SolarEnergyTK32VM(true, deviceInfo));
        this.deviceVM = (SolarEnergyTK32VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_solar_tk32, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        addListeners();
        refreshStatus();
    }

    private void initViews() {
        defautValue = activity.getString(R.string.device_attr_default_value);
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        tvHeat = mRootView.findViewById(R.id.tv_status_1);
        tvCurrentTemperature = mRootView.findViewById(R.id.tv_status_2);
        tvRemainHotWater = mRootView.findViewById(R.id.tv_status_3);
        imgTempLess = mRootView.findViewById(R.id.iv_less);
        imgTempAdd = mRootView.findViewById(R.id.iv_add);
        tvTemp = mRootView.findViewById(R.id.tv_temp);
        tvSign = mRootView.findViewById(R.id.tv_sign);
        btnLightHeat = mRootView.findViewById(R.id.btn_light_heat);
    }

    private void addListeners() {
        mTvStatus.setOnClickListener(this);
        imgTempLess.setOnClickListener(this);
        imgTempAdd.setOnClickListener(this);
        btnLightHeat.setOnClickListener(this);
    }

    private void refreshStatus() {
        refreshTitlePanel();
        refreshStatusPanel();
        refreshButtonPanel();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulls fresh device data before repainting, so a card shown again does not keep stale
        // values.
        if (deviceVM != null) {
            deviceVM.syncDeviceData();
            refreshStatus();
        }
    }

    private void refreshTitlePanel() {
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        mBtnPower.setEnabled(deviceVM.isOnline());
        // The VM's icon is shown only when the device is both powered and online. Otherwise the
        // background drawable marks it as off.
        if (deviceVM.isPower() && deviceVM.isOnline()) {
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }
        // 报警
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);
        // wifi状态
        mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
    }

    private void refreshStatusPanel() {
        // When the device is not enabled, all three status lines fall back to the placeholder.
        if (deviceVM.isDevEnable()) {
            // 电加热状态
            boolean isHeat = deviceVM.isHeat();
            if (isHeat) {
                tvHeat.setText(R.string.heating);
            } else {
                tvHeat.setText(R.string.heat_preservation);
            }
            // 当前温度
            int temperature = deviceVM.getCurrentTemperature();
            // A negative reading is treated as unknown. A reading of 52 shows the label, then 52,
            // then the temperature unit.
            if (temperature < 0) {
                tvCurrentTemperature.setText(activity.getString(R.string.heatpumps_current_temperature) + defautValue);
            } else {
                tvCurrentTemperature.setText(activity.getString(R.string.heatpumps_current_temperature) + temperature + activity
                        .getString(R.string.unit_temperature));
            }
            // 剩余热水
            String strRemainHotWater = deviceVM.getRemainHotWaterText();
            // TextUtils.isEmpty covers both null and "", so either shows the placeholder.
            if (TextUtils.isEmpty(strRemainHotWater)) {
                strRemainHotWater = defautValue;
            }
            tvRemainHotWater.setText(activity.getString(R.string.heatpumps_remain_hot_water) + strRemainHotWater);
        } else {
            tvHeat.setText(defautValue);
            tvCurrentTemperature.setText(activity.getString(R.string.heatpumps_current_temperature) + defautValue);
            tvRemainHotWater.setText(activity.getString(R.string.heatpumps_remain_hot_water) + defautValue);
        }
    }

    private void refreshButtonPanel() {
        if (deviceVM != null) {
            int temperature = deviceVM.getTemperature();
            // 设置温度
            if (temperature > 0) {
                tvTemp.setText(String.valueOf(temperature));
                tvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                tvSign.setVisibility(View.VISIBLE);
                tvSign.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            } else {
                tvTemp.setText(defautValue);
                tvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                tvSign.setVisibility(View.GONE);
                tvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            }
            if (deviceVM.isTempEnable()) {
                imgTempLess.setEnabled(true);
                imgTempAdd.setEnabled(true);
            } else {
                imgTempLess.setEnabled(false);
                imgTempAdd.setEnabled(false);
            }
            // 灯光采暖
            refreshControlButton(btnLightHeat, deviceVM.getLightHeatVM());
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_status) {
            startDetailActivity();
        } else if (i == R.id.iv_power) {
            deviceVM.execPower(!deviceVM.isPower(), setUICallback(true));
        } else if (i == R.id.btn_light_heat) {
            // This button only switches into light-heat. Tapping while already in that mode sends
            // nothing.
            if (!SolarEnergyWaterHeaterTK32.OperationMode.LIGHT_HEAT.equals(deviceVM.getOperationMode())) {
                deviceVM.execOperationMode(SolarEnergyWaterHeaterTK32.OperationMode.LIGHT_HEAT, setUICallback(true));
            }
        } else if (i == R.id.iv_less) {
            // Stepping starts from the displayed text, not the view model, so quick taps
            // accumulate before the debounce fires. A non-numeric display ends the tap here.
            try {
                resultTemp = Integer.parseInt(tvTemp.getText().toString());
            } catch (Exception x) {
                Log.logger().debug(TAG, "parseInt Exception=" + x.getMessage());
                return;
            }
            resultTemp--;
            // Falling below the minimum undoes the step and leaves the display and any pending
            // send as they were. With a minimum of 35 and 35 shown, the value goes to 34, then
            // back to 35. A value still above the maximum clamps to it: 80 shown with a maximum of
            // 75 gives 79, then 75.
            if (resultTemp < deviceVM.getMinTemperature()) {
                resultTemp++;
            } else {
                if (resultTemp > deviceVM.getMaxTemperature()) {
                    resultTemp = deviceVM.getMaxTemperature();
                }
                tvTemp.setText(String.valueOf(resultTemp));
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                // Restarts the one-second timer, so a burst of taps produces a single command.
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        } else if (i == R.id.iv_add) {
            try {
                resultTemp = Integer.parseInt(tvTemp.getText().toString());
            } catch (Exception x) {
                Log.logger().debug(TAG, "parseInt Exception=" + x.getMessage());
                return;
            }
            resultTemp++;
            // A value still below the minimum jumps to it: a minimum of 35 with 20 shown gives 21,
            // then 35, which is shown and sent. Passing the maximum undoes the step and returns
            // before anything is shown or sent.
            if (resultTemp < deviceVM.getMinTemperature()) {
                resultTemp = deviceVM.getMinTemperature();
            } else {
                if (resultTemp > deviceVM.getMaxTemperature()) {
                    resultTemp--;
                    return;
                }
            }
            tvTemp.setText(String.valueOf(resultTemp));
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
        }
    }

}
