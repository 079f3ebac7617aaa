// Stand-in for the mp3lame JNI wrapper (net.junzz.lib.mp3lame, not served by any registry); the LAME
// encoder is native code that is not on this machine. It starts and closes fine but encodes nothing:
// buffer and flush hand back 0 bytes, so a recording ends up as an empty file.
package net.junzz.lib.mp3lame;

public class LameNative {

    private boolean open;

    public int init(int sampleRate, int channelCount) {
        open = true;
        return 0;
    }

    public int buffer(short[] left, short[] right, int samples, byte[] mp3Buffer) {
        return open ? 0 : -1;
    }

    public int flush(byte[] mp3Buffer) {
        return open ? 0 : -1;
    }

    public int close() {
        open = false;
        return 0;
    }
}
