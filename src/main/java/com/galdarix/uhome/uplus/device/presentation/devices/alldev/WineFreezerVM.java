/*
 * Holds the display state for a wine freezer list card, on top of the engine view model it
 * extends. init builds the ambient light button model and sets the device icon. initViewModel
 * records from the first attribute map which of the refrigerator temperature, freezer temperature
 * and light attributes the device reports. syncEngineData and resetViewModel recolor the light
 * button for the online and offline cases. Temperature getters fall back to the caller's default
 * until the view model is ready, and changeLightStatus sends a light command through the engine's
 * calculate-then-operate chain.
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

public class WineFreezerVM extends AbsEngineVM implements WineFreezerKV {

    /**
     * The one button model returned by getLightVM, so the card reads the colors that
     * syncEngineData and resetViewModel write into this same object.
     */
    private ItemButtonBean lightVM;//氛围灯
    /**
     * Starts false and is only read in this class, so isFahrenheitEnabled reports the Celsius
     * scale.
     */
    private AtomicBoolean fahrenheitEnabled = new AtomicBoolean(false);//温标开关

    private boolean isShowRefrigeratorTemp;
    private boolean isShowFreezeTemp ;
    private boolean isShowLight ;

    public WineFreezerVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }


    @Override
    protected void init() {
        lightVM = new ItemButtonBean(R.string.alldev_winecabinet_light_status,
                R.color.light_gray,
                R.drawable.ic_wine_cube_light,
                R.drawable.icon_bg_gray);
        setDeviceIcon(R.drawable.ic_devicelist_wine_cabinet_online);
    }

    @Override
    protected boolean initViewModel() {
        boolean initResult = false;
        Map<String, Attribute> attributeMap = getInitialAttributeMap();
        // An empty map leaves all three flags false and returns false, so the view model does not
        // count as initialized.
        if (!attributeMap.isEmpty()) {
            Attribute temperatureAttr = attributeMap.get("refrigeratorTemperatureC");
            // Only the presence of the key sets each flag here; whether the attribute is readable
            // is not checked.
            isShowRefrigeratorTemp = temperatureAttr != null;

            Attribute freezerTempAttr = attributeMap.get("freezerTemperatureC");
            isShowFreezeTemp = freezerTempAttr != null;

            Attribute attr = attributeMap.get("refrigeratorLightSetting");
            isShowLight= attr != null;

            initResult = true;
        }
        return initResult;
    }

    @Override
    protected void syncEngineData() {
        if (isOnline()) {
            // Both the online check and a non-null engine are required before the light state is
            // read; otherwise the button keeps whatever resetViewModel or an earlier sync set.
            if (getEngine() != null) {
                //氛围灯
                lightVM.isEnable = true;
                // A missing light attribute falls back to "false", so the button shows as off
                // rather than failing.
                String value = getAttributeValue("refrigeratorLightSetting", "false");

                // Only the exact text "true" turns the button blue; any other value, e.g. "1" or
                // "on", leaves it gray.
                boolean on = TextUtils.equals("true", value);
                lightVM.background = on ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
                lightVM.textColor = on ? R.color.device_font_blue : R.color.light_gray;
            }
        }
    }

    /**
     * Disables the light button and restores the same gray look as the off branch of
     * syncEngineData.
     */
    @Override
    protected void resetViewModel() {
        //氛围灯
        lightVM.isEnable = false;
        lightVM.background = R.drawable.icon_bg_gray;
        lightVM.textColor = R.color.light_gray;
    }

    /**
     * 是否开启华氏温标，默认为摄氏温标，false
     */
    public boolean isFahrenheitEnabled() {
        return fahrenheitEnabled.get();
    }

    public boolean isShowRefrigeratorTemp() {
        return isShowRefrigeratorTemp;
    }

    public boolean isShowFreezeTemp() {
        return isShowFreezeTemp;
    }

    public boolean isShowLight() {
        return isShowLight;
    }

    /**
     * 灯光功能是否可用
     *
     * @return {@code true}：可用；{@code false}：不可用
     */
    public boolean isLightEnabled() {
        Attribute attribute = getAttributeByName("refrigeratorLightSetting");
        // The attribute must be writable, not just present, so a read-only light attribute makes
        // changeLightStatus do nothing.
        return attribute != null && attribute.isWritable();
    }

    public String getVariableRoomTemperatureValue(String defValue) {
        // Returns the caller's default until the view model is ready, so the card can compare
        // against that default to detect a missing reading.
        return isViewModelReady() ? getAttributeValue("refrigeratorTemperatureC", defValue) : defValue;
    }


    public String getFreezeTempValue(String defValue) {
        return isViewModelReady() ? getAttributeValue("freezerTemperatureC", defValue) : defValue;
    }

    /**
     * 改变灯光的状态
     */
    public void changeLightStatus() {
        if (isLightEnabled()) {
            // Asks the helper for the value to send for the light attribute; an empty result means
            // no command is built or sent.
            String attrValue = ValueRangeHelper.notValue(getEngine(),"refrigeratorLightSetting");
            if (!TextUtils.isEmpty(attrValue)) {
                Command command = new Command("refrigeratorLightSetting", attrValue);
                // calculate must report success before operate runs. A failed result is thrown as
                // an exception so it reaches the error consumer, which only logs it. The work is
                // subscribed on the io scheduler and both outcomes are delivered on the main
                // thread.
                getEngine().calculate(command, true)
                        .flatMap(calcRes -> {
                            if (calcRes.isSuccessful()) {
                                return getEngine().operate();
                            } else {
                                throw new RuntimeException(calcRes.toString());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                op -> Log.logger().info("changeLightStatus: R={}", op),
                                t -> Log.logger().error(t.getMessage(), t));
            }
        }
    }

    /**
     * 获取灯光 viewModel
     */
    public ItemButtonBean getLightVM() {
        return lightVM;
    }
}
