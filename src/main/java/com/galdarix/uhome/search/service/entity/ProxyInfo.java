/*
 * Keeps an address together with every RSSI sample received for it, and reports the samples'
 * integer mean, cached until the next sample arrives.
 */
package com.galdarix.uhome.search.service.entity;

import java.util.ArrayList;
import java.util.List;

public class ProxyInfo {
    private String address;
    /** 收到的信号强度 */
    private final List<Integer> rssiList = new ArrayList<>();
    /**
     * null means the mean must be recomputed. addRssi resets it to null.
     */
    private Integer cachedRssi;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Call addRssi at least once first: with no samples count is 0 and the division throws
     * ArithmeticException. Example: samples -40, -50 and -61 sum to -151, and -151 / 3 truncates
     * toward zero to -50.
     */
    public int getRssi() {
        final Integer rssi = this.cachedRssi;
        if (null != rssi) {
            return rssi;
        }
        int r = 0;
        final int count = rssiList.size();
        for (int c : rssiList) {
            r += c;
        }
        int result = r / count;
        return this.cachedRssi = result;
    }

    public void addRssi(int rssi) {
        this.rssiList.add(rssi);
        // Drops the cached mean so that the next getRssi includes this sample.
        this.cachedRssi = null;
    }

    @Override
    public String toString() {
        return "ProxyInfo{" +
                "address='" + address + '\'' +
                ", rssi=" + rssiList +
                '}';
    }
}
