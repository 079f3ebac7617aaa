package cn.xiaoneng.avr.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The call's audio processing: the native library (apm-xiaoneng) loads and takes a valid audio format, refusing others. */
public class SelfSourceJNITest {

    @Test
    public void nativeAudioInitTakesMonoOrStereoOnly() {
        assertEquals("ok channels=1 samples=16000", SelfSourceJNI.initAudioData(1, 16000));
        assertEquals("invalid channels 3", SelfSourceJNI.initAudioData(3, 16000));
        assertEquals("invalid samples 0", SelfSourceJNI.initAudioData(2, 0));
    }
}
