/*
 * Drives the panel for a gas water heater: a power button and a security indicator whose flags
 * follow the device, plus stepping of the shower temperature. Each temperature change is sent to
 * the UI at once through onResult and then debounced: a Timer waits one second and posts a message
 * to the Handler, which starts the UI callback and sends the set-temperature command. Reads go
 * through getUpDevice, which yields the device only for the ZQD100FD66TG1 model; otherwise the
 * getters fall back to an empty string or false. execCheck starts the safety check on either of
 * two heater classes.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeater;
import com.galdarix.uhome.uplus.business.device.haier.GasWaterHeaterZQD100FD66TG1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 燃气热水器
 */
public class GasWaterHeaterVM extends AbsDeviceVM {
    /**
     * The what code shared by the debounce timer and the handler. Only messages carrying it make
     * handleMessage send the temperature command.
     */
    private static final int TYPE_SET_SHOWER_TEMPERATURE = 103;
    private static final String TAG = GasWaterHeaterVM.class.getSimpleName();

    private ItemButtonBean powerVM;
    private ItemButtonBean securityVM;
    /**
     * Pending debounce timer from the last temperature change. Each new change cancels and
     * replaces it, so only the newest value is sent.
     */
    private Timer delayTimer;

    /**
     * Runs the timer's message on the handler's thread. It unpacks the UI callback from obj and
     * the target temperature from arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (getDevice() == null) {
                    Log.e(TAG, "[handleMessage] getDevice is null,then return");
                    return;
                }
                UIOperationResultCallback uiCallBack = (UIOperationResultCallback) msg.obj;
                int value = msg.arg1;
                // onStart fires here, one second after the press, so the UI's progress state
                // begins only when the command is actually sent.
                uiCallBack.onStart();
                if (msg.what == TYPE_SET_SHOWER_TEMPERATURE) {
                    getUpDevice().execSetShowerTemperature(value + "", new UpDeviceExecutionCallback(uiCallBack));
                }
            } catch (Exception e) {
                Log.e(TAG, "[handleMessage]" + e.getMessage());
            }
        }
    };

    public GasWaterHeaterVM(UpLegacyDevice device) {
        // init runs before setDevice, so the beans already exist when the device is attached.
        init();
        setDevice(device);
    }

    @Override
    protected void init() {
        this.powerVM = new ItemButtonBean(R.string.device_open, 0, R.drawable.dev_detial_power_ic);
        this.securityVM = new ItemButtonBean(R.string.gas_water_heater_security, R.drawable.gas_water_heater_mode_security_new,
                R.drawable.device_main_ic_bg);
    }

    @Override
    protected void syncDeviceData() {
        refreshResource();
    }

    private void refreshResource() {
        GasWaterHeaterZQD100FD66TG1 upDevice = getUpDevice();
        if (upDevice != null) {
            this.powerVM.isEnable = isOnline();
            // Power shows as on only while the heater is online. Security also requires power, so
            // a powered-off heater never shows security as selected.
            this.powerVM.isSelect = upDevice.isPowerOn() && isOnline();
            this.securityVM.isSelect = upDevice.isPowerOn() && isOnline() && upDevice.isSecurity();
            // The text color follows the selection: blue when security is shown as on, the content
            // color otherwise.
            this.securityVM.textColor = this.securityVM.isSelect ? R.color.device_font_blue : R.color.msg_center_content_color;
        }
    }

    public void execPower(UIOperationResultCallback callBack) {
        try {
            // Returns silently when the callback is null, so nothing happens unless the caller
            // passes one. Failures from the cast or the command are only logged.
            if (getUpDevice() == null || callBack == null) {
                return;
            }
            callBack.onStart();
            GasWaterHeaterZQD100FD66TG1 upDevice = (GasWaterHeaterZQD100FD66TG1) getDevice();
            upDevice.execSwitchPower(!upDevice.isPowerOn(), new UpDeviceExecutionCallback(callBack));
        } catch (Exception e) {
            Log.e(TAG, "[execPower]" + e.getMessage());
        }
    }

    public void execSetShowerTemperature(String tempStr, boolean isAdd, UIOperationResultCallback uiCallBack) {
        try {
            if (getUpDevice() == null || uiCallBack == null) {
                return;
            }
            // An empty input is treated as 35, the lowest setting. Pressing + on a blank reading
            // then gives 36, and pressing - hits the minimum-limit return.
            if (TextUtils.isEmpty(tempStr)) {
                tempStr = "35";
            }
            // A non-numeric string throws here and is caught at the bottom, so the setting stays
            // unchanged and nothing is sent.
            int temp = Integer.parseInt(tempStr);
            // Going up, the value climbs from 35 to 50 in steps of one, then jumps 50 to 55, 55 to
            // 60 and 60 to 70. A value off this ladder, such as 52, is logged and rejected without
            // a command.
            if (isAdd) {
                if (temp >= 35 && temp < 50) {
                    temp += 1;
                } else if (temp == 50) {
                    temp = 55;
                } else if (temp == 55) {
                    temp = 60;
                } else if (temp == 60) {
                    temp = 70;
                } else if (temp == 70) {
                    // 最大70度
                    Log.e(TAG, "[execSetShowerTemperature] reach max limit 70, return");
                    return;
                } else {
                    Log.e(TAG, "[execSetShowerTemperature] INVALID temp is " + temp);
                    return;
                }
            } else {
                // Going down follows the same ladder in reverse: 36 to 50 drop by one, 55 goes to
                // 50, 60 to 55 and 70 to 60.
                if (temp == 35) {
                    // 最小35度
                    Log.e(TAG, "[execSetShowerTemperature] reach min limit 35, return");
                    return;
                } else if (temp > 35 && temp <= 50) {
                    temp -= 1;
                } else if (temp == 55) {
                    temp = 50;
                } else if (temp == 60) {
                    temp = 55;
                } else if (temp == 70) {
                    temp = 60;
                } else {
                    Log.e(TAG, "[execSetShowerTemperature] INVALID temp is " + temp);
                    return;
                }
            }
            tempStr = temp + "";
            // The new value goes to the UI as an OK result before the device has been told, so the
            // display changes on every press.
            uiCallBack.onResult(new UIOperationResult(UIOperationResult.ResultStatus.OK, tempStr));
            final int value = temp;
            // Cancelling the previous timer drops its unsent value. If the caller passes back each
            // shown value, three quick presses from 48 show 49, 50 and 55, but only 55 is sent,
            // one second after the last press.
            if (null != delayTimer) {
                delayTimer.cancel();
            }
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
                    // The timer cancels itself after firing once, so its background thread ends.
                    timer.cancel();
                }
            }, 1000);
        } catch (Exception e) {
            Log.e(TAG, "[execTemperatureSetting]" + e.getMessage());
        }
    }

    /**
     * Returns null for any other device class, which makes every getter below fall back to its
     * default.
     */
    @Override
    public GasWaterHeaterZQD100FD66TG1 getUpDevice() {
        GasWaterHeaterZQD100FD66TG1 gasWaterHeaterZQD100FD66TG1 = null;
        UpLegacyDevice upDevice = getDevice();
        if (upDevice instanceof GasWaterHeaterZQD100FD66TG1) {
            gasWaterHeaterZQD100FD66TG1 = (GasWaterHeaterZQD100FD66TG1) upDevice;
        }
        return gasWaterHeaterZQD100FD66TG1;
    }

    public String getWaterTemperature() {
        String ref = "";
        if (getUpDevice() != null) {
            ref = getUpDevice().getWaterTemperature();
        }
        return ref;
    }

    public String getSettingShowerTemperature() {
        String ref = "";
        if (getUpDevice() != null) {
            ref = getUpDevice().getSettingShowerTemperature();
        }
        return ref;
    }

    public boolean isSecurity() {
        boolean ref = false;
        if (getUpDevice() != null) {
            ref = getUpDevice().isSecurity();
        }
        return ref;
    }

    public boolean isPower() {
        boolean ref = false;
        if (getUpDevice() != null) {
            ref = getUpDevice().isPowerOn();
        }
        return ref;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getSecurityVM() {
        return securityVM;
    }

    public void execCheck() {
        try {
            // The older heater class runs its own check with no callback, the ZQD100FD66TG1 model
            // runs its GS check, and any other type is only logged.
            if (getDevice() instanceof GasWaterHeater) {
                ((GasWaterHeater) getDevice()).execCheck(null);
            } else if (getDevice() instanceof GasWaterHeaterZQD100FD66TG1) {
                GasWaterHeaterZQD100FD66TG1 gsWatherHeater = (GasWaterHeaterZQD100FD66TG1) getDevice();
                gsWatherHeater.execGSCheck();
            } else {
                Log.i(TAG, "燃气热水器未知类型GS安检处理");
            }
        } catch (Exception e) {
            Log.e(TAG, "[execPower]" + e.getMessage());
        }
    }
}
