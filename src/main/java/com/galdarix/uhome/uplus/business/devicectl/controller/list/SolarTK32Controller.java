/*
 * Renders and drives the list card for a TK32 solar water heater. onCreate binds the views,
 * attaches listeners and does a first refreshStatus. onVMChanged and onResume both refresh the
 * title, status and button panels again, and onResume first asks the VM to sync. The temperature
 * minus and plus buttons change the number shown in tvTemp right away. The actual setting command
 * is sent only after a one-second pause, through mHandler. resultTemp is the state shared between
 * the click handler that writes it and the handler message that sends it.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;
import com.galdarix.uhome.uplus.business.devicectl.vm.SolarEnergyTK32VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

/**
 * @desc 太阳能控制器
 */
public class SolarTK32Controller extends DeviceListBaseController {
    /**
     * Log tag for the temperature debounce and parse-failure messages.
     */
    private static final String TAG = SolarTK32Controller.class.getSimpleName();
    // 页面
    private View mTvStatus;

    private TextView tvHeat;
    private TextView tvCurrentTemperature;
    private TextView tvRemainHotWater;

    private ImageView imgTempLess;
    private ImageView imgTempAdd;
    private TextView tvTemp;
    private TextView tvSign;

    private ControlButton btnLightHeat;
    // 默认VM
    private SolarEnergyTK32VM deviceVM;

    /**
     * Placeholder text loaded in initViews and shown wherever a reading is missing or the device
     * is disabled.
     */
    private String defautValue;
    /**
     * Message what-code for the delayed temperature command, so pending sends can be found and
     * removed.
     */
    private static final int MSG_TEMP_CHANGE = 1000;
    /**
     * Written by the minus and plus clicks and read when MSG_TEMP_CHANGE fires, so the send uses
     * the last value tapped.
     */
    private int resultTemp = 0; //记录当前设置的温度

    /**
     * With no Looper argument, the Handler binds to the looper of the thread that creates the
     * controller, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                Log.d(TAG, "to execTemperatureSetting resultTemp=" + resultTemp);
                // Only the value current when the delay expires is sent, so a burst of taps
                // produces one command.
                deviceVM.execTemperatureSetting(resultTemp, setUICallback(true));
            }
        }
    };

    /**
     * getDeviceVM returns the VM passed to super, so the cast to SolarEnergyTK32VM holds; the
     * typed field shares its name with the inherited deviceVM, so within this class the name means
     * the typed field.
     */
    public SolarTK32Controller(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new SolarEnergyTK32VM(true, upDevice));
        // 获取设备VM
        deviceVM = (SolarEnergyTK32VM) getDeviceVM();
        // 加载布局
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_solar_tk32, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        addListeners();
        // refreshStatus writes into the views, so it must follow initViews.
        refreshStatus();
    }

    private void initViews() {
        defautValue = activity.getString(R.string.device_attr_default_value);

        mTvStatus = mRootView.findViewById(R.id.tv_status);

        tvHeat = (TextView) mRootView.findViewById(R.id.tv_status_1);
        tvCurrentTemperature = (TextView) mRootView.findViewById(R.id.tv_status_2);
        tvRemainHotWater = (TextView) mRootView.findViewById(R.id.tv_status_3);

        imgTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        imgTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        tvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        tvSign = (TextView) mRootView.findViewById(R.id.tv_sign);

        btnLightHeat = (ControlButton) mRootView.findViewById(R.id.btn_light_heat);
    }

    /**
     * 添加监听
     */
    private void addListeners() {
        mTvStatus.setOnClickListener(this);
        imgTempLess.setOnClickListener(this);
        imgTempAdd.setOnClickListener(this);
        btnLightHeat.setOnClickListener(this);
    }

    /**
     * 刷新界面
     */
    private void refreshStatus() {
        // 刷新头部区域
        refreshTitlePanel();
        // 刷新状态区域
        refreshStatusPanel();
        // 刷新按钮区域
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
        if (deviceVM != null) {
            // Syncs before refreshing so the card shows the latest device data on return.
            deviceVM.syncDeviceData();
            refreshStatus();
        }
    }

    /**
     * 刷新头部区域
     */
    private void refreshTitlePanel() {
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        mBtnPower.setEnabled(deviceVM.isOnline());
        // The power image uses the VM's icon only when the device is both powered and online;
        // otherwise it uses background.
        if (deviceVM.isPower() && deviceVM.isOnline()) {
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }
        mTvNetwork.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
    }

    /**
     * 刷新状态区域
     */
    private void refreshStatusPanel() {
        // If the device is not enabled, all three status lines fall back to the placeholder.
        if (deviceVM.isDevEnable()) {
            boolean isHeat = deviceVM.isHeat();
            if (isHeat)
                tvHeat.setText(R.string.heating); // 加热
            else
                tvHeat.setText(R.string.heat_preservation); // 保温

            int temperature = deviceVM.getCurrentTemperature();
            // A negative reading is treated as unknown and shown as the placeholder.
            if (temperature < 0) {
                tvCurrentTemperature.setText(activity.getString(R.string.heatpumps_current_temperature) + defautValue);
            } else {
                tvCurrentTemperature.setText(activity.getString(R.string.heatpumps_current_temperature) + temperature + activity.getString(R.string.unit_temperature));
            }

            String strRemainHotWater = deviceVM.getRemainHotWaterText();
            if (TextUtils.isEmpty(strRemainHotWater))
                strRemainHotWater = defautValue;

            tvRemainHotWater.setText(activity.getString(R.string.heatpumps_remain_hot_water) + strRemainHotWater);
        } else {
            tvHeat.setText(defautValue);
            tvCurrentTemperature.setText(activity.getString(R.string.heatpumps_current_temperature) + defautValue);
            tvRemainHotWater.setText(activity.getString(R.string.heatpumps_remain_hot_water) + defautValue);
        }

    }

    /**
     * 刷新按钮区域
     */
    private void refreshButtonPanel() {
        if (deviceVM != null) {
            int temperature = deviceVM.getTemperature();
            // A target of zero or below counts as unset: tvTemp shows the placeholder in gray and
            // the degree sign is hidden.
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

            // The plus and minus images are enabled only when the VM allows temperature changes.
            if (deviceVM.isTempEnable()) {
                imgTempLess.setEnabled(true);
                imgTempAdd.setEnabled(true);
            } else {
                imgTempLess.setEnabled(false);
                imgTempAdd.setEnabled(false);
            }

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
        switch (v.getId()) {
            case R.id.iv_power:
                deviceVM.execPower(!deviceVM.isPower(), setUICallback(true));
                break;
            case R.id.tv_status:
                startDetailActivity();
                break;
            case R.id.btn_light_heat:
                // No command is sent when the heater is already in LIGHT_HEAT mode.
                if (!SolarEnergyWaterHeaterTK32.OperationMode.LIGHT_HEAT.equals(deviceVM.getOperationMode())) {
                    deviceVM.execOperationMode(SolarEnergyWaterHeaterTK32.OperationMode.LIGHT_HEAT, setUICallback(true));
                }

                break;
            case R.id.iv_less:
                try {
                    // The start value is the displayed text, not the VM, so quick taps add up
                    // before the send. Example: with 50 shown, three fast taps display 47, and 47
                    // is sent one second after the last tap.
                    resultTemp = Integer.parseInt(tvTemp.getText().toString());
                } catch (Exception x) {
                    Log.d(TAG, "parseInt Exception=" + x.getMessage());
                    break;
                }

                resultTemp--;

                // Stepping below the minimum undoes the step and sends nothing. Example: with a
                // minimum of 30 and 30 shown, the value goes 29, back to 30, then the click ends.
                if (resultTemp < deviceVM.getMinTemperature()) {
                    resultTemp++;
                    break;
                }

                // A displayed value above the maximum is pulled down to the maximum. Example: with
                // a maximum of 70 and 75 shown, the value goes 74, then 70.
                if (resultTemp > deviceVM.getMaxTemperature()) {
                    resultTemp = deviceVM.getMaxTemperature();
                }

                tvTemp.setText(String.valueOf(resultTemp));

                // Dropping any pending message restarts the one-second wait from this tap.
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }

                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);

                break;
            case R.id.iv_add:
                try {
                    resultTemp = Integer.parseInt(tvTemp.getText().toString());
                } catch (Exception x) {
                    Log.d(TAG, "parseInt Exception=" + x.getMessage());
                    break;
                }

                resultTemp++;
                // For the plus button, a value below the minimum jumps to the minimum. A value
                // above the maximum is undone and nothing is sent.
                if (resultTemp < deviceVM.getMinTemperature()) {
                    resultTemp = deviceVM.getMinTemperature();
                } else if (resultTemp > deviceVM.getMaxTemperature()) {
                    resultTemp--;
                    break;
                }

                tvTemp.setText(String.valueOf(resultTemp));

                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }

                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);

                break;
            default:
                break;
        }
    }
}
