/*
 * Plain holder for one wine cabinet's settings: the mac as text, an int wine type and a double
 * temperature. Each stays null or 0 until set, and the setters store values without checks.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 酒柜的设置: 设备 mac, 酒的类型与温度.
 */
public class WineCabinetInfo {
    private String mac;
    private int wineType;
    private double temperature;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getWineType() {
        return wineType;
    }

    public void setWineType(int wineType) {
        this.wineType = wineType;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }
}
