package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Body of the app server's bind calls (binding, binding-single): the device as the module reports it, the
 * user's entry for it (barcode, name, room, product number, source) and whether an existing bind is overridden.
 * DeviceUtil.setBindData also collects each device and entry of a batch in deviceBindData.
 */
@Getter
@Setter
public class DeviceBindRequestData {
    private boolean forceBinding;
    private DeviceData device;
    private DeviceInfo deviceInfo;
    private List<Object> deviceBindData = new ArrayList<>();

    @Getter
    @Setter
    public static class DeviceData {
        private String deviceId;
        private String name;
        private String typeId;
        /** the bind key the module handed over */
        private String data;
    }

    @Getter
    @Setter
    public static class DeviceInfo {
        private String barcode;
        private String deviceName;
        private String local;
        private String prodNo;
        private String source;
    }
}
