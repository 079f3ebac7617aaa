/*
 * Holds a list of DevSyncDataInfo that starts empty, so reading it before setSyncData returns an
 * empty list, not null.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

public class HDDevSyncDataResult extends HDBaseResult {
    private List<DevSyncDataInfo> syncData = new ArrayList<DevSyncDataInfo>();

    public List<DevSyncDataInfo> getSyncData() {
        return syncData;
    }

    public void setSyncData(List<DevSyncDataInfo> syncData) {
        this.syncData = syncData;
    }

}
