package com.galdarix.library.common.net;

/**
 * One reply of a ping: when it was sent and received, how long it took (ms), and the error, if any.
 */
public class SinglePingResult {

    private long startTime;
    private long receiveTime;
    private double timeUse;
    private String error;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public double getTimeUse() {
        return timeUse;
    }

    public void setTimeUse(double timeUse) {
        this.timeUse = timeUse;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "SinglePingResult{startTime=" + startTime + ", receiveTime=" + receiveTime + ", timeUse=" + timeUse
                + ", error='" + error + "'}";
    }
}
