/*
 * Reuses every field of AddDeviceToGroupReq and changes only the message name that protocol()
 * returns.
 */
package com.galdarix.uhome.control.local.json.req;

public class RemoveDeviceFromGroupReq extends AddDeviceToGroupReq {
    @Override
    public String protocol() {
        return "remove_device_from_group_req";
    }
}
