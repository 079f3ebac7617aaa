/*
 * Pairs a display name with a layout resource id, set through the two-argument constructor or left
 * unset.
 */
package cn.xiaoneng.bean.baseusage;

public class DeviceSelectBean {

    public String deviceName;
    public int layoutId; // layout resource id

    public DeviceSelectBean(int layoutId,String deviceName) {
        this.layoutId = layoutId;
        this.deviceName = deviceName;
    }

    public DeviceSelectBean(){

    }
}
