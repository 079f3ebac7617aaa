/*
 * Response to setting the umesh switch, with no fields beyond DeviceUmeshSwitchResp.
 */
package com.galdarix.uhome.control.base.json.resp;

public class DeviceSetUmeshSwitchResp extends DeviceUmeshSwitchResp {


}
