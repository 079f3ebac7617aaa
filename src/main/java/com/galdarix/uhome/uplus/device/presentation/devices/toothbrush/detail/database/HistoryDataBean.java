package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.database;

/**
 * One brushing the toothbrush reported: when ("yyyy-MM-dd HH:mm:ss", stored as the toothDate
 * column), its score and how long it lasted in seconds.
 */
public class HistoryDataBean {

    private String toothDate;
    private int score;
    private int time;

    public HistoryDataBean() {
    }

    public HistoryDataBean(String toothDate, int score, int time) {
        this.toothDate = toothDate;
        this.score = score;
        this.time = time;
    }

    public String getDate() {
        return toothDate;
    }

    public int getScore() {
        return score;
    }

    public int getTime() {
        return time;
    }
}
