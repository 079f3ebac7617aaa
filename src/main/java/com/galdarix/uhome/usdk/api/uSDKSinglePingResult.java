/*
 * Wraps one library SinglePingResult with getters and setters that delegate to it; uSDKPingResult
 * reads the protected field to unwrap instances.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.net.SinglePingResult;

/**
 * Ping结果
 */
public class uSDKSinglePingResult {
    protected SinglePingResult singlePingResult;

    public uSDKSinglePingResult(SinglePingResult singlePingResult) {
        this.singlePingResult = singlePingResult;
    }

    /**
     * Starts from an empty library result so the setters can fill it in.
     */
    public uSDKSinglePingResult() {
        this.singlePingResult = new SinglePingResult();
    }

    public long getStartTime() {
        return singlePingResult.getStartTime();
    }

    public void setStartTime(long startTime) {
        singlePingResult.setStartTime(startTime);
    }

    public long getReceiveTime() {
        return singlePingResult.getReceiveTime();
    }

    public void setReceiveTime(long receiveTime) {
        singlePingResult.setReceiveTime(receiveTime);
    }

    public double getTimeUse() {
        return singlePingResult.getTimeUse();
    }

    public void setTimeUse(double timeUse) {
        singlePingResult.setTimeUse(timeUse);
    }

    public String getError() {
        return singlePingResult.getError();
    }

    public void setError(String error) {
        singlePingResult.setError(error);
    }

    /**
     * Returns Object's default class-and-hash text, not the wrapped result's values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
