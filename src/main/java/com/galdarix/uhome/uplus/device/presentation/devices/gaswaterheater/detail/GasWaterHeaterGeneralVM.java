/*
 * Presentation state for a gas water heater's detail screen, cached from the device and exposing
 * commands that act on it. The constructor matches the device type id against five fixed ids to
 * set model flags, and those flags change how temperature steps are checked. syncDeviceData copies
 * every readable device value into fields, and the getters return those cached copies until the
 * next sync. Shower temperature changes are worked out locally and shown to the UI at once. The
 * device command is held back one second by a Timer and then handed to a Handler, so only the last
 * value in a burst of taps is sent.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail;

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

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each getWaterHeater call resolves the device again, so every command method first checks it for
 * null and does nothing when the device is not a GasWaterHeaterGeneral.
 */
public class GasWaterHeaterGeneralVM extends AbsDeviceVM {

    /**
     * Message "what" code the Handler uses to recognise a delayed shower-temperature command.
     */
    private static final int TYPE_SET_SHOWER_TEMPERATURE = 257;

    /**
     * Power button model; refreshResource keeps its enabled and selected flags in step with the
     * online and power state.
     */
    private ItemButtonBean powerVM;

    /**
     * Cached device values. They are written only by the set* methods that syncDeviceData calls,
     * so they can lag the device until the next sync.
     */
    private boolean isPowerOn;
    private String waterTemperature;
    private String settingShowerTemperature;
    private boolean isSecurity;
    private boolean isHaveFire;
    private boolean isHaveWater;
    private boolean isFiftyLock;
    private String allUseWater;
    private String allUseGas;
    private boolean isBathtubInjection;

    /**
     * Model flags set once by checkDeviceType. The type ids are all different, so at most one of
     * these can be true.
     */
    private boolean isGasM6s;
    private boolean isGasCh;
    private boolean isGasD5;
    private boolean isGasT1s;
    private boolean isGasT3s;

    /**
     * Derived view of the no-cold-water mode, filled by isNoneColdWaterMode only for the M6s
     * model. It stays false on other models.
     */
    private boolean isNoneColdWater;
    private boolean isOnce;
    private boolean isMoringNight;
    private boolean isAllDay;
    /**
     * Raw mode enum read from the device; isNoneColdWaterMode maps it onto the four boolean flags
     * above.
     */
    private GasWaterHeaterGeneral.NoneColdWaterEnum noneColdWater;

    /**
     * Hour and minute strings for the morning, night and all-day periods, copied as-is from the
     * device.
     */
    private String moringNightMoringStartHour;
    private String moringNightMoringStartMin;
    private String moringNightMoringEndHour;
    private String moringNightMoringEndMin;
    private String moringNightNightStartHour;
    private String moringNightNightStartMin;
    private String moringNightNightEndHour;
    private String moringNightNightEndMin;
    private String dayStartHour;
    private String dayStartMin;
    private String dayEndHour;
    private String dayEndMin;

    /**
     * Day-of-week flags for the morning/night schedule, then for the all-day schedule.
     */
    private boolean moringNightMon;
    private boolean moringNightTues;
    private boolean moringNightWed;
    private boolean moringNightThur;
    private boolean moringNightFri;
    private boolean moringNightSat;
    private boolean moringNightSun;

    private boolean dayMon;
    private boolean dayTues;
    private boolean dayWed;
    private boolean dayThur;
    private boolean dayFri;
    private boolean daySat;
    private boolean daySun;

    /**
     * Timer from the most recent temperature change; it is cancelled by the next change so that
     * only the latest value reaches the device.
     */
    private Timer delayTimer;

    /**
     * Created with the no-argument constructor, so messages are handled on the thread that built
     * this VM. The device call therefore starts from that thread rather than the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The device can be gone by the time the one-second delay runs out; in that case
                // the message is dropped and the callback is not started.
                if(getDevice() == null){
                    Log.logger().error("[handleMessage] getDevice is null,then return");
                    return ;
                }
                // The callback and the temperature travel in the message itself, in obj and arg1,
                // as set in execSetShowerTemperature's TimerTask.
                UIOperationResultCallback uiCallBack = (UIOperationResultCallback) msg.obj;
                int value = msg.arg1;
                uiCallBack.onStart();
                // The value is sent as a decimal string. For example, arg1 = 42 becomes "42".
                if (msg.what == TYPE_SET_SHOWER_TEMPERATURE) {
                    getWaterHeater().execSetShowerTemperature("" + value, new UpDeviceExecutionCallback(uiCallBack));
                }
            } catch (Exception e) {
                Log.logger().error("[handleMessage]" + e.getMessage());
            }
        }
    };

    /**
     * init runs before checkDeviceType, so powerVM exists even when the device is null and no
     * model flag gets set.
     */
    public GasWaterHeaterGeneralVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
        init();
        checkDeviceType(deviceInfo.getDevice());
    }


    /**
     * Compares the type id against each known id in turn and sets or clears one flag per id. An id
     * that matches none leaves all five flags false, so isValidTemperature accepts every
     * temperature and decreases use the general rule set.
     */
    private void checkDeviceType(UpLegacyDevice device) {
        if (device == null) {
            return;
        }

        // A null type id would throw here, because equals is called on it.
        if (device.getTypeId().equals("111c120024000810181300418002484300000200000000000000000000000000")) {
            setGasM6s(true);
        }else {
            setGasM6s(false);
        }

        if (device.getTypeId().equals("111c120024000810180300418002484200000000000000000000000000000000")) {
            //D5
            setGasD5(true);
        }else {
            setGasD5(false);
        }

        if (device.getTypeId().equals("111c120024000810181300418002484400000100000000000000000000000000")) {
            //T1s
            setGasT1s(true);
        }else {
            setGasT1s(false);
        }

        if (device.getTypeId().equals("111c120024000810181200418000054800000100000000000000000000000000")) {
            setGasCh(true);
        }else {
            setGasCh(false);
        }

        if (device.getTypeId().equals("111c120024000810180400418002484600000000000000000000000000000000")) {
            //T3s
            setGasT3s(true);
        }else {
            setGasT3s(false);
        }
    }

    /**
     * Builds the power button with the open-device label and power icon. Its enabled and selected
     * states start unset until refreshResource runs.
     */
    @Override
    protected void init() {
        powerVM = new ItemButtonBean(R.string.device_open, 0, R.drawable.dev_detial_power_ic);
    }

    /**
     * Does nothing when the device is not a gas water heater, so the set* methods below can call
     * getWaterHeater without a null check.
     */
    @Override
    protected void syncDeviceData() {
        if (getWaterHeater() != null) {
            Log.logger().debug("jdoe mac="+getWaterHeater().getMac()+",isPower="+getWaterHeater().isPowerOn()+",isOnline="+isOnline());
            // Power state is read first, because isNoneColdWaterMode and refreshResource both
            // depend on the cached isPowerOn.
            setPowerOn();
            setWaterTemperature();
            setSettingShowerTemperature();
            setAllUseWater();
            setAllUseGas();
            setSecurity();
            setHaveFire();
            setHaveWater();
            setFiftyLock();
            setBathtubInjection();

            // The raw mode must be cached before isNoneColdWaterMode reads it through
            // getNoneColdWater.
            setNoneColdWater();

            //时段详情
            setMoringNightMoringStartHour();
            setMoringNightMoringStartMin();
            setMoringNightMoringEndHour();
            setMoringNightMoringEndMin();
            setMoringNightNightStartHour();
            setMoringNightNightStartMin();
            setMoringNightNightEndHour();
            setMoringNightNightEndMin();
            setDayStartHour();
            setDayEndHour();
            setDayStartMin();
            setDayEndMin();

            //周几
            setMoringNightMon(getWaterHeater().isMoringNightMon());
            setMoringNightTues(getWaterHeater().isMoringNightTues());
            setMoringNightWed(getWaterHeater().isMoringNightWed());
            setMoringNightThur(getWaterHeater().isMoringNightThur());
            setMoringNightFri(getWaterHeater().isMoringNightFri());
            setMoringNightSat(getWaterHeater().isMoringNightSat());
            setMoringNightSun(getWaterHeater().isMoringNightSun());

            setDayMon(getWaterHeater().isDayMon());
            setDayTues(getWaterHeater().isDayTues());
            setDayWed(getWaterHeater().isDayWed());
            setDayThur(getWaterHeater().isDayThur());
            setDayFri(getWaterHeater().isDayFri());
            setDaySat(getWaterHeater().isDaySat());
            setDaySun(getWaterHeater().isDaySun());

            // Only the M6s model gets the no-cold-water flags worked out; on other models they
            // keep their last values, which start as false.
            if (isGasM6s()) {
                isNoneColdWaterMode();
            }
            // Runs last so the power button reflects the power state and online status just
            // synced.
            refreshResource();
        }
    }

    /**
     * The button is enabled whenever the device is online, and shown as selected only when it is
     * also powered on (isDevEnable).
     */
    private void refreshResource() {
        if (getWaterHeater() != null) {
            powerVM.isEnable = isOnline();
            powerVM.isSelect = isDevEnable();
        }
    }

    /**
     * Toggles power relative to the cached isPowerOn, so it relies on syncDeviceData having run.
     * onStart is signalled before the command, and the result arrives through
     * UpDeviceExecutionCallback.
     */
    public void execPower(UIOperationResultCallback callBack) {
        try {
            if (getWaterHeater() != null && callBack != null) {
                callBack.onStart();
                getWaterHeater().execSwitchPower(!isPowerOn, new UpDeviceExecutionCallback(callBack));
            }
        } catch (Exception e) {
            Log.logger().error("[execPower]" + e.getMessage());
        }
    }

    /**
     * Steps the displayed set temperature up or down by one notch. Between 35 and 50 a notch is 1
     * degree; above 50 the allowed steps are 50, 55, 60 and 70. The new value goes to the callback
     * at once, and the device is told one second later. Input that is off these steps is logged
     * and ignored with no callback. A non-numeric string throws inside parseInt, which the catch
     * logs.
     */
    public void execSetShowerTemperature(final String temperatureStr, boolean isAdd, final UIOperationResultCallback uiCallBack) {
        try {
            if (getWaterHeater() != null && uiCallBack != null) {
                String tempStr = temperatureStr;
                // An empty current value is treated as the 35 minimum, so a first tap up gives 36.
                if (TextUtils.isEmpty(temperatureStr)) {
                    tempStr = "35";
                }
                int temperature = Integer.parseInt(tempStr);

                // Going up, the 1-degree range is not checked against the model. Above 50, each
                // jump needs isValidTemperature to pass for the current value. For example, a D5
                // with water flowing at 50 fails the check and falls through to the INVALID log,
                // so it stays at 50.
                if (isAdd) {
                    if (temperature >= 35 && temperature < 50) {
                        temperature += 1;
                    } else if ((temperature == 50) && isValidTemperature(50)) {
                        temperature = 55;
                    } else if ((temperature == 55) && isValidTemperature(55)) {
                        temperature = 60;
                    } else if ((temperature == 60) && isValidTemperature(60)) {
                        temperature = 70;
                    } else if ((temperature == 70) && isValidTemperature(70)) {
                        // At 70 with a passing check it stops here. At 70 with a failing check it
                        // reaches the INVALID branch below, which also returns, so 70 never rises.
                        Log.logger().error("[execSetShowerTemperature] reach max limit 70, return");
                        return;
                    } else {
                        Log.logger().error("[execSetShowerTemperature] INVALID temp is " + temperature);
                        return;
                    }
                } else {
                    // For T3s and M6s, a value above 50 drops straight to 50 while water is
                    // flowing, judged by the cached isHaveWater. For example, 70 becomes 50 in one
                    // step rather than 60.
                    if (isGasT3s() || isGasM6s()) {
                        // Temperatures at or below 50 skip this jump and take the normal step-down
                        // below.
                        if (isHaveWater() && temperature > 50) {
                            temperature = 50;
                        } else {
                            if (temperature == 35) {
                                Log.logger().error("[execSetShowerTemperature] reach min limit 35, return");
                                return;
                            } else if (temperature > 35 && temperature <= 50) {
                                temperature -= 1;
                            } else if (temperature == 55) {
                                temperature = 50;
                            } else if (temperature == 60) {
                                temperature = 55;
                            } else if (temperature == 70) {
                                temperature = 60;
                            } else {
                                Log.logger().error("[execSetShowerTemperature] INVALID temp is " + temperature);
                                return;
                            }
                        }
                    } else {
                        // Other models always use the plain step-down: 35 is the floor, 36 to 50
                        // go down by 1, and 55, 60 and 70 go down one step each.
                        if (temperature == 35) {
                            Log.logger().error("[execSetShowerTemperature] reach min limit 35, return");
                            return;
                        } else if (temperature > 35 && temperature <= 50) {
                            temperature -= 1;
                        } else if (temperature == 55) {
                            temperature = 50;
                        } else if (temperature == 60) {
                            temperature = 55;
                        } else if (temperature == 70) {
                            temperature = 60;
                        } else {
                            Log.logger().error("[execSetShowerTemperature] INVALID temp is " + temperature);
                            return;
                        }
                    }

                }

                // The UI gets OK with the new value before the device is contacted, so it shows
                // the target straight away even if the later command fails.
                tempStr = "" + temperature;
                uiCallBack.onResult(new UIOperationResult(UIOperationResult.ResultStatus.OK, tempStr));
                final int value = temperature;
                // Cancelling the previous timer drops its pending send. Three quick taps within a
                // second therefore send only the last value.
                if (delayTimer != null) {
                    delayTimer.cancel();
                }
                // A new Timer is created for each change because a cancelled Timer cannot be
                // scheduled again.
                final Timer timer = new Timer("GasWaterHeater");
                delayTimer = timer;
                // After 1000 ms, posts the value and callback to the Handler and then cancels its
                // own timer to end that timer's thread.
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
                }, 1 * 1000);
            }
        } catch (Exception e) {
            Log.logger().error("[execTemperatureSetting]" + e.getMessage());
        }
    }

    /**
     * Runs the device check command with no callback; nothing happens when no device is present.
     */
    public void execCheck() {
        if (getWaterHeater() != null) {
            getWaterHeater().execGSCheck();
        }
    }

    /**
     * Passes the lock request and callback straight to the device. The cached isFiftyLock changes
     * only at the next sync.
     */
    public void execFiftyLock(boolean isLock, UpOperationCallback upOperationCallback) {
        if (getWaterHeater() != null) {
            getWaterHeater().execFiftyLock(isLock, upOperationCallback);
        }
    }

    /**
     * The mode string and period maps go to the device unchanged. The cached flags change only
     * after the next syncDeviceData.
     */
    public void execNoneColdWater(String mode) {
        if (getWaterHeater() != null) {
            getWaterHeater().execNoneColdWater(mode);
        }
    }

    public void execMoringNight(Map<String, String> commondMap) {
        if (getWaterHeater() != null) {
            getWaterHeater().execMoringNight(commondMap);
        }
    }

    public void execAllDay(Map<String, String> commondMap) {
        if (getWaterHeater() != null) {
            getWaterHeater().execAllDay(commondMap);
        }
    }

    /**
     * Maps the raw mode onto the four flags so that at most one of once, morning/night and all-day
     * is set, and isNoneColdWater is true only when one of them is. Offline or powered off, all
     * four are cleared whatever the device reports.
     */
    public void isNoneColdWaterMode() {
        if (isOnline() && isPowerOn()) {
            GasWaterHeaterGeneral.NoneColdWaterEnum noneColdWaterModeEnum = getNoneColdWater();

            switch (noneColdWaterModeEnum) {
                case NONE_THIS_MODE:
                    setIsNoneColdWater(false);
                    setIsOnce(false);
                    setIsMoringNight(false);
                    setIsAllDay(false);
                    break;
                case ONCE:
                    setIsOnce(true);
                    setIsNoneColdWater(true);
                    setIsMoringNight(false);
                    setIsAllDay(false);
                    break;
                case MORING_NINGHT:
                    setIsMoringNight(true);
                    setIsNoneColdWater(true);
                    setIsOnce(false);
                    setIsAllDay(false);
                    break;
                case ALL_DAY:
                    setIsAllDay(true);
                    setIsNoneColdWater(true);
                    setIsOnce(false);
                    setIsMoringNight(false);
                    break;
            }

        } else {
            setIsNoneColdWater(false);
            setIsOnce(false);
            setIsMoringNight(false);
            setIsAllDay(false);
        }

    }

    /**
     * Decides whether a temperature is allowed for the detected model: true by default, with
     * per-model cut-offs at 50 or 60.
     */
    public boolean isValidTemperature(int temperature) {
        boolean valid = true;

        // Ch model with bathtub injection: turn the fifty-degree lock off first.
        if (isGasCh() && isBathtubInjection && isFiftyLock) {
            // On the Ch model with bathtub injection and the lock on, this sends a lock-off
            // command and clears the local flag before answering. The Ch branch below then sees no
            // lock and returns true. The result is only logged.
            getWaterHeater().execFiftyLock(false, new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult upStringResult) {
                    Log.logger().info("" + upStringResult);
                }
            });
            isFiftyLock = false;
        }

        // M6s with bathtub injection accepts any temperature.
        if (isGasM6s() && isBathtubInjection) {
            // The M6s check comes before the D5/M6s branch, so bathtub injection lifts the
            // water-flow limit for M6s only.
            valid = true;
        } else if (isGasD5() || isGasM6s()) {
            if (getWaterHeater().isHaveWater() && temperature >= 50) {
                valid = false;
            }
        } else if (isGasCh() || isGasT1s()) {
            if (isFiftyLock && temperature >= 50) {
                valid = false;
            }
        } else if (isGasT3s()) {
            if (temperature >= 60) {
                valid = false;
            } else {
                if (getWaterHeater().isHaveWater() && temperature >= 50) {
                    valid = false;
                }
            }
        }

        return valid;
    }


    /**
     * Returns null, not an exception, when the device is missing or of another type.
     */
    public GasWaterHeaterGeneral getWaterHeater() {
        GasWaterHeaterGeneral gasWaterHeater = null;
        UpLegacyDevice device = getDevice();
        if (device instanceof GasWaterHeaterGeneral) {
            gasWaterHeater = (GasWaterHeaterGeneral) device;
        }
        return gasWaterHeater;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    /**
     * Gives "-/-" unless the device is online and powered on; otherwise it gives one of two fixed
     * labels depending on the cached flame flag.
     */
    public String getFireStatus() {
        String fireStatus = "-/-";
        if (isDevEnable()) {
            if (isHaveFire) {
                fireStatus = "点亮";
            } else {
                fireStatus = "暗";
            }
        }
        return fireStatus;
    }

    /**
     * Uses the first fire icon only when the device is enabled and has a flame, and the second
     * icon in every other case.
     */
    public int getFireStatusResId() {
        int drawableId = R.drawable.fire_icon2;
        if (isDevEnable() && isHaveFire) {
            drawableId = R.drawable.fire_icon1;
        }
        return drawableId;
    }

    /**
     * Combines the cached power state with live online status. The fire getters and the power
     * button's selected state depend on it.
     */
    public boolean isDevEnable() {
        return isPowerOn && isOnline();
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    /**
     * This and the other no-argument setters assume getWaterHeater is not null, which
     * syncDeviceData's guard ensures.
     */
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

    public String getAllUseWater() {
        return allUseWater;
    }

    /**
     * Empty usage shows as zero. Otherwise the raw value is divided by 1000 before the unit suffix
     * is added; for example "2500" becomes "2.5" plus the suffix. A non-numeric value throws
     * NumberFormatException out of this method.
     */
    public void setAllUseWater() {
        if (TextUtils.isEmpty(getWaterHeater().getAllUseWater())) {
            this.allUseWater = "0立方米";
        } else {
            // Float division keeps fractions. For example, "1" gives "0.001".
            float allUseWaterNum = Float.valueOf(getWaterHeater().getAllUseWater());
            this.allUseWater = (allUseWaterNum / 1000) + "立方米";
        }
    }

    public String getAllUseGas() {
        return allUseGas;
    }

    /**
     * Same conversion as for water, with the same divide by 1000.
     */
    public void setAllUseGas() {
        if (TextUtils.isEmpty(getWaterHeater().getAllUseGas())) {
            this.allUseGas = "0立方米";
        } else {
            float allUseGasNum = Float.valueOf(getWaterHeater().getAllUseGas());
            this.allUseGas = (allUseGasNum / 1000) + "立方米";
        }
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

    public boolean isHaveWater() {
        return isHaveWater;
    }

    public void setHaveWater() {
        this.isHaveWater = getWaterHeater().isHaveWater();
    }

    public boolean isFiftyLock() {
        return isFiftyLock;
    }

    /**
     * Offline, the lock is cached as off rather than read from the device, so isValidTemperature
     * does not apply the Ch/T1s lock limit.
     */
    public void setFiftyLock() {
        if (!isOnline()) {
            /*本地设置为false*/
            isFiftyLock = false;
        } else {
            this.isFiftyLock = getWaterHeater().isFiftyLock();
        }
    }

    public GasWaterHeaterGeneral.NoneColdWaterEnum getNoneColdWater() {
        return noneColdWater;
    }

    /**
     * Caches the raw enum only; isNoneColdWaterMode has to run afterwards for the boolean flags to
     * change.
     */
    public void setNoneColdWater() {
        this.noneColdWater = getWaterHeater().getIsNoneColdWater();
    }

    public String getMoringNightMoringStartHour() {
        return moringNightMoringStartHour;
    }

    public void setMoringNightMoringStartHour() {
        this.moringNightMoringStartHour = getWaterHeater().getMoringNightMoringStartHour();
    }

    public String getMoringNightMoringStartMin() {
        return moringNightMoringStartMin;
    }

    public void setMoringNightMoringStartMin() {
        this.moringNightMoringStartMin = getWaterHeater().getMoringNightMoringStartMin();
    }

    public String getMoringNightMoringEndHour() {
        return moringNightMoringEndHour;
    }

    public void setMoringNightMoringEndHour() {
        this.moringNightMoringEndHour = getWaterHeater().getMoringNightMoringEndHour();
    }

    public String getMoringNightMoringEndMin() {
        return moringNightMoringEndMin;
    }

    public void setMoringNightMoringEndMin() {
        this.moringNightMoringEndMin = getWaterHeater().getMoringNightMoringEndMin();
    }

    public String getMoringNightNightStartHour() {
        return moringNightNightStartHour;
    }

    public void setMoringNightNightStartHour() {
        this.moringNightNightStartHour = getWaterHeater().getMoringNightNightStartHour();
    }

    public String getMoringNightNightStartMin() {
        return moringNightNightStartMin;
    }

    public void setMoringNightNightStartMin() {
        this.moringNightNightStartMin = getWaterHeater().getMoringNightNightStartMin();
    }

    public String getMoringNightNightEndHour() {
        return moringNightNightEndHour;
    }

    public void setMoringNightNightEndHour() {
        this.moringNightNightEndHour = getWaterHeater().getMoringNightNightEndHour();
    }

    public String getMoringNightNightEndMin() {
        return moringNightNightEndMin;
    }

    public void setMoringNightNightEndMin() {
        this.moringNightNightEndMin = getWaterHeater().getMoringNightNightEndMin();
    }

    public String getDayStartHour() {
        return dayStartHour;
    }

    public void setDayStartHour() {
        this.dayStartHour = getWaterHeater().getDayStartHour();
    }

    public String getDayStartMin() {
        return dayStartMin;
    }

    public void setDayStartMin() {
        this.dayStartMin = getWaterHeater().getDayStartMin();
    }

    public String getDayEndHour() {
        return dayEndHour;
    }

    public void setDayEndHour() {
        this.dayEndHour = getWaterHeater().getDayEndHour();
    }

    public String getDayEndMin() {
        return dayEndMin;
    }

    public void setDayEndMin() {
        this.dayEndMin = getWaterHeater().getDayEndMin();
    }

    public boolean isNoneColdWater() {
        return isNoneColdWater;
    }

    /**
     * These four setters are written by isNoneColdWaterMode, which keeps at most one of the three
     * mode flags true.
     */
    public void setIsNoneColdWater(boolean noneColdWater) {
        isNoneColdWater = noneColdWater;
    }

    public boolean isOnce() {
        return isOnce;
    }

    public void setIsOnce(boolean once) {
        isOnce = once;
    }

    public boolean isMoringNight() {
        return isMoringNight;
    }

    public void setIsMoringNight(boolean moringNight) {
        isMoringNight = moringNight;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setIsAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    /**
     * Day-of-week accessors hold copies taken in syncDeviceData; setting them changes only this
     * VM, not the device.
     */
    public boolean isMoringNightMon() {
        return moringNightMon;
    }

    public void setMoringNightMon(boolean moringNightMon) {
        this.moringNightMon = moringNightMon;
    }

    public boolean isMoringNightTues() {
        return moringNightTues;
    }

    public void setMoringNightTues(boolean moringNightTues) {
        this.moringNightTues = moringNightTues;
    }

    public boolean isMoringNightWed() {
        return moringNightWed;
    }

    public void setMoringNightWed(boolean moringNightWed) {
        this.moringNightWed = moringNightWed;
    }

    public boolean isMoringNightThur() {
        return moringNightThur;
    }

    public void setMoringNightThur(boolean moringNightThur) {
        this.moringNightThur = moringNightThur;
    }

    public boolean isMoringNightFri() {
        return moringNightFri;
    }

    public void setMoringNightFri(boolean moringNightFri) {
        this.moringNightFri = moringNightFri;
    }

    public boolean isMoringNightSat() {
        return moringNightSat;
    }

    public void setMoringNightSat(boolean moringNightSat) {
        this.moringNightSat = moringNightSat;
    }

    public boolean isMoringNightSun() {
        return moringNightSun;
    }

    public void setMoringNightSun(boolean moringNightSun) {
        this.moringNightSun = moringNightSun;
    }

    public boolean isDayMon() {
        return dayMon;
    }

    public void setDayMon(boolean dayMon) {
        this.dayMon = dayMon;
    }

    public boolean isDayTues() {
        return dayTues;
    }

    public void setDayTues(boolean dayTues) {
        this.dayTues = dayTues;
    }

    public boolean isDayWed() {
        return dayWed;
    }

    public void setDayWed(boolean dayWed) {
        this.dayWed = dayWed;
    }

    public boolean isDayThur() {
        return dayThur;
    }

    public void setDayThur(boolean dayThur) {
        this.dayThur = dayThur;
    }

    public boolean isDayFri() {
        return dayFri;
    }

    public void setDayFri(boolean dayFri) {
        this.dayFri = dayFri;
    }

    public boolean isDaySat() {
        return daySat;
    }

    public void setDaySat(boolean daySat) {
        this.daySat = daySat;
    }

    public boolean isDaySun() {
        return daySun;
    }

    public void setDaySun(boolean daySun) {
        this.daySun = daySun;
    }

    /**
     * Model flags are written in checkDeviceType and then read by execSetShowerTemperature,
     * isValidTemperature and syncDeviceData.
     */
    public boolean isGasM6s() {
        return isGasM6s;
    }

    public void setGasM6s(boolean gasM6s) {
        isGasM6s = gasM6s;
    }

    public boolean isGasCh() {
        return isGasCh;
    }

    public void setGasCh(boolean gasCh) {
        isGasCh = gasCh;
    }

    public boolean isGasD5() {
        return isGasD5;
    }

    public void setGasD5(boolean gasD5) {
        isGasD5 = gasD5;
    }

    public boolean isGasT1s() {
        return isGasT1s;
    }

    public void setGasT1s(boolean gasT1s) {
        isGasT1s = gasT1s;
    }

    public boolean isGasT3s() {
        return isGasT3s;
    }

    public void setGasT3s(boolean gasT3s) {
        isGasT3s = gasT3s;
    }

    public boolean isBathtubInjection() {
        return isBathtubInjection;
    }

    /**
     * Read live from the device during sync. isValidTemperature uses it to lift limits on M6s and
     * to trigger the lock-off on Ch.
     */
    public void setBathtubInjection() {
        isBathtubInjection = getWaterHeater().isBathtubInjection();
    }
}
