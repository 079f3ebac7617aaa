package com.galdarix.uhome.uplus.device.domain.model;

import com.galdarix.uhome.uplus.device.DeviceConstants;

/**
 * Type ids the older device pages group by handling.
 */
public interface DeviceTypeIds {

    /**
     * Washing machines handled by the washer's own app (the pulsator and the drum washer); the
     * first one stands for the app when it is started or fetched.
     */
    interface WashingMachine {
        String[] ARRAY_OF_SPECIFIED_APP = {
                DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE,
                DeviceConstants.TYPEID_DRUM_WASHING_MACHINE
        };
    }
}
