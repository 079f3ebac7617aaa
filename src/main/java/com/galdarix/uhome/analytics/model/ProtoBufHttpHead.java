package com.galdarix.uhome.analytics.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Header fields sent with one analytics event or exception; they are stored beside the event as
 * its header rows.
 */
public class ProtoBufHttpHead {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public ProtoBufHttpHead() {
    }

    public ProtoBufHttpHead(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
