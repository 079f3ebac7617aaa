/*
 * Builds the display state for a two-burner cooker card on top of AbsEngineVM. init sets the card
 * icon and control button, and initViewModel records which burner sides appear in the initial
 * attribute map. getLeftDesc and getRightDesc turn each burner's attribute into a fire or no-fire
 * label. The show flags they rely on are cached once, while the labels are recomputed from current
 * attributes on every call.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.logic.model.Attribute;

import java.util.Map;

public class CookerVM extends AbsEngineVM implements CookerKV {

    private Context context;
    private boolean leftShowOrHide;   // 左灶是否显示状态
    private boolean rightShowOrHide; // 右灶是否显示状态

    /**
     * Created in init and re-enabled by resetViewModel, so it is null until init has run.
     */
    private ItemButtonBean controlVM;

    public CookerVM(DeviceInfo deviceInfo, Context context) {
        super(deviceInfo);
        this.context = context;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_dhz_blue);
        controlVM = new ItemButtonBean(R.string.control, R.color.device_font_blue, R.drawable.device_mode_fznkz, R.drawable.icon_bg_blue);
    }

    @Override
    protected boolean initViewModel() {

        Map<String, Attribute> initialAttributeMap = getInitialAttributeMap();

        // An empty map returns false and leaves both flags at their previous values, which start
        // as false.
        if (initialAttributeMap.isEmpty()) {
            return false;
        } else {

            Attribute leftDeviceAttr = initialAttributeMap.get("LEFT_COOKTOP");
            // A side counts as present when its key exists, whatever the attribute's value.
            this.leftShowOrHide = leftDeviceAttr != null;

            Attribute rightDeviceAttr = initialAttributeMap.get("RIGHT+CKKOTOP");
            this.rightShowOrHide = rightDeviceAttr != null;

            return true;
        }
    }

    @Override
    protected void syncEngineData() {

    }

    @Override
    protected void resetViewModel() {
        controlVM.isEnable = true;
    }

    public String getLeftDesc() {
        String desc = "-/-";
        if (isOnline()) {
            // A missing attribute falls back to "-/-", which Boolean.valueOf reads as false, so
            // the no-fire label is shown. Only "true", in any letter case, gives the fire label.
            // When the device is offline, "-/-" is returned as the label itself.
            boolean hasEnergyOn = Boolean.valueOf(getAttributeValue("LEFT_COOKTOP", "-/-"));
            if (hasEnergyOn) {
                desc = context.getString(R.string.device_fire);
            } else {
                desc = context.getString(R.string.device_no_fire);
            }
        }
        return desc;
    }

    public String getRightDesc() {
        String desc = "-/-";
        if (isOnline()) {
            // Same rule as the left side, read from the right burner's key.
            boolean hasEnergyOn = Boolean.valueOf(getAttributeValue("RIGHT+CKKOTOP", "-/-"));
            if (hasEnergyOn) {
                desc = context.getString(R.string.device_fire);
            } else {
                desc = context.getString(R.string.device_no_fire);
            }
        }
        return desc;
    }

    public boolean isLeftShowOrHide() {
        return leftShowOrHide;
    }

    public boolean isRightShowOrHide() {
        return rightShowOrHide;
    }

    public ItemButtonBean getControlVM() {
        return controlVM;
    }

}
