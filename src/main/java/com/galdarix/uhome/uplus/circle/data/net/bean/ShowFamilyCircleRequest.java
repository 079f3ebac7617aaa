/*
 * Holds the count, limit time and load flag passed in when the family circle list is requested.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

public class ShowFamilyCircleRequest {

    private int count;
    private String lastTime;
    private String limitTime;
    private String loadFlag;

    public ShowFamilyCircleRequest(int count, String limitTime, String loadFlag) {
        this.count = count;
        this.limitTime = limitTime;
        this.loadFlag = loadFlag;
    }
}
