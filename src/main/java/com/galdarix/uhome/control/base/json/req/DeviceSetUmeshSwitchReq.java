/*
 * Request that sets the umesh switch under the tag device_set_umesh_switch_req, adding a single
 * int value to BasicUmeshSwitchReq.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;

public class DeviceSetUmeshSwitchReq extends BasicUmeshSwitchReq {

    /**
     * Protected here, while the other request classes override protocol() as public.
     */
    @Override
    protected String protocol() {
        return "device_set_umesh_switch_req";
    }

    @JSONField(name = "umeshSwitch")
    private int umeshSwitch;

    public int getUmeshSwitch() {
        return umeshSwitch;
    }

    public void setUmeshSwitch(int umeshSwitch) {
        this.umeshSwitch = umeshSwitch;
    }

}
