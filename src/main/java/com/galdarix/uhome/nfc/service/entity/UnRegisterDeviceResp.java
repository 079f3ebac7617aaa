package com.galdarix.uhome.nfc.service.entity;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Reply to a device unregister request: the device counts as removed only when deleteFlag is true.
 */
public class UnRegisterDeviceResp {

    @JSONField(name = "deleteFlag")
    private boolean deleteFlag;

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }
}
