/*
 * One supply entry with a name, two integer values and a link.
 */
package com.galdarix.uhome.uplus.business.devicelist;

public class SupplyItem {
    public String name;
    public int time;
    public int life;
    public String linkUrl;
}
