/*
 * Wraps a SinglePingResult and exposes its start time, receive time, time used and error through
 * accessors that each read or write the wrapped object directly, so the holder keeps no values of
 * its own.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.net.SinglePingResult;

public class PingResultHolder {
    /**
     * The reference passed to the first constructor is stored as is, so setters here change that
     * same object.
     */
    protected SinglePingResult result;
    public PingResultHolder(SinglePingResult result){
        this.result = result;
    }

    /**
     * Starts from a fresh result so the setters always have an object to write to.
     */
    public PingResultHolder(){
        this.result = new SinglePingResult();
    }

    public long getStartTime() {
        return this.result.getStartTime();
    }

    public void setStartTime(long startTime) {
        this.result.setStartTime(startTime);
    }

    public long getReceiveTime(){
        return this.result.getReceiveTime();
    }

    public void setReceiveTime(long receiveTime) {
        this.result.setReceiveTime(receiveTime);
    }

    public double getTimeUse() {
        return this.result.getTimeUse();
    }

    public void setTimeUse(double timeUse) {
        this.result.setTimeUse(timeUse);
    }

    public String getError(){
        return this.result.getError();
    }

    public void setError(String error){
        this.result.setError(error);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
