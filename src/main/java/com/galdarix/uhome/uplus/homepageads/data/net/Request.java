/*
 * Body object for the ad query, carrying only the ad slot identifier that the repository passes in
 * when posting to the API.
 */
package com.galdarix.uhome.uplus.homepageads.data.net;

/**
 * 查询广告请求
 */

public class Request {

    String adLocation;       //广告位标识

    public Request(String adLocation) {
        this.adLocation = adLocation;
    }

    public String getAdLocation() {
        return adLocation;
    }

    public void setAdLocation(String adLocation) {
        this.adLocation = adLocation;
    }
}
