/*
 * apm-xiaoneng: stand-in for the customer-service SDK's audio-processing native library, the one
 * cn.xiaoneng.avr.core.SelfSourceJNI loads (System.loadLibrary("apm-xiaoneng")). The real library
 * processes the recorded frames it pulls from the Java side for the voice engine; no voice engine
 * is here, so this library only answers SelfSourceJNI.initAudioData(channels, samples):
 *   - it refuses channels other than 1 (mono) or 2 (stereo) and samples that are not positive;
 *   - it looks up the Java frame source it would pull from, SelfSourceJNI.getAudioBytesPerSample()
 *     (static, returns byte[]), and fails when that is missing;
 *   - otherwise it keeps the format and answers "ok channels=<c> samples=<s>".
 * The answers "ok ...", "invalid channels <c>", "invalid samples <s>" and "no frame source" are
 * made up here (the Java side only logs the text as the init result).
 */
#include <jni.h>
#include <stdio.h>

static jint audio_channels = 0;
static jint audio_samples = 0;
static jmethodID frame_source = NULL;

JNIEXPORT jstring JNICALL
Java_cn_xiaoneng_avr_core_SelfSourceJNI_initAudioData(JNIEnv *env, jclass cls, jint channels, jint samples)
{
    char text[64];
    if (channels != 1 && channels != 2) {
        snprintf(text, sizeof(text), "invalid channels %d", (int) channels);
        return (*env)->NewStringUTF(env, text);
    }
    if (samples <= 0) {
        snprintf(text, sizeof(text), "invalid samples %d", (int) samples);
        return (*env)->NewStringUTF(env, text);
    }
    frame_source = (*env)->GetStaticMethodID(env, cls, "getAudioBytesPerSample", "()[B");
    if (frame_source == NULL) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "no frame source");
    }
    audio_channels = channels;
    audio_samples = samples;
    snprintf(text, sizeof(text), "ok channels=%d samples=%d", (int) channels, (int) samples);
    return (*env)->NewStringUTF(env, text);
}
