/*
 * Buffers RSSI samples for one device and reports them in batches through DITraceFactory, together
 * with devId, isNeedAuth and cfgVer. A sample less than 1000 after the last kept one is dropped,
 * the twentieth kept sample flushes and clears the buffer, and a final call reports whatever is
 * buffered.
 */
package com.galdarix.uhome.search.service.entity;

import com.galdarix.library.json.JSON;
import com.galdarix.uhome.trace.api.DITraceFactory;

import java.util.ArrayList;
import java.util.List;

public class RssiInfo {
    private List<RssiDto> rssiInfos = new ArrayList<>();
    private long lastTs;
    private String devId;
    private int isNeedAuth;
    private String cfgVer;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setIsNeedAuth(int isNeedAuth) {
        this.isNeedAuth = isNeedAuth;
    }

    public void setCfgVer(String cfgVer) {
        this.cfgVer = cfgVer;
    }

    /**
     * 添加设备rssi记录
     *
     * @param rssi 设备rssi值
     * @param ts   时间戳
     * @param last 是否是最后一次上报
     */
    public synchronized void diRSSIChangeRecorder(int rssi, long ts, boolean last) {
        // Synchronized, so the buffer and lastTs change together under concurrent calls; a final
        // call skips the gap check and does not add its rssi.
        if (last) {
            diRSSIChangeRecorder();
            return;
        }

        //1s之内的rssi不记录
        if (ts - lastTs < 1000) {
            // Example: lastTs starts at 0, so a first ts of 900 is dropped; with lastTs at 5000,
            // ts 5600 is dropped and ts 6000 is kept.
            return;
        }

        rssiInfos.add(new RssiDto(rssi, ts));
        lastTs = ts;

        //20个信号记录一个自埋点
        if (rssiInfos.size() > 19) {
            // Size reaches 20 on the twentieth kept sample, which triggers the report and then the
            // clear.
            diRSSIChangeRecorder();
            rssiInfos.clear();
        }
    }

    private void diRSSIChangeRecorder() {
        // A buffer with fewer than two samples is not reported.
        if (rssiInfos.size() > 1) {
            DITraceFactory.getSingleInstance().diRSSIChangeRecorder(
                devId, JSON.toJSON(rssiInfos), isNeedAuth, cfgVer
            );
        }
    }

    public static class RssiDto {
        private int RSSI;
        private long ts;

        public RssiDto(int RSSI, long ts) {
            this.RSSI = RSSI;
            this.ts = ts;
        }

        public int getRSSI() {
            return RSSI;
        }

        public void setRSSI(int RSSI) {
            this.RSSI = RSSI;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        @Override
        public String toString() {
            return "RssiDto{"
                + "RSSI=" + RSSI
                + ", ts=" + ts
                + '}';
        }
    }
}
