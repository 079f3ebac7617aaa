package com.galdarix.uhome.uplus.cms.domain.model;

/**
 * The daily sign-in switches the server sends: whether sign-in is on, and whether it may alert
 * and show a red point (each "1" when on).
 */
public class DailySignSwitch {

    private String status;
    private String alert;
    private String redPoint;

    public String getStatus() {
        return status;
    }

    public String getAlert() {
        return alert;
    }

    public String getRedPoint() {
        return redPoint;
    }
}
