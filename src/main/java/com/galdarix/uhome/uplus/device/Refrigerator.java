/*
 * Adds no state or commands to Device; each of its three constructors delegates to Device and then
 * sets one fixed sort index.
 */
package com.galdarix.uhome.uplus.device;

import com.galdarix.uhome.uplus.data.HomDevInfo;

public class Refrigerator extends Device {
    public Refrigerator(){
        // The implicit super() runs before the sort index is set, exactly as the other two
        // constructors do explicitly.
        this.setSortIndex(DeviceConstants.SORT_INDEX_REFRIGERATOR);
    }

    public Refrigerator(HomDevInfo homeDevInfo){
        super(homeDevInfo);
        this.setSortIndex(DeviceConstants.SORT_INDEX_REFRIGERATOR);
    }

    public Refrigerator(
            String id,
            String name,
            String mac,
            int    typeId,
            long   homeId,
            DeviceType type,
            int    status,
            String location,
            DeviceVersion fireware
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
                fireware
        );
        this.setSortIndex(DeviceConstants.SORT_INDEX_REFRIGERATOR);
    }
}
