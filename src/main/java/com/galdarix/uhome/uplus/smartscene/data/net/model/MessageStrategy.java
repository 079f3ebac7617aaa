/*
 * Plain data holder with count, interval and start/end time string fields.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class MessageStrategy {

    public long maxCount;
    public int timeInterval;
    public String notWorkTimeStart;
    public String notWorkTimeEnd;

}
