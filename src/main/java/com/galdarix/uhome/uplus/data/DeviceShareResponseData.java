package com.galdarix.uhome.uplus.data;

import lombok.Getter;
import lombok.Setter;

/** The app server's answer to createAndShareDevice: the id of the family it created. */
@Getter
@Setter
public class DeviceShareResponseData {
    private String familyId;
}
