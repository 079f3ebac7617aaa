/*
 * Server form of a shared device's id and name; toShareDeviceBrief copies both into a new domain
 * ShareDeviceBrief and leaves nulls as they are.
 */
package com.galdarix.uhome.uplus.family.data.server.bean;

import com.galdarix.uhome.uplus.family.domain.model.ShareDeviceBrief;

/**
 * 被共享设备简要信息的 json 形式.
 */
public class ShareDeviceBriefBean {
    private String deviceId;
    private String deviceName;

    public ShareDeviceBrief toShareDeviceBrief() {
        ShareDeviceBrief brief = new ShareDeviceBrief();
        brief.setDeviceId(deviceId);
        brief.setDeviceName(deviceName);
        return brief;
    }
}
