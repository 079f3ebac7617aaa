/*
 * Backs a heat-pump water heater control screen: it keeps four ItemButtonBean objects (power, the
 * combined mode button and the two mode choices) in step with a HeatPumpsMachine1 device and
 * forwards user commands to it. refreshResource, run from syncDeviceData, derives each bean's
 * selection, colour, icon and text from the power state, the online state and the double-power
 * flag. Each exec method checks for a device and a callback, calls onStart, and hands the command
 * to the device with an UpDeviceExecutionCallback that reports back. Temperature steps are
 * debounced: each tap reports the new value at once, but only the last tap within one second
 * reaches the device, through delayTimer and handler.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeatPumpsVM extends AbsDeviceVM {
    private static final String TAG = HeatPumpsVM.class.getSimpleName();

    private ItemButtonBean powerVM;
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVMHeat;
    private ItemButtonBean modeVMDoubleHeat;

    /**
     * Holds only modeVMHeat and modeVMDoubleHeat, in that order; modeVM stays out of the list and
     * mirrors whichever of the two is active.
     */
    private List<ItemButtonBean> modeList;

    /**
     * Timer of the most recent temperature step; it is replaced on every step so that an earlier
     * pending send can be cancelled.
     */
    private Timer delayTimer;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this VM and moves the delayed temperature send off the Timer thread. msg.obj must be the
     * UIOperationResultCallback and msg.arg1 the target temperature, as set by the TimerTask in
     * execTemperatureSetting.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            UIOperationResultCallback uiCallBack = (UIOperationResultCallback) msg.obj;
            int value = msg.arg1;
            // onStart is signalled only here, after the debounce delay, not at the moment the user
            // tapped.
            uiCallBack.onStart();
            getUpDevice().execTemperatureSetting(value, true, new UpDeviceExecutionCallback(uiCallBack));
        }

    };

    public HeatPumpsVM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        modeList = new ArrayList<ItemButtonBean>();
        powerVM = new ItemButtonBean(R.string.device_open, 0, R.drawable.dev_detial_power_ic);
        modeVM = new ItemButtonBean(R.string.device_mode_heat1, R.drawable.device_mode_heatpump1, R.drawable.device_main_ctl_ic_bg);
        modeVMHeat = new ItemButtonBean(R.string.device_mode_heat, R.drawable.dev_detial_heatpumps_doublepower_off, R.drawable.device_main_ctl_ic_bg);
        modeVMDoubleHeat = new ItemButtonBean(R.string.device_mode_double_heat, R.drawable.dev_detial_heatpumps_doublepower_on, R.drawable.device_main_ctl_ic_bg);

        modeList.add(modeVMHeat);
        modeList.add(modeVMDoubleHeat);
    }

    @Override
    protected void syncDeviceData() {
        refreshResource();
    }

    /**
     * Every flag combines the device's power state with isOnline(), so an offline device shows
     * nothing selected even if its last power state was on. Example: powered, online and double
     * power on gives powerVM, modeVM and modeVMDoubleHeat selected and modeVMHeat not. When
     * getUpDevice() returns null the beans keep their previous values.
     */
    private void refreshResource() {
        HeatPumpsMachine1 heatPumps = getUpDevice();
        if (heatPumps != null) {
            powerVM.isEnable = isOnline();
            powerVM.isSelect = heatPumps.isPower() && isOnline();
            Log.d(TAG, "[refreshResource] powerVM.isEnable=" + powerVM.isEnable + "  powerVM.isSelect=" + powerVM.isSelect);
            modeVM.isSelect = heatPumps.isPower() && isOnline();
            modeVM.textColor = modeVM.isSelect ? R.color.device_font_blue : R.color.msg_center_content_color;
            modeVMHeat.isSelect = heatPumps.isPower() && isOnline() && !heatPumps.isDoublePower();
            modeVMDoubleHeat.isSelect = heatPumps.isPower() && isOnline() && heatPumps.isDoublePower();

            // modeVM copies icon and text from the matching mode bean, so it names the current
            // mode even when it is unselected or offline; its selection and colour are set above.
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
     * Returns null whenever the attached device is not a HeatPumpsMachine1, which is why every
     * exec method checks it before use.
     */
    public HeatPumpsMachine1 getUpDevice() {
        return super.getUpDevice() instanceof HeatPumpsMachine1 ? (HeatPumpsMachine1) super.getUpDevice() : null;
    }

    /**
     * 校准控制
     */
    public void execCurTimeSet(String timeStr) {
        // Passes no callback, so the caller gets no start or result notice for the clock setting.
        try {
            if (getUpDevice() != null) {
                getUpDevice().execTimeSet(timeStr, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "[execPower]" + e.getMessage());
        }
    }

    /**
     * 开关控制
     */
    public void execPower(UIOperationResultCallback uiCallBack) {
        try {
            if (getUpDevice() != null && uiCallBack != null) {
                uiCallBack.onStart();
                // Toggles: sends the opposite of the power state the device currently reports.
                getUpDevice().execPower(!getUpDevice().isPower(), true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.e(TAG, "[execPower]" + e.getMessage());
        }
    }

    /**
     * 双热控制
     */
    public void execDoublePower(boolean isDoublePowerOn, UIOperationResultCallback uiCallBack) {
        try {
            if (getUpDevice() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getUpDevice().execDoublePower(isDoublePowerOn, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.e(TAG, "[execDoublePower]" + e.getMessage());
        }
    }

    /**
     * 切换模式
     */
    public void execSwitchMode(HeatPumpsMachine1.ModeEnum modeEnum, UIOperationResultCallback uiCallBack) {
        try {
            if (getUpDevice() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getUpDevice().execSwitchMode(modeEnum, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.e(TAG, "[execDoublePower]" + e.getMessage());
        }
    }

    /**
     * 目标温度设置
     */
    public void execTemperatureSetting(final int temperature, final boolean isAdd, final UIOperationResultCallback uiCallBack) {
        try {
            if (getUpDevice() != null && uiCallBack != null) {
                // In RESERVATION12 mode the temperature is not adjustable here; the method returns
                // without touching the callback.
                if (HeatPumpsMachine1.ModeEnum.RESERVATION12 != getUpDevice().getMode()) {
                    int temperatureMin = getUpDevice().getMinTem();
                    int temperatureMax = getUpDevice().getMaxTem();

                    // Steps one degree inside [min, max], first clamping an out-of-range start to
                    // the nearest bound. Example with min 35 and max 75: add from 50 gives 51, add
                    // from 30 gives 36, add from 75 returns; subtract from 80 gives 74, subtract
                    // from 35 returns.
                    final int value;
                    if (isAdd) {
                        if (temperature >= temperatureMax) {
                            return;
                        } else if (temperature <= temperatureMin) {
                            value = temperatureMin + 1;
                        } else {
                            value = temperature + 1;
                        }
                    } else {
                        if (temperature <= temperatureMin) {
                            return;
                        } else if (temperature >= temperatureMax) {
                            value = temperatureMax - 1;
                        } else {
                            value = temperature - 1;
                        }
                    }

                    // The new value is reported to the UI at once, so the display follows each tap
                    // before the device is told.
                    uiCallBack.onResult(new UIOperationResult(UIOperationResult.ResultStatus.OK, "" + value));
                    // Cancelling the previous timer drops a send that is still waiting, so several
                    // taps within one second send only the last value.
                    if (delayTimer != null) {
                        delayTimer.cancel();
                    }
                    final Timer timer = new Timer("HeatPumps");
                    delayTimer = timer;
                    delayTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage();
                            msg.arg1 = value;
                            msg.obj = uiCallBack;
                            handler.sendMessage(msg);
                            // Cancelling its own timer after the single run ends that timer's
                            // thread.
                            timer.cancel();
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[execTemperatureSetting]" + e.getMessage());
        }
    }

    /**
     * 目标温度设置
     */
    public void execTemperatureSetting(final int temperature, final UIOperationResultCallback uiCallBack) {
        try {
            // Sets an exact target in one call, with no clamping to the device range and no delay;
            // ignored in RESERVATION12 mode.
            if (getUpDevice() != null && uiCallBack != null && HeatPumpsMachine1.ModeEnum.RESERVATION12 != getUpDevice().getMode()) {
                getUpDevice().execTemperatureSetting(temperature, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.e(TAG, "[execTemperatureSetting]" + e.getMessage());
        }
    }

    /**
     * 预定设置1
     */
    public void execReservation1(String time, String temperature, boolean isOpen, UIOperationResultCallback uiCallBack) {
        try {
            if (getUpDevice() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getUpDevice().execReservation1(time, temperature, isOpen, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.e(TAG, "[execReservation1]" + e.getMessage());
        }
    }

    /**
     * 预定设置2
     */
    public void execReservation2(String time, String temperature, boolean isOpen, UIOperationResultCallback uiCallBack) {
        try {
            if (getUpDevice() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getUpDevice().execReservation2(time, temperature, isOpen, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.e(TAG, "[execReservation2]" + e.getMessage());
        }
    }

    /**
     * 动态加热预定
     */
    public void execDynamicHeat(String timeStart, String timeEnd, UIOperationResultCallback uiCallBack) {
        try {
            if (getUpDevice() != null && uiCallBack != null) {
                uiCallBack.onStart();
                getUpDevice().execDynamicHeat(timeStart, timeEnd, true, new UpDeviceExecutionCallback(uiCallBack));
            }
        } catch (Exception e) {
            Log.e(TAG, "[execDynamicHeat]" + e.getMessage());
        }
    }

    /**
     * Returns the live list, so callers see the same bean objects that refreshResource updates.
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
