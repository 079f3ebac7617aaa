/*
 * Presents a disinfection cabinet as four toggle buttons: power, disinfect, dry and warm. `init`
 * builds the button beans. `initViewModel` records which of the four engine attributes the initial
 * attribute map marks readable, and `resetViewModel` greys the mode buttons. `syncEngineData`
 * recolours the buttons from the live POWER value, the alarm state and those readable flags. Each
 * change method takes a value for one attribute from `ValueRangeHelper.notValue`, asks the engine
 * to calculate a command, and calls `operate` only if that calculation succeeds; the work runs on
 * the io scheduler and the outcome is logged on the main thread.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.logic.engine.CalcLogicResult;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Command;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class DisinfectionCabinetVM extends AbsEngineVM implements DisinfectionCabinetKV {

    /**
     * Readable flags are assigned only in `initViewModel`, so they are false until it runs with a
     * non-empty map. They drive only button colours in `syncEngineData`; no change method checks
     * them before sending a command.
     */
    private boolean dryEnabled;
    private boolean warmEnabled;
    private boolean disinfectionEnabled;
    private boolean powerStatusEnabled;
    private boolean disinfection;
    private boolean dry;
    private boolean warm;
    private boolean lock;
    private boolean childLockEnabled;

    /**
     * Beans are created in `init`, and `resetViewModel`, `syncEngineData` and `getPowerVM` all
     * dereference them, so `init` must run before any of those.
     */
    private ItemButtonBean powerVM;
    private ItemButtonBean disinfectVM;
    private ItemButtonBean dryVM;
    private ItemButtonBean warmVM;

    protected DisinfectionCabinetVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dev_detial_dc_ic);
        // The power button gets 0 as its background argument, while the three mode buttons share
        // `device_main_ic_bg`.
        powerVM = new ItemButtonBean(R.string.device_open,
                R.drawable.dev_card_power_ic, 0);
        disinfectVM = new ItemButtonBean(R.string.dc_mode_disinfect,
                R.drawable.dc_disinfect, R.drawable.device_main_ic_bg);
        dryVM = new ItemButtonBean(R.string.dc_mode_dry, R.drawable.dc_dry,
                R.drawable.device_main_ic_bg);
        warmVM = new ItemButtonBean(R.string.dc_warm, R.drawable.dc_warm,
                R.drawable.device_main_ic_bg);
    }

    @Override
    protected boolean initViewModel() {
        boolean initialized = false;
        // An empty map leaves every flag untouched and returns false, which tells the caller
        // initialization did not take place.
        Map<String, Attribute> attributeMap = getInitialAttributeMap();
        if (!attributeMap.isEmpty()) {
            Attribute attribute = attributeMap.get("POWER");
            // A key counts as enabled only if it is present and readable, so a missing key (`null`
            // from the map) yields false instead of throwing.
            this.powerStatusEnabled = attribute != null && attribute.isReadable();

            attribute = attributeMap.get("SXXX");
            this.disinfectionEnabled = attribute != null && attribute.isReadable();

            attribute = attributeMap.get("SXXH");
            this.dryEnabled = attribute != null && attribute.isReadable();

            attribute = attributeMap.get("SXXN");
            this.warmEnabled = attribute != null && attribute.isReadable();


            initialized = true;
        }
        return initialized;
    }

    @Override
    protected void resetViewModel() {
        // Only the three mode buttons are disabled here. Nothing in this class sets their
        // `isEnable` back to true, while `syncEngineData` re-enables the power button on every
        // sync.
        disinfectVM.isEnable = false;
        dryVM.isEnable = false;
        warmVM.isEnable = false;

        // The power icon is reset to off, but its text colour keeps whatever value it last had.
        powerVM.icon = R.drawable.icon_device_list_power_off;
        disinfectVM.background = R.drawable.icon_bg_gray;
        disinfectVM.textColor = R.color.light_gray;
        dryVM.background = R.drawable.icon_bg_gray;
        dryVM.textColor = R.color.light_gray;
        warmVM.background = R.drawable.icon_bg_gray;
        warmVM.textColor = R.color.light_gray;
    }

    @Override
    protected void syncEngineData() {
        // The power button is enabled on every sync, whatever the power or alarm state.
        powerVM.isEnable = true;

        // Mode buttons are recoloured only when powered and not alarming; otherwise they keep
        // their previous colours, for example the gray background and `light_gray` text set by
        // `resetViewModel`. A disabled mode gets `device_font_gray` text here instead.
        if (isPowerOn() && !isAlarm()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
            //设置各个开关的颜色,如果开关处于使能状态，那么在UI上打开，否者就暗化
            if (isDisinfectionEnabled()) {
                disinfectVM.background = R.drawable.icon_bg_blue;
                disinfectVM.textColor = R.color.device_font_blue;
            } else {
                disinfectVM.background = R.drawable.icon_bg_gray;
                disinfectVM.textColor = R.color.device_font_gray;
            }

            if (isDryEnabled()) {
                dryVM.background = R.drawable.icon_bg_blue;
                dryVM.textColor = R.color.device_font_blue;
            } else {
                dryVM.background = R.drawable.icon_bg_gray;
                dryVM.textColor = R.color.device_font_gray;
            }
            if (isWarmEnabled()) {
                warmVM.background = R.drawable.icon_bg_blue;
                warmVM.textColor = R.color.device_font_blue;
            } else {
                warmVM.background = R.drawable.icon_bg_gray;
                warmVM.textColor = R.color.device_font_gray;
            }
        } else {
            // Only the power button is updated on this path. With POWER "true" and an alarm active
            // it still shows blue text and the on icon; with POWER "false" it shows gray text and
            // the off icon.
            powerVM.textColor = isPowerOn() ? R.color.device_font_blue : R.color.device_font_gray;
            powerVM.icon = isPowerOn() ? R.drawable.icon_device_list_power_on
                    : R.drawable.icon_device_list_power_off;
        }
    }

    @Override
    protected boolean checkPower() {
        // The base class sees power as the raw POWER attribute alone, ignoring the alarm state
        // that `syncEngineData` also checks.
        return isPowerOn();
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public boolean isPowerOn() {
        // Power counts as on only when the value is exactly the text "true". Any other string,
        // including the "false" passed as fallback, reads as off.
        return TextUtils.equals(getAttributeValue("POWER", "false"), "true");
    }

    public boolean isDisinfectionEnabled() {
        return disinfectionEnabled;
    }

    public boolean isDryEnabled() {
        return dryEnabled;
    }

    public boolean isWarmEnabled() {
        return warmEnabled;
    }

    public void changePowerStatus() {
        // The string returned for POWER becomes the command value. A null or empty result
        // (`TextUtils.isEmpty` treats both alike) means no command is built and nothing is sent.
        String powerData = ValueRangeHelper.notValue(getEngine(), "POWER");
        if (!TextUtils.isEmpty(powerData)) {
            Command command = new Command("POWER", powerData);
            // `calculate` runs first. `operate` is chained only after a successful calculation; a
            // failed one is thrown as a `RuntimeException`, so it ends in the error callback and
            // the device is never operated.
            getEngine().calculate(command, true)
                    .flatMap((Function<CalcLogicResult, ObservableSource<OperationResult>>) calcResult -> {
                        if (!calcResult.isSuccessful()) {
                            throw new RuntimeException(calcResult.toString());
                        }
                        return getEngine().operate();
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(operationResult ->
                                    Log.logger().info("changePowerStatus: R={}", operationResult),
                            error -> Log.logger().error(error.getMessage(), error));
        }
    }

    public void changeDisinfectionStatus() {
        // Uses the same calculate-then-operate chain as `changePowerStatus`, here for SXXX. It
        // runs whether or not `disinfectionEnabled` is set.
        String securityCheckData = ValueRangeHelper.notValue(getEngine(), "SXXX");
        if (!TextUtils.isEmpty(securityCheckData)) {
            Command command = new Command("SXXX", securityCheckData);
            getEngine().calculate(command, true)
                    .flatMap((Function<CalcLogicResult, ObservableSource<OperationResult>>) calcResult -> {
                        if (!calcResult.isSuccessful()) {
                            throw new RuntimeException(calcResult.toString());
                        }
                        return getEngine().operate();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(operationResult ->
                                    Log.logger().info("changeSecurityCheckStatus: R={}", operationResult),
                            error -> Log.logger().error(error.getMessage(), error));
        }
    }

    public void changeDryStatus() {
        // Uses the same chain for SXXH, regardless of `dryEnabled`. An empty value from `notValue`
        // sends nothing.
        String leakageProtectionData = ValueRangeHelper.notValue(getEngine(),
                "SXXH");
        if (!TextUtils.isEmpty(leakageProtectionData)) {
            Command command = new Command("SXXH", leakageProtectionData);
            getEngine().calculate(command, true)
                    .flatMap((Function<CalcLogicResult, ObservableSource<OperationResult>>) calcResult -> {
                        if (!calcResult.isSuccessful()) {
                            throw new RuntimeException(calcResult.toString());
                        }
                        return getEngine().operate();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(operationResult ->
                                    Log.logger().info("changeSecurityCheckStatus: R={}", operationResult),
                            error -> Log.logger().error(error.getMessage(), error));
        }
    }

    public void changeWarmStatus() {
        // Uses the same chain for SXXN, regardless of `warmEnabled`. An empty value from
        // `notValue` sends nothing.
        String leakageProtectionData = ValueRangeHelper.notValue(getEngine(),
                "SXXN");
        if (!TextUtils.isEmpty(leakageProtectionData)) {
            Command command = new Command("SXXN", leakageProtectionData);
            getEngine().calculate(command, true)
                    .flatMap((Function<CalcLogicResult, ObservableSource<OperationResult>>) calcResult -> {
                        if (!calcResult.isSuccessful()) {
                            throw new RuntimeException(calcResult.toString());
                        }
                        return getEngine().operate();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(operationResult ->
                                    Log.logger().info("changeSecurityCheckStatus: R={}", operationResult),
                            error -> Log.logger().error(error.getMessage(), error));
        }
    }
}
