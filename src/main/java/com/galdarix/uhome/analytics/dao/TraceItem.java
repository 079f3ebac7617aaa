package com.galdarix.uhome.analytics.dao;

/**
 * A trace record as stored: the encoded trace, when it was made, and the business id it belongs to.
 */
public class TraceItem {

    private int id;
    private String bid;
    private byte[] content;
    private long timestamp;

    public TraceItem() {
    }

    public TraceItem(byte[] content, long timestamp, String bid) {
        this.content = content;
        this.timestamp = timestamp;
        this.bid = bid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    /** The encoded trace, as its protobuf class parses it. */
    public byte[] getData() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
