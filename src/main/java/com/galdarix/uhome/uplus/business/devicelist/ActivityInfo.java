/*
 * Holds one activity entry's text, link, picture and login flag as public fields.
 */
package com.galdarix.uhome.uplus.business.devicelist;

public class ActivityInfo {
    public String brief;
    public int isLogin;
    public String linkUrl;
    public String name;
    public String pictureUrl;
}
