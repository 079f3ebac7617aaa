package com.galdarix.uhome.uplus.data;

import lombok.Getter;
import lombok.Setter;

/** Body of device/v3.0/update: the bound record (bizId, device id) and the user's new entry for it. */
@Getter
@Setter
public class DeviceUpdateRequestData {
    private String bizId;
    private String deviceId;
    private String deviceName;
    private String local;
    private String prodNo;
    private String barcode;
}
