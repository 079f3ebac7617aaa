/*
 * Network configuration support states, each with a numeric code.
 */
package com.galdarix.uhome.updevice.entity;

public enum UpDeviceConfigState {
    CONFIG_STATE_UNKNOWN(0),/*未知*/
    CONFIG_STATE_NOT_SUPPORT(1),/*本地配网和远程配网都不支持*/
    CONFIG_STATE_SUPPORT(2),/*本地配网和远程配网都支持，一直显示*/
    CONFIG_STATE_NATIVE_DEVICE(3),/*共性设备或者虚拟设备本地配网，一直显示*/
    CONFIG_STATE_NOT_NETWORK(4);/*不支持远程配网并且支持本地配网，根据网关条件显示*/

    /**
     * The codes match declaration order, 0 to 4, but they are stored values, so reordering the
     * constants would not change them.
     */
    final int stateCode;

    UpDeviceConfigState(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode(){
        return this.stateCode;
    }
}
