/*
 * View model for the wine cabinet card, built on AbsEngineVM. initViewModel decides from which
 * attributes the device reports whether the temperature and light sections appear. syncEngineData
 * then refreshes the light button from the light attribute, and resetViewModel greys it out.
 * changeLightStatus sends the alternative light value through the engine.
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

public class WineCabinetVM extends AbsEngineVM implements WineCabinetKV {

    private ItemButtonBean lightVM;

    private boolean isShowTemp;
    private boolean isShowLight;
    private AtomicBoolean fahrenheitEnabled = new AtomicBoolean(false);

    public WineCabinetVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {

        lightVM = new ItemButtonBean(R.string.alldev_winecabinet_light_status,
                R.color.light_gray, R.drawable.ic_wine_cube_light, R.drawable.icon_bg_gray);
        setDeviceIcon(R.drawable.ic_devicelist_wine_cabinet_online);
    }

    /**
     * Readiness depends only on the initial map being non-empty. The two flags record whether each
     * key is present, not what it holds.
     */
    @Override
    protected boolean initViewModel() {
        final Map<String, Attribute> attrs = getInitialAttributeMap();
        boolean ready = false;
        if (!attrs.isEmpty()) {
            Attribute vt = attrs.get(KEY_VAR_DISPLAY);
            isShowTemp = vt != null;

            Attribute ml = attrs.get(KEY_SET_LIGHT);

            boolean isLight = ml != null;
            isShowLight = isLight;
            ready = true;
        }
        return ready;
    }

    @Override
    protected void syncEngineData() {
        if (isViewModelReady()) {
            lightVM.isEnable = true;
            // A missing value defaults to "false", and only the exact string "true" counts as on,
            // so any other value shows the off colours.
            final String lightStatus = getAttributeValue(KEY_SET_LIGHT, LIGHT_SET_LIGHT_OFF);

            boolean isLightOn = TextUtils.equals(LIGHT_SET_LIGHT_ON, lightStatus);

            lightVM.background = isLightOn ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
            lightVM.textColor = isLightOn ? R.color.device_font_blue : R.color.light_gray;
        }
    }

    @Override
    protected void resetViewModel() {
        lightVM.isEnable = false;
        lightVM.background = R.drawable.icon_bg_gray;
        lightVM.textColor = R.color.light_gray;
    }

    public boolean isFahrenheitEnabled() {
        return fahrenheitEnabled.get();
    }

    public boolean isShowTemp() {
        return isShowTemp;
    }

    public boolean isShowLight() {
        return isShowLight;
    }

    public boolean isLightEnabled() {
        Attribute attribute = getAttributeByName(KEY_SET_LIGHT);
        return attribute != null && attribute.isWritable();
    }

    /**
     * Until the view model is ready this returns the caller's placeholder uv unchanged.
     */
    public String getVariableRoomTemperatureValue(String uv) {
        return isViewModelReady() ? getAttributeValue(KEY_VAR_DISPLAY, uv) : uv;
    }

    /**
     * Nothing is sent unless the light attribute exists and is writable and notValue finds a
     * different list value. notValue's null default is caught by the isEmpty check.
     */
    public void changeLightStatus() {
        if (this.isLightEnabled()) {
            String value = ValueRangeHelper.notValue(getEngine(), KEY_SET_LIGHT);
            if (!TextUtils.isEmpty(value)) {
                Command command = new Command(KEY_SET_LIGHT, value);
                // operate is reached only when calculate reports success. A failed result is
                // turned into an exception, so the error consumer logs it and operate is skipped.
                // The chain runs on the io scheduler and delivers on the main thread.
                getEngine().calculate(command, true)
                        .flatMap(calcLogicResult -> {
                            if (!calcLogicResult.isSuccessful()) {
                                throw new RuntimeException(calcLogicResult.toString());
                            }
                            return getEngine().operate();
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> Log.logger().info("changeLightStatus: R={}", result),
                                throwable -> Log.logger().error(throwable.getMessage(), throwable));
            }
        }
    }

    public ItemButtonBean getLightVM() {
        return lightVM;
    }
}
