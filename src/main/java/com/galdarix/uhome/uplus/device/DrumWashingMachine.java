/*
 * Adds no state or commands to Device; each of its three constructors delegates to the matching
 * Device constructor and then sets one fixed sort index.
 */
package com.galdarix.uhome.uplus.device;

import com.galdarix.uhome.uplus.data.HomDevInfo;

public class DrumWashingMachine extends Device {
    public DrumWashingMachine(){
        super();
        // The sort index is set only after super returns, so it replaces any index the parent
        // constructor may have set.
        this.setSortIndex(DeviceConstants.SORT_INDEX_DRUM_WASHING_MACHINE);
    }

    public DrumWashingMachine(HomDevInfo homeDevInfo){
        super(homeDevInfo);
        this.setSortIndex(DeviceConstants.SORT_INDEX_DRUM_WASHING_MACHINE);
    }

    public DrumWashingMachine(
            String id,
            String name,
            String mac,
            int    typeId,
            long   homeId,
            DeviceType type,
            int    status,
            String location,
            DeviceVersion firmware
    ){
        super(
                id,
                name,
                mac,
                typeId,
                homeId,
                type,
                status,
                location,
                firmware
        );
        this.setSortIndex(DeviceConstants.SORT_INDEX_DRUM_WASHING_MACHINE);
    }
}
