/*
 * View model for a device card with one light toggle button and a few capability flags. init
 * builds the light button in its gray, off look, and initViewModel reads the initial attribute map
 * once. While online, syncEngineData repaints the button from the refrigeratorLightSetting
 * attribute. resetViewModel returns it to gray and disabled. changeLightStatus sends the toggled
 * light value through the engine asynchronously.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Command;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FreezerVM extends AbsEngineVM {
    //状态
    private AtomicBoolean fahrenheitEnabled = new AtomicBoolean(false);
    /**
     * Set only by initViewModel: true when the initial attributes contain a readable vtRoomLevel.
     */
    private boolean variableRoomTemperatureEnabled;
    private boolean refrigerationTargetTemperatureEnabled;
    private boolean freezeRoomTargetTemperatureEnabled;
    private boolean wineRoomTargetTemperatureEnabled;
    private boolean wineRoomTemperatureEnabled;

    //Button
    private ItemButtonBean lightVM;

    //Constructor
    public FreezerVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    //Override
    @Override
    protected void init() {
        // Starts gray with light_gray text; syncEngineData and resetViewModel later change only
        // its background, textColor and isEnable.
        lightVM = new ItemButtonBean(
                R.string.alldev_winecabinet_light_status,
                R.color.light_gray,
                R.drawable.device_mode_fw,
                R.drawable.icon_bg_gray
        );
        setDeviceIcon(R.drawable.ic_devicelist_wine_cabinet_online);
    }

    @Override
    protected boolean initViewModel() {
        // An empty map counts as not ready and returns false. A non-empty map succeeds even
        // without vtRoomLevel, in which case the variable-room flag becomes false.
        Map<String, Attribute> map = getInitialAttributeMap();
        if (!map.isEmpty()) {
            Attribute attribute = map.get("vtRoomLevel");
            variableRoomTemperatureEnabled = attribute != null && attribute.isReadable();
            return true;
        }
        return false;
    }

    @Override
    protected void syncEngineData() {
        //数据同步
        if (!isOnline() || getEngine() == null) {
            return;
        }
        // Reached only when online with an engine; otherwise the early return leaves lightVM as
        // the last sync or reset left it.
        lightVM.isEnable = true;
        String light = getAttributeValue("refrigeratorLightSetting", "false");
        // Only the exact string "true" counts as on; "false", other text or different casing all
        // paint the off look, so "TRUE" gives a gray background and light_gray text.
        boolean onOff = TextUtils.equals("true", light);
        lightVM.background = onOff ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
        lightVM.textColor = onOff ? R.color.device_font_blue : R.color.light_gray;
    }

    @Override
    protected void resetViewModel() {
        //清状态
        lightVM.isEnable = false;
        lightVM.background = (R.drawable.icon_bg_gray);
        lightVM.textColor = R.color.light_gray;
    }

    //Methods
    public boolean isFahrenheitEnabled() {
        return fahrenheitEnabled.get();
    }

    public boolean isVariableRoomTemperatureEnabled() {
        return variableRoomTemperatureEnabled;
    }

    /**
     * Offline it returns defaultValue without reading the attribute, so callers can compare
     * against their own default to spot an unavailable reading.
     */
    public String getVariableRoomTemperatureValue(String defaultValue) {
        return isOnline() ? getAttributeValue("vtRoomLevel", defaultValue) : defaultValue;
    }

    public boolean isRefrigerationTargetTemperatureEnabled() {
        return refrigerationTargetTemperatureEnabled;
    }

    public boolean isFreezeRoomTargetTemperatureEnabled() {
        return freezeRoomTargetTemperatureEnabled;
    }

    public boolean isWineRoomTargetTemperatureEnabled() {
        return wineRoomTargetTemperatureEnabled;
    }

    //Commands
    public void changeLightStatus() {
        // notValue supplies the value to send for the light attribute; an empty or null result
        // sends nothing.
        String value = ValueRangeHelper.notValue(getEngine(), "refrigeratorLightSetting");
        if (!TextUtils.isEmpty(value)) {
            Command command = new Command("refrigeratorLightSetting", value);
            // operate runs only if the calculation succeeds; a failed result is thrown inside
            // flatMap so it reaches the error logger instead. Work starts on the io scheduler, and
            // both log callbacks run on the main thread.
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
                            result -> Log.logger().info("changeLightStatus: R={}", result),
                            throwable -> Log.logger().error(throwable.getMessage(), throwable));
        }
    }

    //Getter&Setter
    public ItemButtonBean getLightVM() {
        return lightVM;
    }
}
