/*
 * Mesh configuration value object for one BLE device. It holds device identifiers, an element
 * count and a nested MeshNetInfoVo behind plain getters and setters, with no validation and no
 * derived state, so each field keeps its Java default until it is set.
 */
package com.galdarix.uhome.config.entity.mesh;

public class MeshConfigVo {

    private String bleDevId; //ble id
    private String uuid;
    // deviceTypeId
    private String typeId;
    //元素的个数
    private int elementNum;
    private String longProductCode;
    //Mesh 网络信息
    private MeshNetInfoVo netInfo;


    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getElementNum() {
        return elementNum;
    }

    public void setElementNum(int elementNum) {
        this.elementNum = elementNum;
    }

    public String getLongProductCode() {
        return longProductCode;
    }

    public void setLongProductCode(String longProductCode) {
        this.longProductCode = longProductCode;
    }

    /**
     * Returns the stored reference itself, which is null until setNetInfo is called, so callers
     * need a null check before reading network fields through it.
     */
    public MeshNetInfoVo getNetInfo() {
        return netInfo;
    }

    public void setNetInfo(MeshNetInfoVo netInfo) {
        this.netInfo = netInfo;
    }

    @Override
    public String toString() {
        // Prints fields in a different order from their declarations, with typeId last. It nests
        // netInfo through MeshNetInfoVo.toString and prints "null" when netInfo is unset.
        return "MeshConfigVo{" +
                "bleDevId='" + bleDevId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", elementNum=" + elementNum +
                ", netInfo=" + netInfo +
                ", longProductCode='" + longProductCode + '\'' +
                ", typeId='" + typeId + '\'' +
                '}';
    }


}
