/*
 * Adapts a scanner ConfigurableDevice to ConfigurableDeviceDelegate, forwarding device id and
 * product code, converting the type enum and control state, and substituting the string "empty"
 * where a value is blank or not available.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ConfigurableDeviceDelegate;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public class PackConfigurableDevice implements ConfigurableDeviceDelegate {

    private ConfigurableDevice configurableDevice;

    public PackConfigurableDevice(ConfigurableDevice configurableDevice) {
        this.configurableDevice = configurableDevice;
    }

    @Override
    public String deviceId() {
        return configurableDevice.getDevId();
    }

    @Override
    public String getType() {
        // Returns the enum constant's name, or null when the device reports no type.
        uSDKDeviceTypeConst type = configurableDevice.getType();
        if (type == null) {
            return null;
        }
        return type.name();
    }


    @Override
    public String getUplusId() {
        // When UpDeviceHelper.isBlank reports the id blank, the literal "empty" is returned;
        // otherwise the id is read a second time and returned.
        if (UpDeviceHelper.isBlank(configurableDevice.getUplusId())) {
            return "empty";
        }
        return configurableDevice.getUplusId();
    }

    @Override
    public UpDeviceControlState getDeviceControlState() {

        // The SDK control state is mapped to UpDeviceControlState by
        // PackUsdkHelper.convertControlState.
        return PackUsdkHelper.convertControlState(configurableDevice.getControlState());
    }

    @Override
    public String getProductCode() {
        return configurableDevice.getProductCode();
    }

    /**
     * Never consults the wrapped device; this and getTypeCode both return the literal "empty".
     */
    @Override
    public String getModel() {
        return "empty";
    }


    @Override
    public String getTypeCode() {
        return "empty";
    }
}
