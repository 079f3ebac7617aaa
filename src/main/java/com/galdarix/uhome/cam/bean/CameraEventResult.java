package com.galdarix.uhome.cam.bean;

/**
 * Events of a camera in a time range. data is what the request asked for: a list of DataBean on
 * the ruler queries, a paged bean on the cloud-video queries.
 */
public class CameraEventResult<T> extends BaseResult {

    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** One event: its action code and its start and end, in milliseconds. */
    public static class DataBean {
        private int actionCode;
        private long startTime;
        private long endTime;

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
