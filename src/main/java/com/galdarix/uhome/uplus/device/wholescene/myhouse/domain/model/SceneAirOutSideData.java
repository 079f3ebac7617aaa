/*
 * Carries the outdoor readings to the card as plain fields with no checks. Each numeric reading is
 * set separately from its label and display text, so the caller must keep them in step.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model;

/**
 * The outdoor air card: temperature, humidity and PM2.5 readings (-1000 = no reading) with the
 * label and formatted text shown for each.
 */
public class SceneAirOutSideData {

    /**
     * Raw temperature reading; tempKey and tempValue hold its label and the text shown for it.
     */
    private int temp;
    private String tempKey;
    private String tempValue;
    /**
     * Raw humidity reading, paired in the same way with humidKey and humidValue.
     */
    private int humid;
    private String humidKey;
    private String humidValue;
    /**
     * Raw PM2.5 reading; its label field is spelled pm25key with a lowercase k, and its accessors
     * follow that spelling.
     */
    private int pm25;
    private String pm25key;
    private String pm25Value;

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public String getTempKey() {
        return tempKey;
    }

    public void setTempKey(String tempKey) {
        this.tempKey = tempKey;
    }

    public String getTempValue() {
        return tempValue;
    }

    public void setTempValue(String tempValue) {
        this.tempValue = tempValue;
    }

    public int getHumid() {
        return humid;
    }

    public void setHumid(int humid) {
        this.humid = humid;
    }

    public String getHumidKey() {
        return humidKey;
    }

    public void setHumidKey(String humidKey) {
        this.humidKey = humidKey;
    }

    public String getHumidValue() {
        return humidValue;
    }

    public void setHumidValue(String humidValue) {
        this.humidValue = humidValue;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public String getPm25key() {
        return pm25key;
    }

    public void setPm25key(String pm25key) {
        this.pm25key = pm25key;
    }

    public String getPm25Value() {
        return pm25Value;
    }

    public void setPm25Value(String pm25Value) {
        this.pm25Value = pm25Value;
    }
}
