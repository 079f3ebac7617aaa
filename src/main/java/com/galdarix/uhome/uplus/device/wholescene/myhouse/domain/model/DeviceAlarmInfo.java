package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model;

/**
 * One alarm of a whole-house device as the cloud reports it; the text is shown on the room card.
 */
public class DeviceAlarmInfo {

    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
