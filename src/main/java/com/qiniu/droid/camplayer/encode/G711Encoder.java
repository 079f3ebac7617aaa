package com.qiniu.droid.camplayer.encode;

/**
 * G.711 A-law encoding of 16-bit little-endian PCM, as the camera's talk channel takes it: each
 * sample of two bytes becomes one byte.
 */
public class G711Encoder {

    /** Upper end of each A-law segment, for the 13-bit magnitude. */
    private static final int[] SEG_AEND = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    /**
     * Encodes size bytes of pcm from offset into out; returns the number of bytes written
     * (size / 2).
     */
    public static int encode(byte[] pcm, int offset, int size, byte[] out) {
        int samples = size / 2;
        for (int i = 0; i < samples; i++) {
            int lo = pcm[offset + 2 * i] & 0xff;
            int hi = pcm[offset + 2 * i + 1];
            out[i] = linearToALaw((short) ((hi << 8) | lo));
        }
        return samples;
    }

    static byte linearToALaw(short sample) {
        int pcm = sample >> 3;
        int mask;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = 0;
        while (seg < 8 && pcm > SEG_AEND[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        if (seg < 2) {
            aval |= (pcm >> 1) & 0x0F;
        } else {
            aval |= (pcm >> seg) & 0x0F;
        }
        return (byte) (aval ^ mask);
    }
}
