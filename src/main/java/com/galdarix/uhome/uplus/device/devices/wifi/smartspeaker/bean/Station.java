package com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean;

/**
 * One radio station of a channel category, read from the speaker's station list: its name, its
 * id and whether it is the one playing now.
 */
public class Station {

    private String id;

    private String name;

    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
