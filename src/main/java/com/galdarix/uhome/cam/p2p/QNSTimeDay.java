package com.galdarix.uhome.cam.p2p;

import java.io.Serializable;

/**
 * A camera time stamp as the camera sends it: 8 bytes at an offset of an IO-control reply (year as
 * a little-endian short, then month, day, weekday, hour, minute and second). The raw bytes are
 * kept to be sent back unchanged, e.g. to start playback of an event.
 */
public class QNSTimeDay implements Serializable {

    private final byte[] timeDayBuf = new byte[8];

    public QNSTimeDay(byte[] buf, int offset) {
        System.arraycopy(buf, offset, timeDayBuf, 0, 8);
    }

    public byte[] getTimeDayBuf() {
        return timeDayBuf;
    }
}
