/*
 * Averages per-round signal strength for one device and reports the averages through the DI trace.
 * Callers feed each packet through incrementReceiveCount and addRssi, then call completeRound to
 * close the round. completeRound records the round's mean and compares it with phoneRssiThreshold.
 * It reports as soon as a mean beats the threshold, or after ten rounds without success.
 */
package com.galdarix.uhome.search.service.entity;

import com.galdarix.library.json.JSON;
import com.galdarix.uhome.trace.api.DITraceFactory;
import com.galdarix.uhome.trace.api.Trace;

import java.util.ArrayList;
import java.util.List;

public class RssiCalculateInfo {
    private int receiveCount; //接收到的报文数量
    private String devId;
    private int rssiSum; //信号总和
    private int phoneRssiThreshold; //手机信号强度阈值
    private List<Integer> rssiList = new ArrayList<>();
    private int flag; //1表示可以计算，0反之
    private boolean success;
    private int counter;
    private Trace trace = Trace.createDITrace();

    public RssiCalculateInfo(String devId) {
        this.devId = devId;
    }

    public int getReceiveCount() {
        return receiveCount;
    }

    public synchronized void incrementReceiveCount() {
        this.receiveCount++;
    }

    public int getRssiSum() {
        return rssiSum;
    }

    public synchronized void addRssi(int rssi) {
        this.rssiSum += rssi;
    }

    public int getPhoneRssiThreshold() {
        return phoneRssiThreshold;
    }

    public synchronized void setPhoneRssiThreshold(int phoneRssiThreshold) {
        this.phoneRssiThreshold = phoneRssiThreshold;
    }

    public int getFlag() {
        return flag;
    }

    public synchronized void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isSuccess() {
        return success;
    }

    public synchronized void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Integer> getRssiList() {
        return rssiList;
    }

    public int getCounter() {
        return counter;
    }

    /**
     * The first round after construction is skipped because flag starts at 0, and completeRound
     * then sets it to 1. Example: a sum of -391 over 6 packets gives -391 / 6 = -65 (truncated
     * toward zero), which beats a threshold of -70 and sets success.
     */
    public synchronized void completeRound() {
        if (this.flag == 1 && this.receiveCount > 0) {
            final int avg = this.rssiSum / this.receiveCount;
            this.rssiList.add(avg);
            if (avg > this.phoneRssiThreshold) {
                this.success = true;
            }
        }
        this.receiveCount = 0;
        this.rssiSum = 0;
        this.flag = 1;
        // success is not cleared here, so once it is set every later round reports with type 1.
        // Without success, the tenth round (counter 10) resets the counter and reports with type
        // 0.
        final int counter = ++this.counter;
        if (this.success) {
            reportRssi(1);
        } else if (counter > 9) {
            this.counter = 0;
            reportRssi(0);
        }
    }

    /**
     * Sends the collected means as JSON together with the threshold as a string, then clears them.
     * With an empty list nothing is sent.
     */
    public synchronized void reportRssi(int type) {
        if (rssiList.size() > 0) {
            DITraceFactory.getSingleInstance().diQcRSSIChangeRecorder(trace, devId, type, JSON.toJSON(rssiList), this.phoneRssiThreshold + "");
            rssiList.clear();
        }
    }

    @Override
    public String toString() {
        return "RssiCalculateInfo{" +
                "receiveCount=" + receiveCount +
                ", rssiSum=" + rssiSum +
                ", phoneRSSIThreshold=" + phoneRssiThreshold +
                ", flag=" + flag +
                ", isSuccess=" + success +
                '}';
    }
}
