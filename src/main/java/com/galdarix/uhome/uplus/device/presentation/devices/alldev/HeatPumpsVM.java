/*
 * Holds the heat-pump state that HeatPumpsLC draws, reading attributes through the base engine VM
 * and sending power and target-temperature commands. initViewModel records which temperature
 * attributes exist, and syncEngineData and resetViewModel keep the power button bean current. The
 * value getters return a caller-supplied placeholder while offline. Each command goes through the
 * engine in two steps, calculate then operate, on an io thread, and its outcome is only logged.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class HeatPumpsVM extends AbsEngineVM implements HeatPumpsKV {

    /**
     * Set by initViewModel from whether the attribute appears in the initial map, and false until
     * then.
     */
    private boolean isShowCurrentTemperature;

    private boolean isShowTargetTemperature;

    /**
     * A single bean changed in place by init, resetViewModel and syncEngineData. The controller
     * reads its icon on each refresh.
     */
    private ItemButtonBean powerVM;


    public HeatPumpsVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_heatpump_online);

        // Starts with the off icon before any device data arrives.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    /**
     * Returns false and leaves both flags unchanged when the initial map is empty. Otherwise each
     * flag is true only if its key is present, whatever its value.
     */
    @Override
    protected boolean initViewModel() {
        boolean isInited = false;
        Map<String, Attribute> attributeMap = getInitialAttributeMap();
        if (!attributeMap.isEmpty()) {
            Attribute attribute = attributeMap.get(KEY_CURRENT_TEMPERATURE);
            isShowCurrentTemperature = attribute != null;
            attribute = attributeMap.get(KEY_TARGET_TEMPERATURE);
            isShowTargetTemperature = attribute != null;
            isInited = true;
        }

        return isInited;
    }

    /**
     * Puts the power button back to disabled with the off icon. textColor keeps its last value.
     */
    @Override
    protected void resetViewModel() {
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    /**
     * The button is enabled only when the power attribute exists and is writable. Colour and icon
     * follow isPowerOn, so a missing attribute shows as off.
     */
    @Override
    protected void syncEngineData() {

        Attribute powerAttribute = getAttributeByName(KEY_POWER_STATUS);
        powerVM.isEnable = powerAttribute != null && powerAttribute.isWritable();

        if (isPowerOn()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    @Override
    protected boolean checkPower() {
        return isPowerOn();
    }

    /**
     * True only when online and the power attribute exists and is writable. changePowerStatus
     * sends nothing otherwise.
     */
    public boolean canSetUpPower() {
        boolean canSetup = false;
        if (isOnline()) {
            Attribute attribute = getAttributeByName(KEY_POWER_STATUS);
            if (attribute != null && attribute.isWritable()) {
                canSetup = true;
            }
        }
        return canSetup;
    }

    /**
     * A missing attribute reads as VALUE_POWER_OFF, and only the exact string VALUE_POWER_ON
     * counts as on.
     */
    public boolean isPowerOn() {
        return TextUtils.equals(getAttributeValue(KEY_POWER_STATUS, VALUE_POWER_OFF), VALUE_POWER_ON);
    }

    /**
     * Refused when offline, when an alarm is active, or when the attribute is absent or read-only.
     * In the controller this decides both the plus/minus enabled state and the blue colour.
     */
    public boolean canSetupTargetTemperature() {
        boolean canSetup = false;
        if (isOnline() && !isAlarm()) {
            Attribute attribute = getAttributeByName(KEY_TARGET_TEMPERATURE);
            if (attribute != null && attribute.isWritable()) {
                canSetup = true;
            }
        }

        return canSetup;
    }

    /**
     * Offline always yields the caller's placeholder. Online, a missing attribute also falls back
     * to it.
     */
    public String getTargetTemperatureValue(String defaultValueStr) {
        String targetTemperatureStr = defaultValueStr;
        if (isOnline()) {
            targetTemperatureStr = getAttributeValue(KEY_TARGET_TEMPERATURE, defaultValueStr);
        }

        return targetTemperatureStr;
    }

    /**
     * Checks settability and the value range again because the delayed send may come after
     * conditions change. The command is calculated first, and operate runs only after a successful
     * result. The work runs on an io thread, results are observed on the main thread, and both
     * outcomes are just logged.
     */
    public void setupTargetTemperature(int targetTemperature) {
        if (canSetupTargetTemperature()) {
            Attribute attribute = getAttributeByName(KEY_TARGET_TEMPERATURE);
            ValueRange valueRange = attribute.getValueRange();
            if (ValueRangeHelper.contains(valueRange, Integer.toString(targetTemperature))) {
                getEngine().calculate(new Command(attribute.getName(), Integer.toString(targetTemperature)), true)
                        .flatMap(result -> {
                            // Turning a failed result into an error skips operate and sends the
                            // failure to the error logger.
                            if (!result.isSuccessful()) {
                                throw new RuntimeException(result.toString());
                            }
                            return getEngine().operate();
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> Log.logger().info("setupTargetTemperature: T={}, R={}", targetTemperature, result),
                                throwable -> Log.logger().error(throwable.getMessage(), throwable));
            }
        }
    }

    /**
     * Checks only the value range, not online state or writability. The controller can therefore
     * accept taps that setupTargetTemperature later refuses.
     */
    public boolean checkTargetTemperature(int targetTemperature) {
        Attribute attribute = getAttributeByName(KEY_TARGET_TEMPERATURE);
        ValueRange valueRange = attribute.getValueRange();
        return ValueRangeHelper.contains(valueRange, Integer.toString(targetTemperature));
    }

    /**
     * Same fallback rules as getTargetTemperatureValue, but for the current reading.
     */
    public String getCurrentTemperatureValue(String defaultValueStr) {
        String currentTemperatureStr = defaultValueStr;
        if (isOnline()) {
            currentTemperatureStr = getAttributeValue(KEY_CURRENT_TEMPERATURE, defaultValueStr);
        }

        return currentTemperatureStr;
    }

    /**
     * Sends the value that ValueRangeHelper.notValue returns for the power key, and an empty value
     * sends nothing. The calculate-then-operate chain and the logging match
     * setupTargetTemperature.
     */
    public void changePowerStatus() {
        if (canSetUpPower()) {
            String powerValue = ValueRangeHelper.notValue(getEngine(), KEY_POWER_STATUS);
            if (!TextUtils.isEmpty(powerValue)) {
                Command command = new Command(KEY_POWER_STATUS, powerValue);
                getEngine().calculate(command, true)
                        .flatMap(result -> {
                            if (!result.isSuccessful()) {
                                throw new RuntimeException(result.toString());
                            }
                            return getEngine().operate();
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> Log.logger().info("changePowerStatus: R={}", result),
                                throwable -> Log.logger().error(throwable.getMessage(), throwable));
            }
        }
    }

    public boolean isShowCurrentTemperature() {
        return isShowCurrentTemperature;
    }

    public boolean isShowTargetTemperature() {
        return isShowTargetTemperature;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

}
