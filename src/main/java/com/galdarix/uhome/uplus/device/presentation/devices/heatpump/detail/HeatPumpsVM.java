/*
 * Presentation model for a heat pump detail screen, exposing a power button, a combined mode
 * button and a two-entry heat/double-heat list whose flags and look are recomputed from the device
 * on each syncDeviceData. Most exec methods look the device up through getHeatPump, call the
 * callback's onStart and hand the command to the device wrapped in an UpDeviceExecutionCallback;
 * exceptions are logged, not thrown. Temperature stepping is split: the stepped value is reported
 * to the callback at once, while the device command goes out through a one-second timer and a
 * Handler, so a tap within that second cancels the earlier pending send.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.heatpump.detail;

import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeatPumpsVM extends AbsDeviceVM {

    private static final String TAG = HeatPumpsVM.class.getSimpleName();

    private List<ItemButtonBean> modeList;

    private ItemButtonBean powerVM;
    private ItemButtonBean modeVM;
    /**
     * modeVMHeat and modeVMDoubleHeat are the two list entries; modeVM copies the icon and text of
     * whichever one matches the device's double-power flag.
     */
    private ItemButtonBean modeVMHeat;
    private ItemButtonBean modeVMDoubleHeat;

    /**
     * Timer of the latest pending temperature send; replaced on each step.
     */
    private Timer delayTimer;

    public HeatPumpsVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        modeList = new ArrayList<ItemButtonBean>();

        powerVM = new ItemButtonBean(R.string.device_open, 0, R.drawable.dev_detial_power_ic);
        modeVM = new ItemButtonBean(R.string.device_mode_heat1,
                R.drawable.device_mode_heatpump1, R.drawable.device_main_ctl_ic_bg);
        modeVMHeat = new ItemButtonBean(R.string.device_mode_heat,
                R.drawable.dev_detial_heatpumps_doublepower_off, R.drawable.device_main_ctl_ic_bg);
        modeVMDoubleHeat = new ItemButtonBean(R.string.device_mode_double_heat,
                R.drawable.dev_detial_heatpumps_doublepower_on, R.drawable.device_main_ctl_ic_bg);
        modeList.add(modeVMHeat);
        modeList.add(modeVMDoubleHeat);
    }

    @Override
    protected void syncDeviceData() {
        refreshResource();
    }

    /**
     * Does nothing while the device is not a HeatPumpsMachine1. Selection needs both power and
     * online: for example powered, online and double power on selects modeVMDoubleHeat only and
     * copies its icon and text into modeVM.
     */
    private void refreshResource() {
        HeatPumpsMachine1 heatPumps = getHeatPump();

        if (heatPumps != null) {
            powerVM.isEnable = isOnline();
            powerVM.isSelect = heatPumps.isPower() && isOnline();
            Log.logger().debug(TAG, "[refreshResource] powerVM.isEnable=" + powerVM.isEnable + "  powerVM.isSelect=" + powerVM.isSelect);

            modeVM.isSelect = heatPumps.isPower() && isOnline();
            // Selected mode text turns blue, otherwise it uses the content colour resource.
            modeVM.textColor = modeVM.isSelect ? R.color.device_font_blue : R.color.msg_center_content_color;
            modeVMHeat.isSelect = heatPumps.isPower() && isOnline() && !heatPumps.isDoublePower();
            modeVMDoubleHeat.isSelect = heatPumps.isPower() && isOnline() && heatPumps.isDoublePower();

            // Icon and text follow the double-power flag even when the device is off or offline,
            // so the label shows the last known setting.
            if (heatPumps.isDoublePower()) {
                modeVM.icon = modeVMDoubleHeat.icon;
                modeVM.text = modeVMDoubleHeat.text;
            } else {
                modeVM.icon = modeVMHeat.icon;
                modeVM.text = modeVMHeat.text;
            }
        }
    }

    /**
     * Returns null whenever the current device is not a HeatPumpsMachine1, which is why every
     * caller checks before use.
     */
    public HeatPumpsMachine1 getHeatPump() {
        HeatPumpsMachine1 heatPumps = null;

        if (super.getDevice() instanceof HeatPumpsMachine1) {
            heatPumps = (HeatPumpsMachine1) super.getDevice();
        }

        return heatPumps;
    }

    /**
     * Passes a null callback, so no result is reported to the UI; failures only reach the log.
     */
    public void execCurTimeSet(String timeStr) {
        try {
            if (getHeatPump() != null) {
                getHeatPump().execTimeSet(timeStr, null);
            }
        } catch (Exception e) {
            Log.logger().error(TAG, "[execPower]" + e.getMessage());
        }
    }

    /**
     * Toggles by sending the opposite of the current power flag. When the device or the callback
     * is missing nothing happens, not even onStart.
     */
    public void execPower(final UIOperationResultCallback uiCallBack) {
        try {
            if (getHeatPump() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getHeatPump().execPower(!getHeatPump().isPower(), true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.logger().error(TAG, "[execPower]" + e.getMessage());
        }
    }

    public void execDoublePower(boolean isDoublePowerOn, final UIOperationResultCallback uiCallBack) {
        try {
            if (getHeatPump() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getHeatPump().execDoublePower(isDoublePowerOn, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.logger().error(TAG, "[execDoublePower]" + e.getMessage());
        }
    }

    public void execSwitchMode(HeatPumpsMachine1.ModeEnum modeEnum, final UIOperationResultCallback uiCallBack) {
        try {
            if (getHeatPump() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getHeatPump().execSwitchMode(modeEnum, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.logger().error(TAG, "[execDoublePower]" + e.getMessage());
        }
    }

    /**
     * Steps by one inside the device's min and max. With min 35 and max 55, temperature 55 with
     * isAdd true returns unchanged, while temperature 30 with isAdd true gives 36, because a start
     * outside the range snaps to one step inside the bound. Mode RESERVATION12 blocks any change.
     */
    public void execTemperatureSetting(int temperature, boolean isAdd, final UIOperationResultCallback uiCallBack) {
        try {
            if (getHeatPump() != null && uiCallBack != null
                    && HeatPumpsMachine1.ModeEnum.RESERVATION12 != getHeatPump().getMode()) {

                int temperatureMin = getHeatPump().getMinTem();
                int temperatureMax = getHeatPump().getMaxTem() ;

                int newTemperature;
                if (isAdd) {
                    if (temperature >= temperatureMax) {
                        return;
                    }
                    if (temperature <= temperatureMin) {
                        newTemperature = temperatureMin + 1;
                    } else {
                        newTemperature = temperature + 1;
                    }
                } else {
                    if (temperature <= temperatureMin) {
                        return;
                    }
                    if (temperature >= temperatureMax) {
                        newTemperature = temperatureMax - 1;
                    } else {
                        newTemperature = temperature - 1;
                    }
                }

                // The UI gets the new value immediately as the text of an OK result, before
                // anything is sent to the device.
                uiCallBack.onResult(new UIOperationResult(UIOperationResult.ResultStatus.OK, "" + newTemperature));
                final int value = newTemperature;

                // Cancelling the previous timer drops a send that has not yet run, so a quick
                // burst of taps ends in one device command carrying the final value.
                if (delayTimer != null) {
                    delayTimer.cancel();
                }

                final Timer timer = new Timer("HeatPumps");
                delayTimer = timer;
                // After 1000 ms the task posts the value and callback to handler, which runs the
                // device command on the handler's looper thread; the timer then cancels itself so
                // its thread ends.
                delayTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage();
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
     * Sends an absolute value at once, with no timer and no bounds check, though RESERVATION12
     * still blocks it.
     */
    public void execTemperatureSetting(int temperature, final UIOperationResultCallback uiCallBack) {
        try {
            if (getHeatPump() != null && uiCallBack != null
                    && HeatPumpsMachine1.ModeEnum.RESERVATION12 != getHeatPump().getMode()) {

                getHeatPump().execTemperatureSetting(temperature, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.logger().error(TAG, "[execTemperatureSetting]" + e.getMessage());
        }
    }

    /**
     * Receives the messages posted by the stepping timer, where arg1 carries the temperature and
     * obj the callback; onStart fires here at send time, not when the step was first reported.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            UIOperationResultCallback uiCallBack = (UIOperationResultCallback) msg.obj;
            int value = msg.arg1;
            uiCallBack.onStart();
            getHeatPump().execTemperatureSetting(value, true, new UpDeviceExecutionCallback(uiCallBack));
        }
    };

    /**
     * The time, temperature and open flag are passed to the device unchanged, with no parsing
     * here.
     */
    public void execReservation1(String time, String temperature, boolean isOpen, UIOperationResultCallback uiCallBack) {
        try {
            if (getHeatPump() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getHeatPump().execReservation1(time, temperature, isOpen, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.logger().error(TAG, "[execReservation1]" + e.getMessage());
        }
    }

    public void execReservation2(String time, String temperature, boolean isOpen, UIOperationResultCallback uiCallBack) {
        try {
            if (getHeatPump() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getHeatPump().execReservation2(time, temperature, isOpen, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.logger().error(TAG, "[execReservation2]" + e.getMessage());
        }
    }

    public void execDynamicHeat(String timeStart, String timeEnd, UIOperationResultCallback uiCallBack) {
        try {
            if (getHeatPump() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getHeatPump().execDynamicHeat(timeStart, timeEnd, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.logger().error(TAG, "[execDynamicHeat]" + e.getMessage());
        }
    }

    /**
     * Getters return the live beans, so whoever holds them sees each update made by
     * refreshResource.
     */
    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getModeVM() {
        return modeVM;
    }

    public ItemButtonBean getModeVMHeat() {
        return modeVMHeat;
    }

    public ItemButtonBean getModeVMDoubleHeat() {
        return modeVMDoubleHeat;
    }
}
