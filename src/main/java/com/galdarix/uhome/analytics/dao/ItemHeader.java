/*
 * One uanalytics_header row as a plain bean; itemId links it to its AnalyticsItem and headerId is
 * its own row key.
 */
package com.galdarix.uhome.analytics.dao;

/**
 * A key and value sent with an analytics event.
 */
public class ItemHeader {

    private int headerId;
    /**
     * BindWithoutWifiBinder.header leaves this 0 and sets only key and value.
     */
    private int itemId;
    private String key;
    private String value;

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
