/*
 * Wraps a gas water heater device for the UI, mainly the ZQD100FD66TG1 model that getUpDevice
 * casts to, and returns null for anything else. syncDeviceData refreshes two button beans from the
 * device's power, online and security flags. execPower toggles power. execSetShowerTemperature
 * steps the shower setpoint and reports the new value to the caller at once. It then debounces the
 * device command with a one-second Timer, whose task posts a message to handler, and handler
 * issues the call. execCheck starts a safety check chosen by the device's concrete type.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeater;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterZQD100FD66TG1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 热水器
 */
public class GasWaterHeaterVM extends AbsDeviceVM {

    // TYPE--------------------------------------------------------------------------------------
    private static final int TYPE_SET_SHOWER_TEMPERATURE = 103;

    // OBJECT--------------------------------------------------------------------------------------
    private ItemButtonBean powerVM;
    private ItemButtonBean securityVM;

    // STATIC--------------------------------------------------------------------------------------
    private static final String TAG = GasWaterHeaterVM.class.getSimpleName();

    // FIELD---------------------------------------------------------------------------------------
    private Timer delayTimer;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built this VM. The timer thread uses it to get the device call off that timer thread.
     * arg1 carries the target temperature and obj carries the caller's callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // If the device disappeared during the delay, the queued request is dropped with a
                // log and the callback is never started.
                if (null == getDevice()) {
                    Log.logger().error(TAG, "[handleMessage] getDevice is null,then return");
                } else {
                    UIOperationResultCallback uiCallBack = (UIOperationResultCallback) msg.obj;
                    int value = msg.arg1;
                    // onStart fires only here, after the delay, not when the step was requested.
                    uiCallBack.onStart();
                    
                    if (msg.what == TYPE_SET_SHOWER_TEMPERATURE) {
                        // The device API takes the temperature as text, so the int goes back to a
                        // string.
                        getUpDevice().execSetShowerTemperature(value + "", new UpDeviceExecutionCallback(uiCallBack));
                    }
                }
            } catch (Exception e) {
                Log.logger().error(TAG, "[handleMessage]" + e.getMessage());
            }
        }
    };

    // CONSTRUCT-----------------------------------------------------------------------------------
    public GasWaterHeaterVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(R.string.device_open, 0, R.drawable.dev_detial_power_ic);
        securityVM = new ItemButtonBean(R.string.gas_water_heater_security, R.drawable.gas_water_heater_mode_security_new,  R.drawable.device_main_ic_bg);
    }

    @Override
    protected void syncDeviceData() {
        refreshResource();
    }

    /**
     * Leaves both beans untouched when the device is not the ZQD100FD66TG1 type. Both read as
     * selected only while online and powered on, and securityVM also needs isSecurity. Example:
     * online, powered, security off gives powerVM selected and securityVM unselected with the gray
     * content color.
     */
    private void refreshResource(){
        GasWaterHeaterZQD100FD66TG1 gasWaterHeater = getUpDevice();
        if(gasWaterHeater != null){
            powerVM.isEnable = isOnline();
            powerVM.isSelect = gasWaterHeater.isPowerOn() && isOnline() ? true : false;
            securityVM.isSelect = !gasWaterHeater.isPowerOn() || !isOnline() || !gasWaterHeater.isSecurity()? false : true;
            securityVM.textColor = securityVM.isSelect ? R.color.device_font_blue : R.color.msg_center_content_color;
        }
    }

    // PUBLIC METHOD-------------------------------------------------------------------------------
    public void execPower(UIOperationResultCallback callBack) {
        try {
            // Without a matching device or a callback nothing happens, not even onStart.
            if (null == getUpDevice() || null == callBack) {
                return;
            }
            callBack.onStart();
            GasWaterHeaterZQD100FD66TG1 gasWaterHeater = (GasWaterHeaterZQD100FD66TG1) getDevice();
            // The target is the opposite of the last power state the device reported.
            gasWaterHeater.execSwitchPower(!gasWaterHeater.isPowerOn(), new UpDeviceExecutionCallback(callBack));
        } catch (Exception e) {
            Log.logger().error(TAG, "[execPower]" + e.getMessage());
        }
        
    }

    /**
     * Steps the setpoint one degree at a time from 35 to 50, then jumps to 55, 60 and 70, treating
     * empty input as 35. Example: "50" with isAdd gives 55, "55" going down gives 50, "40" going
     * down gives 39. Stepping past 35 or 70, or starting from an off-ladder value such as 52, logs
     * and returns without touching the callback.
     */
    public void execSetShowerTemperature(final String temperatureStr, final boolean isAdd, final UIOperationResultCallback uiCallBack) {
        try {
            if (getUpDevice() != null && uiCallBack != null) {

                String temperature = temperatureStr;
                if (TextUtils.isEmpty(temperature)) {
                    temperature = "35";
                }
                // Non-numeric text throws here and ends in the catch log with no callback call.
                int temp = Integer.parseInt(temperature);
                if (isAdd) {
                    if (temp >= 35 && temp < 50) {
                        temp = temp + 1;
                    } else if (temp == 50) {
                        temp = 55;
                    } else if (temp == 55) {
                        temp = 60;
                    } else if (temp == 60) {
                        temp = 70;
                    } else if (temp == 70) {
                        Log.logger().error(TAG, "[execSetShowerTemperature] reach max limit 70, return");
                        return;
                    } else {
                        Log.logger().error(TAG, "[execSetShowerTemperature] INVALID temp is " + temp);
                        return;
                    }

                } else {
                    if (temp == 35) {
                        Log.logger().error(TAG, "[execSetShowerTemperature] reach min limit 35, return");
                        return;
                    } else if (temp > 35 && temp <= 50) {
                        temp = temp - 1;
                    } else if (temp == 55) {
                        temp = 50;
                    } else if (temp == 60) {
                        temp = 55;
                    } else if (temp == 70) {
                        temp = 60;
                    } else {
                        Log.logger().error(TAG, "[execSetShowerTemperature] INVALID temp is " + temp);
                        return;
                    }
                }

                temperature = "" + temp;
                // The caller gets the new value now, before anything is sent, so the UI can show
                // it while the device command waits.
                uiCallBack.onResult(new UIOperationResult(UIOperationResult.ResultStatus.OK, temperature));
                final int value = temp;
                // Cancelling the earlier timer merges rapid requests into one. Only the last
                // value, sent 1000 ms after the final request, reaches the device. Example:
                // requests producing 41, 42 and 43 within a second send only 43.
                if (delayTimer != null) {
                    delayTimer.cancel();
                }
                // Each request gets its own Timer thread. The task cancels its own timer after
                // posting so that thread ends. The message goes through handler so the device call
                // runs on handler's looper.
                final Timer timer = new Timer("GasWaterHeater");
                delayTimer = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage();
                        msg.what = TYPE_SET_SHOWER_TEMPERATURE;
                        msg.arg1 = value;
                        msg.obj = uiCallBack;
                        handler.sendMessage(msg);
                        timer.cancel();
                    }
                }, 1000);
            }
        } catch (Exception e) {
             Log.logger().error(TAG, "[execTemperatureSetting]" + e.getMessage());
        }
    }

    /**
     * Returns null when there is no device or it is another type. The getters below fall back to
     * an empty string or false in that case.
     */
    public GasWaterHeaterZQD100FD66TG1 getUpDevice() {
        GasWaterHeaterZQD100FD66TG1 gasWaterHeater = null;
        UpLegacyDevice device = getDevice();
        if (device instanceof GasWaterHeaterZQD100FD66TG1) {
            gasWaterHeater = (GasWaterHeaterZQD100FD66TG1) device;
        }
        return gasWaterHeater;
    }
    public String getWaterTemperature() {
        String waterTemperature = "";
        if (getUpDevice() != null) {
            waterTemperature = getUpDevice().getWaterTemperature();
        }
        return waterTemperature;
    }

    public String getSettingShowerTemperature() {
        String settingShowerTemperature = "";
        if (getUpDevice() != null) {
            settingShowerTemperature =  getUpDevice().getSettingShowerTemperature();
        }
        return settingShowerTemperature;
    }

    public boolean isSecurity() {
        boolean isSecurity  = false;
        if (getUpDevice() != null) {
            isSecurity =  getUpDevice().isSecurity();
        }
        return isSecurity;
    }
    public boolean isPower() {
        return getUpDevice() != null ? getUpDevice().isPowerOn() : false;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getSecurityVM() {
        return securityVM;
    }

    /**
     * Dispatches by concrete type: GasWaterHeater gets execCheck with a null callback, the
     * ZQD100FD66TG1 model gets execGSCheck, and any other device only logs an info message.
     * Exceptions are caught and logged.
     */
    public void execCheck(){
        try {
            if(getDevice() instanceof GasWaterHeater) {
                ((GasWaterHeater) getDevice()).execCheck(null);
            }else if( getDevice() instanceof  GasWaterHeaterZQD100FD66TG1){
                 GasWaterHeaterZQD100FD66TG1 waterHeaterZQD100FD66TG1=   (GasWaterHeaterZQD100FD66TG1)getDevice();
                waterHeaterZQD100FD66TG1.execGSCheck();
            }else {
                Log.logger().info(TAG, "燃气热水器未知类型GS安检处理");
            }

        } catch (Exception e) {
            Log.logger().error(TAG, "[execPower]" + e.getMessage());
        }
    }

}
