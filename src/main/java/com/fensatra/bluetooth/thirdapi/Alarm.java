package com.fensatra.bluetooth.thirdapi;

import java.io.Serializable;

/**
 * An alarm a Bluetooth device reports: its name and when it was raised (a time string such as
 * "2015/01/14-14:45:21").
 */
public class Alarm implements Serializable {

    private String name;
    private String timestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
