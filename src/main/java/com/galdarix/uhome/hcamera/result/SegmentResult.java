/*
 * Holds a list of Segment entries and a marker string; each Segment pairs a frame string with from
 * and to longs. Values are stored as given, with no order, unit or range checks, and the list is
 * returned as the same reference.
 */
package com.galdarix.uhome.hcamera.result;

import java.io.Serializable;
import java.util.List;

public class SegmentResult implements Serializable {
    private String marker;

    private List<Segment> items;

    public List<Segment> getItems() {
        return items;
    }

    public String getMarker() {
        return marker;
    }

    public void setItems(List<Segment> items) {
        this.items = items;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public static class Segment implements Serializable {
        /**
         * Package-private, so classes in this package can also reach these fields directly.
         */
        String frame;
        long from;
        long to;

        public String getFrame() {
            return frame;
        }

        public long getFrom() {
            return from;
        }

        public long getTo() {
            return to;
        }

        public void setFrame(String frame) {
            this.frame = frame;
        }

        public void setFrom(long from) {
            this.from = from;
        }

        public void setTo(long to) {
            this.to = to;
        }
    }
}
