package com.galdarix.library.common.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Outcome for one URL. Count, loss and time fields stay 0 until ping's summary lines are parsed,
 * so a stopped or failed run can leave them at 0.
 */
public class PingResult {

    private String url;

    /**
     * The Send count.
     * send package count
     */
    private int sendCount;

    /**
     * The Receive count.
     * receive package count
     */
    private int receiveCount;

    /**
     * The Packet loss rate.
     * packet loss rate  丢包率
     */
    private double packetLossRate;

    /**
     * The Fastest time cost.
     * fastest time cost
     */
    private double fastestTimeCost;

    /**
     * The Slowest time cost.
     * slowest time cost 最慢时间开销
     */
    private double slowestTimeCost;

    /**
     * The Average time cost.
     * average time cost 平均时间开销
     */
    private double averageTimeCost;

    /**
     * ping pkg length
     */
    private int packetLength;

    //ping num to result
    private Map<Integer, SinglePingResult> sequenceNumber2Result = new HashMap<>();

    /**
     * Create ping result.
     */
    public PingResult() {
    }

    /**
     * Gets url.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets url.
     *
     * @param url the url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gets send count.
     *
     * @return the send count
     */
    public int getSendCount() {
        return sendCount;
    }

    /**
     * Sets send count.
     *
     * @param sendCount the send count
     */
    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    /**
     * Gets receive count.
     *
     * @return the receive count
     */
    public int getReceiveCount() {
        return receiveCount;
    }

    /**
     * Sets receive count.
     *
     * @param receiveCount the receive count
     */
    public void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }

    /**
     * Gets packet loss rate.
     *
     * @return the packet loss rate
     */
    public double getPacketLossRate() {
        return packetLossRate;
    }

    /**
     * Sets packet loss rate.
     *
     * @param packetLossRate the packet loss rate
     */
    public void setPacketLossRate(double packetLossRate) {
        // Stored as a fraction from 0 to 1; the parser divides the printed percentage by 100.
        this.packetLossRate = packetLossRate;
    }

    /**
     * Gets fastest time cost.
     *
     * @return the fastest time cost
     */
    public double getFastestTimeCost() {
        return fastestTimeCost;
    }

    /**
     * Sets fastest time cost.
     *
     * @param fastestTimeCost the fastest time cost
     */
    public void setFastestTimeCost(double fastestTimeCost) {
        // Time values are in milliseconds, as printed by ping.
        this.fastestTimeCost = fastestTimeCost;
    }

    /**
     * Gets slowest time cost.
     *
     * @return the slowest time cost
     */
    public double getSlowestTimeCost() {
        return slowestTimeCost;
    }

    /**
     * Gets average time cost.
     *
     * @return the average time cost
     */
    public double getAverageTimeCost() {
        return averageTimeCost;
    }

    /**
     * Sets slowest time cost.
     *
     * @param slowestTimeCost the slowest time cost
     */
    public void setSlowestTimeCost(double slowestTimeCost) {
        this.slowestTimeCost = slowestTimeCost;
    }

    /**
     * Sets average time cost.
     *
     * @param averageTimeCost the average time cost
     */
    public void setAverageTimeCost(double averageTimeCost) {
        this.averageTimeCost = averageTimeCost;
    }

    public int getPacketLength() {
        return packetLength;
    }

    /**
     * Total packet length including the 8-byte ICMP header, not the payload size passed to ping.
     */
    public void setPacketLength(int packetLength) {
        this.packetLength = packetLength;
    }

    /**
     * Returns the live map that PingClient writes replies into, keyed by icmp_seq. Its size drives
     * progress, and a repeated sequence number replaces the earlier entry.
     */
    public Map<Integer, SinglePingResult> getSequenceNumber2Result() {
        return sequenceNumber2Result;
    }

    /**
     * Replacing the map while a ping is running means later replies go into the new map.
     */
    public void setSequenceNumber2Result(Map<Integer, SinglePingResult> sequenceNumber2Result) {
        this.sequenceNumber2Result = sequenceNumber2Result;
    }

    @Override
    public String toString() {
        return "PingResult{" +
                "url='" + url + '\'' +
                ", sendCount=" + sendCount +
                ", receiveCount=" + receiveCount +
                ", packetLossRate=" + packetLossRate +
                ", fastestTimeCost=" + fastestTimeCost +
                ", slowestTimeCost=" + slowestTimeCost +
                ", averageTimeCost=" + averageTimeCost +
                ", packetLength=" + packetLength +
                ", sequenceNumber2Result=" + sequenceNumber2Result +
                '}';
    }
}
