package com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean;

import java.util.List;

/**
 * One channel category of the speaker's internet radio with its stations, as the station list
 * file names them.
 */
public class ChannelType {

    private String name;

    private List<Station> channelDataList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Station> getChannelDataList() {
        return channelDataList;
    }

    public void setChannelDataList(List<Station> channelDataList) {
        this.channelDataList = channelDataList;
    }
}
