/*
 * Plain data holder for a device bind code, its seed, a trace id and an open flag. The JSONField
 * annotation on each field ties it to a JSON key so it can be read from or written to JSON. Unset
 * numeric fields stay 0 and the flag stays false.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.library.json.annotation.JSONField;

public class BindCodeInfo {

    //设备的随机种子
    @JSONField(name = "seed")
    private int seed;
    //设备的绑定CODE
    @JSONField(name = "bindCode")
    private long bindCode;
    //设备的TraceId
    @JSONField(name = "traceIdB")
    private String traceIdB;

    /**
     * Maps to the JSON key "open"; toString() prints it alongside the other three fields.
     */
    @JSONField(name = "open")
    private boolean open;


    public int getSeed() {
        return seed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public long getBindCode() {
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public String getTraceIdB() {
        return traceIdB;
    }

    public void setTraceIdB(String traceIdB) {
        this.traceIdB = traceIdB;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        return "BindCodeInfo{" +
                "seed=" + seed +
                ", bindCode=" + bindCode +
                ", traceIdB='" + traceIdB + '\'' +
                ", open=" + open +
                '}';
    }
}
