/*
 * Push-message rule action combining push type, a string map of show types, priority, the push
 * content and a nested delivery strategy.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import java.util.Map;

public class RuleThenPushMessage {
    public String pushType;
    public Map<String, String> showTypes;
    public int priority;
    public PushContent pushContent;
    public MessageStrategy msgStrategy;


    /**
     * Delivery limits for the push: a maximum count, a time interval, and start and end strings of
     * a not-work window.
     */
    public static class MessageStrategy {
        public long maxCount;
        public int timeInterval;
        public String notWorkTimeStart;
        public String notWorkTimeEnd;

    }

}
