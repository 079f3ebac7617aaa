package com.galdarix.uhome.uplus.data;

import lombok.Getter;
import lombok.Setter;

/** Body of device/v3.0/detail and device/v3.0/unbinding: which bound record of which device. */
@Getter
@Setter
public class DeviceValueRequestData {
    private String bizId;
    private String deviceId;
}
