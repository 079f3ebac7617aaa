/*
 * Plain holder of public fields describing one activity entry.
 */
package com.galdarix.uhome.uplus.device.domain;

public class ActivityInfo {

    public String name;
    public String brief;
    public String pictureUrl;
    public String linkUrl;
    public int isLogin;
}
