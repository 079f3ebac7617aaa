package com.galdarix.uhome.cam.bean;

/**
 * Events of a camera in a time range: data is the list of DataBean, which the ruler, the cloud-video
 * list and the AI edit page all read.
 */
public class CameraEventResult<T> extends BaseResult {

    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * One event: its action code and its start and end, in milliseconds. Face events also carry the
     * device's message, the face snapshot and the name of the recognised face set.
     */
    public static class DataBean {
        private long id;
        private int actionCode;
        private long startTime;
        private long endTime;
        private String deviceMessage;
        private String faceImage;
        private String faceSetName;

        public long getId() {
            return id;
        }

        public String getDeviceMessage() {
            return deviceMessage;
        }

        public String getFaceImage() {
            return faceImage;
        }

        public String getFaceSetName() {
            return faceSetName;
        }

        public int getActionCode() {
            return actionCode;
        }

        public void setActionCode(int actionCode) {
            this.actionCode = actionCode;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
