/*
 * Adds to the envelope a DataBean holding a paging marker and a list of MessagesBean alarms.
 * Callers move through pages by passing the marker back, and they read each alarm's fields through
 * getters only.
 */
package com.galdarix.uhome.cam.bean;

import java.util.List;

/**
 * One page of a camera's alarm messages; marker asks for the next page.
 */
public class CameraAlarmsResult extends BaseResult {

    /**
     * Stays null until setData is called or the public field is assigned, so a caller must handle
     * null before reading the page.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds only the paging marker and the messages, without the envelope codes.
     */
    public static class DataBean {
        /**
         * The marker is only stored and returned here and is never parsed or checked.
         */
        private String marker;
        /**
         * Nothing here defaults this list, so it may be null as well as empty.
         */
        private List<MessagesBean> messages;

        public String getMarker() {
            return marker;
        }

        public void setMarker(String marker) {
            this.marker = marker;
        }

        public List<MessagesBean> getMessages() {
            return messages;
        }

        public void setMessages(List<MessagesBean> messages) {
            this.messages = messages;
        }
    }

    /** One alarm: times in milliseconds; gotoType 1 opens cloud video, 2 a picture. */
    public static class MessagesBean {
        /**
         * All four ids and times are primitive longs, so a missing value reads as 0, not null.
         */
        private long id;
        private long startTime;
        private long endTime;
        private long eventTime;
        private String msg;
        /**
         * Because this is a primitive int, an absent value reads as 0, which is neither of the two
         * codes named in the class comment.
         */
        private int gotoType;
        private String picUrl;
        private String type;
        /**
         * Unlike the primitive fields, the string fields stay null when they are not set.
         */
        private String faceSetName;

        /**
         * MessagesBean has getters but no setters, so code outside the class can only set its
         * private fields through reflection.
         */
        public long getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getEventTime() {
            return eventTime;
        }

        public String getMsg() {
            return msg;
        }

        public int getGotoType() {
            return gotoType;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getType() {
            return type;
        }

        public String getFaceSetName() {
            return faceSetName;
        }
    }
}
