/*
 * View model behind the gas water heater card: syncDeviceData copies the device's power,
 * temperatures, flame, safety, lock and bath-fill state into fields, and the exec methods send
 * commands back through the heater. Shower temperature changes step through a fixed ladder, report
 * the new value to the UI at once, then send it to the device one second after the last tap
 * through a Timer and the Handler. The isGasCB1 flag, set from the device type id at construction,
 * turns on the 50-degree lock rules in the stepping logic.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.list;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterGeneral;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 燃热/VM.
 */
public class GasWaterHeaterVM extends AbsDeviceVM {
    /**
     * Message code the handler matches to send a debounced shower temperature to the device.
     */
    private static final int TYPE_SET_SHOWER_TEMPERATURE = 0x102;
    private ItemButtonBean powerVM;
    private boolean isPowerOn; // 电源
    private String waterTemperature; // 水温
    private String settingShowerTemperature; // 设置温度
    private boolean isHaveFire; //是否有火
    private boolean isSecurity; // 安全措施动作
    private boolean isFiftyLock; // 50度温控锁
    private boolean isBathtubInjection; //合浴注水状态
    /**
     * Set only by checkDeviceType; when false, isValidTemperature always allows a step and
     * lowering never changes the value.
     */
    private boolean isGasCB1;

    /**
     * Holds the pending debounce timer so a newer tap can cancel it before it fires.
     */
    private Timer delayTimer;

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds this view model, not on the Timer thread that posts them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (getDevice() == null) {
                    Log.logger().error("[handleMessage] getDevice is null,then return");
                    return;
                }
                // The message carries the UI callback in obj and the target temperature in arg1,
                // as packed by execSetShowerTemperature.
                final UIOperationResultCallback uiCallBack = (UIOperationResultCallback) msg.obj;
                final int value = msg.arg1;

                uiCallBack.onStart();
                switch (msg.what) {
                    case TYPE_SET_SHOWER_TEMPERATURE:
                        getWaterHeater().execSetShowerTemperature("" + value, new UpDeviceExecutionCallback(uiCallBack));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.logger().error("[handleMessage]" + e.getMessage());
            }
        }
    };

    public GasWaterHeaterVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
        // A null device leaves isGasCB1 at its default of false.
        checkDeviceType(deviceInfo.getDevice());
    }

    private void checkDeviceType(UpLegacyDevice device) {
        if (device != null) {
            if (device.getTypeId().equals("111c120024000810181300418002484500000100000000000000000000000000")) {
                setGasCB1(true);
            } else {
                setGasCB1(false);
            }
        }
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(R.string.device_open, 0, R.drawable.dev_detial_power_ic);
    }

    @Override
    protected void syncDeviceData() {
        // Every setter below calls getWaterHeater() without a null check, so this guard is what
        // keeps them safe.
        if (getWaterHeater() == null) {
            return;
        }
        Log.logger().debug("czf mac=" + getWaterHeater().getMac() + ",isPower=" + getWaterHeater().isPowerOn() + ",isOnline=" + isOnline());
        setPowerOn();
        setWaterTemperature();
        setSettingShowerTemperature();
        setSecurity();
        setHaveFire();
        setFiftyLock();
        setBathtubInjection();

        // Runs last so the power button reads the freshly synced power and online state.
        refreshResource();
    }

    /**
     * 刷新资源状态.
     */
    private void refreshResource() {
        if (getWaterHeater() == null) {
            return;
        }
        // Button is tappable whenever online, but shown selected only when also powered on.
        powerVM.isEnable = isOnline();
        powerVM.isSelect = isDevEnable();
    }

    /**
     * 点击开关机.
     */
    public void execPower(UIOperationResultCallback callBack) {
        try {
            if (getWaterHeater() == null || callBack == null) {
                return;
            }

            callBack.onStart();
            // Toggles against the cached isPowerOn, so the command is only as current as the last
            // syncDeviceData.
            getWaterHeater().execSwitchPower(!isPowerOn, new UpDeviceExecutionCallback(callBack));
        } catch (Exception e) {
            Log.logger().error("[execPower]" + e.getMessage());
        }
    }

    /**
     * 执行温度设置.
     */
    public void execSetShowerTemperature(String temperatureStr, boolean isAdd, UIOperationResultCallback uiCallBack) {
        try {
            if (getWaterHeater() == null || uiCallBack == null) {
                return;
            }

            if (TextUtils.isEmpty(temperatureStr)) {
                // An empty field starts from 35; a non-numeric string makes parseInt throw, which
                // the catch below logs, and nothing is sent.
                temperatureStr = "35";
            }
            int temperature = Integer.parseInt(temperatureStr);
            if (isAdd) {
                temperature = addTemperature(temperature);
            } else {
                if (isGasCB1) {
                    // With the lock on, any value above 50 drops straight to 50; for example 60
                    // becomes 50, skipping 55.
                    if (isFiftyLock() && temperature > 50) { // 温控锁打开
                        temperature = 50;
                    } else {
                        temperature = reduceTemperature(temperature);
                    }
                }
            }

            temperatureStr = "" + temperature;
            // The UI gets the new value at once, before the device command is sent.
            uiCallBack.onResult(new UIOperationResult(UIOperationResult.ResultStatus.OK, temperatureStr));
            final int value = temperature;
            // Cancelling the previous timer means rapid taps send only the last value, one second
            // after the final tap.
            if (delayTimer != null) {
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
                    // Each timer owns its own thread, so it is cancelled once its single message
                    // is posted.
                    timer.cancel();
                }
            }, 1000);

        } catch (Exception e) {
            Log.logger().error("[execTemperatureSetting]" + e.getMessage());
        }
    }

    /**
     * From 35 to 49 it adds 1, then steps 50 to 55, 55 to 60 and 60 to 70, each only if
     * isValidTemperature allows the current value; anything else, such as 70 or 30, comes back
     * unchanged. With the lock on and no bath fill, 50 fails the check and stays 50.
     */
    private int addTemperature(int temperature) {
        if (temperature >= 35 && temperature < 50) { // 小于50度则 递增1
            temperature = temperature + 1;
        } else if (temperature == 50 && isValidTemperature(50)) { // 等于50度则 变55度
            temperature = 55;
        } else if (temperature == 55 && isValidTemperature(55)) { // 等于55度则 变60度
            temperature = 60;
        } else if (temperature == 60 && isValidTemperature(60)) { // 等于60度则 变70度
            temperature = 70;
        }
        return temperature;
    }

    /**
     * Mirrors addTemperature downward without checks: 36 to 50 subtract 1, 55 to 50, 60 to 55, 70
     * to 60, and 35 or any other value stays as is.
     */
    private int reduceTemperature(int temperature) {
        if (temperature > 35 && temperature <= 50) { // 大于35度且不超过50度则 递减1
            temperature = temperature - 1;
        } else if (temperature == 55) {
            temperature = 50;
        } else if (temperature == 60) {
            temperature = 55;
        } else if (temperature == 70) {
            temperature = 60;
        }
        return temperature;
    }

    /**
     * 安全检查.
     */
    public void execCheck() {
        if (getWaterHeater() != null) {
            getWaterHeater().execGSCheck();
        }
    }

    /**
     * 执行50度温控锁.
     *
     * @param isLock true 执行加锁 false 执行解锁
     */
    public void execFiftyLock(boolean isLock, UpOperationCallback upOperationCallback) {
        if (getWaterHeater() != null) {
            getWaterHeater().execFiftyLock(isLock, upOperationCallback);
        }
    }

    /**
     * 判断温度是否合法.
     */
    public boolean isValidTemperature(int temperature) {
        // Can change state: during bath fill with the lock on it sends an unlock command and
        // clears isFiftyLock locally before the device confirms.
        if (!isGasCB1) {
            return true;
        }
        // 合浴状态下，温控锁已经打开，应该执行温控锁的关闭
        if (isBathtubInjection && isFiftyLock) {
            getWaterHeater().execFiftyLock(false, new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult upStringResult) {
                    Log.logger().info("" + upStringResult);
                }
            });
            isFiftyLock = false;
            return true;
        } else if (!isBathtubInjection && isFiftyLock) {
            // 非合浴状态下，温控锁已经打开，不允许执行温度设制50、55、60、70
            return temperature < 50;
        }
        return true;
    }

    public GasWaterHeaterGeneral getWaterHeater() {
        UpLegacyDevice device = getDevice();
        // Returns null when there is no device or it is not a gas water heater, which the callers
        // here check before use.
        if (device instanceof GasWaterHeaterGeneral) {
            return (GasWaterHeaterGeneral) device;
        }

        return null;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public String getFireStatus() {
        // The placeholder is shown whenever the heater is off or offline; otherwise one of two
        // labels follows isHaveFire.
        String fireStatus = "-/-";
        if (!isDevEnable()) {
            return fireStatus;
        }
        if (isHaveFire) {
            fireStatus = "点亮";
        } else {
            fireStatus = "暗";
        }
        return fireStatus;
    }

    /**
     * 设备是否可用.
     */
    public boolean isDevEnable() {
        return isPowerOn && isOnline();
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn() {
        this.isPowerOn = getWaterHeater().isPowerOn();
    }

    public String getWaterTemperature() {
        return waterTemperature;
    }

    public void setWaterTemperature() {
        this.waterTemperature = getWaterHeater().getWaterTemperature();
    }

    public String getSettingShowerTemperature() {
        return settingShowerTemperature;
    }

    public void setSettingShowerTemperature() {
        this.settingShowerTemperature = getWaterHeater().getSettingShowerTemperature();
    }

    public boolean isSecurity() {
        return isSecurity;
    }

    public void setSecurity() {
        this.isSecurity = getWaterHeater().isSecurity();
    }

    public boolean isHaveFire() {
        return isHaveFire;
    }

    public void setHaveFire() {
        this.isHaveFire = getWaterHeater().isHaveFire();
    }

    public boolean isFiftyLock() {
        return isFiftyLock;
    }

    public void setFiftyLock() {
        // Offline forces the lock flag off, so the stepping rules treat an offline device as
        // unlocked.
        if (!isOnline()) {
            isFiftyLock = false;
        } else {
            isFiftyLock = getWaterHeater().isFiftyLock();
        }
    }

    public boolean isBathtubInjection() {
        return isBathtubInjection;
    }

    public void setBathtubInjection() {
        this.isBathtubInjection = getWaterHeater().isBathtubInjection();
    }

    public boolean isGasCB1() {
        return isGasCB1;
    }

    public void setGasCB1(boolean gasCB1) {
        isGasCB1 = gasCB1;
    }
}
