/*
 * Reuses everything from BasicUmeshSwitchReq and only supplies its own fixed protocol string.
 */
package com.galdarix.uhome.control.base.json.req;

public class DeviceGetUmeshSwitchReq extends BasicUmeshSwitchReq {

    @Override
    protected String protocol() {
        return "device_get_umesh_switch_req";
    }
}
