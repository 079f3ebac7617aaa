/*
 * Wraps a library PingResult and exposes its per-URL totals, loss rate, timing and packet length.
 * Every getter and setter delegates straight to the wrapped object. The per-sequence map is
 * translated on each access between SinglePingResult and uSDKSinglePingResult.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.net.PingResult;
import com.galdarix.library.common.net.SinglePingResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class uSDKPingResult {
    private PingResult pingResult;


    /**
     * A null pingResult is stored as is, and every accessor then throws NullPointerException.
     */
    public uSDKPingResult(PingResult pingResult) {
        this.pingResult = pingResult;
    }

    /**
     * Starts from an empty library result so the setters can fill it in.
     */
    public uSDKPingResult() {
        this.pingResult = new PingResult();
    }

    public String getUrl() {
        return pingResult.getUrl();
    }

    public void setUrl(String url) {
        pingResult.setUrl(url);
    }


    /**
     * 发送包总数
     *
     * @return 包总数
     */
    public int getSendCount() {
        return pingResult.getSendCount();
    }

    public void setSendCount(int sendCount) {
        pingResult.setSendCount(sendCount);
    }

    /**
     * 接收包总数
     *
     * @return 接收包总数
     */
    public int getReceiveCount() {
        return pingResult.getReceiveCount();
    }

    public void setReceiveCount(int receiveCount) {
        pingResult.setReceiveCount(receiveCount);
    }


    /**
     * 丢包率
     *
     * @return 丢包率
     */
    public double getPacketLossRate() {
        return pingResult.getPacketLossRate();
    }

    public void setPacketLossRate(double packetLossRate) {
        pingResult.setPacketLossRate(packetLossRate);
    }


    /**
     * 最快一次ping到结果的时间
     */
    public double getFastestTimeCost() {
        return pingResult.getFastestTimeCost();
    }

    public void setFastestTimeCost(double fastestTimeCost) {
        pingResult.setFastestTimeCost(fastestTimeCost);
    }

    /**
     * 最慢一次ping到结果的时间
     */
    public double getSlowestTimeCost() {
        return pingResult.getSlowestTimeCost();
    }


    /**
     * 平均ping到结果返回的时间
     */
    public double getAverageTimeCost() {
        return pingResult.getAverageTimeCost();
    }


    public void setSlowestTimeCost(double slowestTimeCost) {
        pingResult.setSlowestTimeCost(slowestTimeCost);
    }


    public void setAverageTimeCost(double averageTimeCost) {
        pingResult.setAverageTimeCost(averageTimeCost);
    }


    /**
     * ping包的长度
     */
    public int getPacketLength() {
        return pingResult.getPacketLength();
    }

    public void setPacketLength(int packetLength) {
        pingResult.setPacketLength(packetLength);
    }


    /**
     * 序号与对应的结果集
     *
     * @return key:序号 ,value:uSDKSinglePingResult结果对象
     */
    public Map<Integer, uSDKSinglePingResult> getSequenceNumber2Result() {
        // Builds a new HashMap on every call, so adding or removing entries leaves the wrapped
        // result unchanged. Each value wraps the original SinglePingResult, so that value's
        // setters write through.
        Map<Integer, SinglePingResult> sequenceNumber2Result = pingResult.getSequenceNumber2Result();
        // A missing map stays null rather than becoming empty.
        if (sequenceNumber2Result == null) {
            return null;
        }
        Map<Integer, uSDKSinglePingResult> result = new HashMap<>();

        Set<Integer> keys = sequenceNumber2Result.keySet();
        for (Integer key : keys) {
            uSDKSinglePingResult value = new uSDKSinglePingResult(sequenceNumber2Result.get(key));
            result.put(key, value);
        }

        return result;
    }

    public void setSequenceNumber2Result(Map<Integer, uSDKSinglePingResult> sequenceNumber2Result) {
        // A null argument leaves the existing map in place instead of clearing it.
        if (sequenceNumber2Result == null) {
            return;
        }
        Map<Integer, SinglePingResult> result = new HashMap<>();

        Set<Integer> keys = sequenceNumber2Result.keySet();
        for (Integer key : keys) {
            // Reads the protected field directly, which works because both classes share a
            // package; a null value in the map throws NullPointerException here.
            SinglePingResult value = sequenceNumber2Result.get(key).singlePingResult;
            result.put(key, value);
        }
        // The library result receives a new map, so later changes to the caller's map do not reach
        // it.
        pingResult.setSequenceNumber2Result(result);
    }


    @Override
    public String toString() {
        return pingResult.toString();
    }
}
