/*
 * Holds the display state for a wine ice bar card, using the keys from WineIceBarKV. init builds
 * the ambient light button model and icon. initViewModel decides from the first attribute map
 * whether a temperature and a light are shown. syncEngineData then sets the light button colors
 * from the current light value, and resetViewModel restores the off look. changeLightStatus sends
 * a light command through the engine's calculate-then-operate chain.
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

public class WineIceBarVM extends AbsEngineVM implements WineIceBarKV {

    private ItemButtonBean lightVM;//氛围灯
    private AtomicBoolean fahrenheitEnabled = new AtomicBoolean(false);//温标开关

    private boolean isShowTemp;
    private boolean isShowLight ;

    public WineIceBarVM(DeviceInfo deviceInfo) {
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
        // An empty first map leaves both flags false and returns false.
        if (!attributeMap.isEmpty()) {
            Attribute temperatureAttr = attributeMap.get(KEY_VAR_DISPLAY);
            // The temperature needs the attribute to be both present and readable, while the light
            // below needs only presence.
            isShowTemp = temperatureAttr != null && temperatureAttr.isReadable();

            Attribute attr = attributeMap.get(KEY_SET_LIGHT);
            isShowLight= attr != null;

            initResult = true;
        }
        return initResult;
    }

    @Override
    protected void syncEngineData() {
        // The light is recolored only once initViewModel has succeeded; before that this method
        // leaves the button untouched.
        if (isViewModelReady()) {
            //氛围灯
            lightVM.isEnable = true;
            // A missing light value defaults to LIGHT_SET_LIGHT_OFF, so the button shows gray.
            String value = getAttributeValue(KEY_SET_LIGHT, LIGHT_SET_LIGHT_OFF);

            // Only an exact match with LIGHT_SET_LIGHT_ON turns the button blue.
            boolean on = TextUtils.equals(LIGHT_SET_LIGHT_ON, value);//true
            lightVM.background = on ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
            lightVM.textColor = on ? R.color.device_font_blue : R.color.light_gray;
        }
    }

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

    public boolean isShowTemp() {
        return isShowTemp;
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
        Attribute attribute = getAttributeByName(KEY_SET_LIGHT);
        // A read-only or absent light attribute returns false, which stops changeLightStatus
        // before any command is built.
        return attribute != null && attribute.isWritable();
    }

    public String getVariableRoomTemperatureValue(String defValue) {
        // While offline the caller's default is returned, which the card treats as "no reading"
        // and shows with its label.
        return isOnline() ? getAttributeValue(KEY_VAR_DISPLAY, defValue) : defValue;
    }

    /**
     * 改变灯光的状态
     */
    public void changeLightStatus() {
        if (isLightEnabled()) {
            // The helper gives the value to send for the light key; an empty result skips the
            // command.
            String attrValue = ValueRangeHelper.notValue(getEngine(),KEY_SET_LIGHT);
            if (!TextUtils.isEmpty(attrValue)) {
                Command command = new Command(KEY_SET_LIGHT, attrValue);
                // operate runs only when calculate succeeds. A failure becomes an exception that
                // the error consumer logs. Work is subscribed on the io scheduler and results
                // arrive on the main thread.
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
