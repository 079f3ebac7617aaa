/*
 * Holds one master device and a list of sub devices as a plain bean without @JSONField tags. The
 * field names and accessor names are therefore the only naming it carries.
 */
package com.galdarix.library.sumhttp.bean.dto;

import java.util.List;

/**
 * 设备发现数据
 */
public class UpDevFoundDto {

    /**
     * 主设备
     */
    private MasterDeviceDto aDev;

    /**
     * 子设备
     */
    private List<SubDeviceDto> zDev;

    public MasterDeviceDto getaDev() {
        return aDev;
    }

    public void setaDev(MasterDeviceDto aDev) {
        this.aDev = aDev;
    }

    /**
     * Returns the stored list reference, which is null until setzDev is called. Changes made
     * through it alter this object's list.
     */
    public List<SubDeviceDto> getzDev() {
        return zDev;
    }

    public void setzDev(List<SubDeviceDto> zDev) {
        this.zDev = zDev;
    }
}
