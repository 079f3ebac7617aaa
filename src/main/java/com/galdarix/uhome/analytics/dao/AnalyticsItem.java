/*
 * A plain holder for one row of uanalytics_table plus its header rows, filled through setters with
 * no checks; fields left unset keep 0 or null.
 */
package com.galdarix.uhome.analytics.dao;

import java.util.List;

/**
 * An analytics event as stored: its session, command, encoded content, user, whether it was sent,
 * and its headers.
 */
public class AnalyticsItem {

    /**
     * Key of the item_id column; BindWithoutWifiBinder never sets it, so a newly built item holds
     * 0.
     */
    private int itemId;
    private long session;
    /**
     * The JSON text as UTF-8 bytes, written by BindWithoutWifiBinder.save into the contentdata
     * column.
     */
    private byte[] content;
    private String uid;
    private int cmd;
    private int sendFlag;
    private List<ItemHeader> headers;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public long getSession() {
        return session;
    }

    public void setSession(long session) {
        this.session = session;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(int sendFlag) {
        this.sendFlag = sendFlag;
    }

    public List<ItemHeader> getHeaders() {
        return headers;
    }

    public void setHeaders(List<ItemHeader> headers) {
        this.headers = headers;
    }
}
