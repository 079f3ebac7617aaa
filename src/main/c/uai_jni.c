/*
 * uai-jni: stand-in for the speech AI engine's native library, the one UbicAIJNI loads
 * (System.loadLibrary("uai-jni")). The real engine records and filters audio and talks to the
 * speech cloud for recognition, understanding, messages and synthesis; no speech cloud is here, so
 * this library only answers UbicAIJNI's `native` methods so that the Java side runs:
 *   - init/release and the settings (host, ids, token, position, trace keys) succeed; initOk
 *     answers UAI_ERR_NONE after init and UAI_ERR_NOT_INIT before it, a second init
 *     UAI_ERR_ALREADY_INIT (ErrorCode values);
 *   - create* and new_* hand out a plain native object, delete_* frees it; attach/detach keep the
 *     one callback object, director_connect keeps the Java object a callback stands for;
 *   - FilterData holds its bytes;
 *   - calls that need the speech service (ASR start, NLU start/recog, message start/send, TTS
 *     player start/play, voice print, customised info) answer UAI_ERR_UNSUPPORT; synthesis
 *     answers it too, after reporting SPEECH_SYNTHESIS_EVENT_ERROR to the attached callback;
 *   - version, build and git texts read "standin"/"0.0.0-standin", the log-config keys
 *     "log_file_dir"/"log_file_num" and the CA path is empty (made up here).
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>

#define UAI_ERR_NONE 0
#define UAI_ERR_PARAM_INVALID 2
#define UAI_ERR_NOT_INIT 8
#define UAI_ERR_ALREADY_INIT 9
#define UAI_ERR_UNSUPPORT 13
#define SPEECH_SYNTHESIS_EVENT_ERROR 2

typedef struct standin_obj {
    jobject self;                  /* the Java director object, if connected */
    struct standin_obj *callback;  /* the attached callback */
    struct standin_obj *other;     /* log callback, filter or audio player */
    jbyte *data;                   /* FilterData bytes */
    jint length;
} standin_obj;

#define OBJ(p) ((standin_obj *) (intptr_t) (p))

static int inited = 0;

static jlong standin_new(void)
{
    return (jlong) (intptr_t) calloc(1, sizeof(standin_obj));
}

static void standin_delete(JNIEnv *env, jlong p)
{
    standin_obj *o = OBJ(p);
    if (o == NULL) return;
    if (o->self != NULL) (*env)->DeleteGlobalRef(env, o->self);
    free(o->data);
    free(o);
}

static void standin_connect(JNIEnv *env, jlong p, jobject self)
{
    standin_obj *o = OBJ(p);
    if (o == NULL) return;
    if (o->self != NULL) (*env)->DeleteGlobalRef(env, o->self);
    o->self = (*env)->NewGlobalRef(env, self);
}

static jint standin_get_data(JNIEnv *env, standin_obj *o, jbyteArray out)
{
    jint n;
    if (o == NULL || out == NULL) return UAI_ERR_PARAM_INVALID;
    n = (*env)->GetArrayLength(env, out);
    if (n > o->length) n = o->length;
    (*env)->SetByteArrayRegion(env, out, 0, n, o->data);
    return n;
}

static jint standin_set_data(JNIEnv *env, standin_obj *o, jbyteArray in, jint len)
{
    if (o == NULL || in == NULL || len < 0 || len > (*env)->GetArrayLength(env, in)) return UAI_ERR_PARAM_INVALID;
    free(o->data);
    o->data = malloc(len > 0 ? len : 1);
    (*env)->GetByteArrayRegion(env, in, 0, len, o->data);
    o->length = len;
    return UAI_ERR_NONE;
}

/* Reports SPEECH_SYNTHESIS_EVENT_ERROR (id 0, no data) to the Java callback attached to s. */
static void standin_synthesis_error(JNIEnv *env, standin_obj *s)
{
    jclass jni;
    jmethodID m;
    if (s == NULL || s->callback == NULL || s->callback->self == NULL) return;
    jni = (*env)->FindClass(env, "com/calvidex/ai/UbicAIJNI");
    if (jni == NULL) return;
    m = (*env)->GetStaticMethodID(env, jni, "SwigDirector_ISpeechSynthesisCallback_onCallback",
                                  "(Lcom/calvidex/ai/ISpeechSynthesisCallback;II[B)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, jni, m, s->callback->self, SPEECH_SYNTHESIS_EVENT_ERROR, 0, NULL);
}

static const char *standin_err_text(jint code)
{
    switch (code) {
    case UAI_ERR_NONE: return "no error";
    case UAI_ERR_PARAM_INVALID: return "invalid parameter";
    case UAI_ERR_NOT_INIT: return "not initialised";
    case UAI_ERR_ALREADY_INIT: return "already initialised";
    case UAI_ERR_UNSUPPORT: return "unsupported: no speech service";
    default: return "error";
    }
}


JNIEXPORT jstring JNICALL Java_com_calvidex_ai_UbicAIJNI_CONFIG_1LOG_1FILE_1DIR_1NAME_1get(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "log_file_dir"); }
JNIEXPORT jstring JNICALL Java_com_calvidex_ai_UbicAIJNI_CONFIG_1LOG_1FILE_1NUM_1NAME_1get(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "log_file_num"); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_UAI_1VERSION_1MAJOR_1get(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_UAI_1VERSION_1MINOR_1get(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_UAI_1VERSION_1PATCH_1get(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jstring JNICALL Java_com_calvidex_ai_UbicAIJNI_UAI_1GIT_1TAG_1get(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "standin"); }
JNIEXPORT jstring JNICALL Java_com_calvidex_ai_UbicAIJNI_UAI_1GIT_1DESCRIBE_1get(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "standin"); }
JNIEXPORT jstring JNICALL Java_com_calvidex_ai_UbicAIJNI_UAI_1BUILD_1DATE_1get(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "standin"); }
JNIEXPORT jstring JNICALL Java_com_calvidex_ai_UbicAIJNI_UAI_1BUILD_1USER_1get(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "standin"); }
JNIEXPORT jstring JNICALL Java_com_calvidex_ai_UbicAIJNI_UAI_1CA_1PATH_1get(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_FilterData_1getData(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jbyteArray jarg2) { return standin_get_data(env, OBJ(jarg1), jarg2); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_FilterData_1setData(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jbyteArray jarg2, jint jarg3) { return standin_set_data(env, OBJ(jarg1), jarg2, jarg3); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_FilterData_1getDataLength(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return OBJ(jarg1)->length; }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1FilterData(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1FilterData(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrLogCallback_1onLog(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrLogCallback_1change_1ownership(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3) { /* who frees the peer is the Java flag; nothing to keep here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrLogCallback_1director_1connect(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3, jboolean jarg4) { standin_connect(env, jarg2, jarg1_); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1IAsrLogCallback(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1IAsrLogCallback(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorderCallback_1onVolume(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jdouble jarg2) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorderCallback_1onError(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jstring jarg3) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorderCallback_1onEvent(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jint jarg3) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorderCallback_1onResult(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jstring jarg3) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorderCallback_1change_1ownership(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3) { /* who frees the peer is the Java flag; nothing to keep here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorderCallback_1director_1connect(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3, jboolean jarg4) { standin_connect(env, jarg2, jarg1_); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1IAsrRecorderCallback(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1IAsrRecorderCallback(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorder_1attach_1_1SWIG_10(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { OBJ(jarg1)->callback = OBJ(jarg2); return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorder_1attach_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { OBJ(jarg1)->other = OBJ(jarg2); return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorder_1detach_1_1SWIG_10(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { if (OBJ(jarg1)->callback == OBJ(jarg2)) OBJ(jarg1)->callback = NULL; return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorder_1detach_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { if (OBJ(jarg1)->other == OBJ(jarg2)) OBJ(jarg1)->other = NULL; return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorder_1setInputFilter(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { OBJ(jarg1)->other = OBJ(jarg2); return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorder_1start(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { return UAI_ERR_UNSUPPORT; /* no speech service here */ }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorder_1stop(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorder_1cancel(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorder_1postCustomizedInfo(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2, jint jarg3) { return UAI_ERR_UNSUPPORT; /* no speech service here */ }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAsrRecorder_1setVoicePrintInfo(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { return UAI_ERR_UNSUPPORT; /* no speech service here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1IAsrRecorder(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IFilter_1change_1ownership(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3) { /* who frees the peer is the Java flag; nothing to keep here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IFilter_1director_1connect(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3, jboolean jarg4) { standin_connect(env, jarg2, jarg1_); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IFilter_1start(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IFilter_1stop(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IFilter_1process(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IFilter_1output(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { return UAI_ERR_NONE; }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1IFilter(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1IFilter(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IMessageCallback_1onReceiveMsg(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IMessageCallback_1onError(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IMessageCallback_1onTimeout(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IMessageCallback_1change_1ownership(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3) { /* who frees the peer is the Java flag; nothing to keep here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IMessageCallback_1director_1connect(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3, jboolean jarg4) { standin_connect(env, jarg2, jarg1_); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1IMessageCallback(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1IMessageCallback(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IMsgManager_1setCallback(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { OBJ(jarg1)->callback = OBJ(jarg2); return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IMsgManager_1sendEventInfo(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { return UAI_ERR_UNSUPPORT; /* no speech service here */ }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IMsgManager_1start(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { return UAI_ERR_UNSUPPORT; /* no speech service here */ }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IMsgManager_1stop(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1IMsgManager(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_INluCallback_1onResult(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jstring jarg3) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_INluCallback_1onError(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jstring jarg3) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_INluCallback_1change_1ownership(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3) { /* who frees the peer is the Java flag; nothing to keep here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_INluCallback_1director_1connect(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3, jboolean jarg4) { standin_connect(env, jarg2, jarg1_); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1INluCallback(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1INluCallback(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_INlu_1attach(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { OBJ(jarg1)->callback = OBJ(jarg2); return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_INlu_1detach(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { if (OBJ(jarg1)->callback == OBJ(jarg2)) OBJ(jarg1)->callback = NULL; return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_INlu_1recog(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { return UAI_ERR_UNSUPPORT; /* no speech service here */ }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_INlu_1start(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { return UAI_ERR_UNSUPPORT; /* no speech service here */ }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_INlu_1stop(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1INlu(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechAudioPlayer_1open(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechAudioPlayer_1play(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jbyteArray jarg2) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechAudioPlayer_1pause(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechAudioPlayer_1resume(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechAudioPlayer_1stop(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechAudioPlayer_1release(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechAudioPlayer_1change_1ownership(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3) { /* who frees the peer is the Java flag; nothing to keep here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechAudioPlayer_1director_1connect(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3, jboolean jarg4) { standin_connect(env, jarg2, jarg1_); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1ISpeechAudioPlayer(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1ISpeechAudioPlayer(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechSynthesisCallback_1onCallback(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jint jarg3, jbyteArray jarg4) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechSynthesisCallback_1change_1ownership(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3) { /* who frees the peer is the Java flag; nothing to keep here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechSynthesisCallback_1director_1connect(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3, jboolean jarg4) { standin_connect(env, jarg2, jarg1_); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1ISpeechSynthesisCallback(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1ISpeechSynthesisCallback(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechSynthesis_1init(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechSynthesis_1synthesis(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2, jint jarg3) { standin_synthesis_error(env, OBJ(jarg1)); return UAI_ERR_UNSUPPORT; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechSynthesis_1cancel(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechSynthesis_1release(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechSynthesis_1attach(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { OBJ(jarg1)->callback = OBJ(jarg2); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ISpeechSynthesis_1detach(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { if (OBJ(jarg1)->callback == OBJ(jarg2)) OBJ(jarg1)->callback = NULL; }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1ISpeechSynthesis(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayerCallback_1onResult(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jstring jarg3) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayerCallback_1onResultSwigExplicitITtsPlayerCallback(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jstring jarg3) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayerCallback_1onError(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jstring jarg3) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayerCallback_1onEvent(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jint jarg3) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayerCallback_1change_1ownership(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3) { /* who frees the peer is the Java flag; nothing to keep here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayerCallback_1director_1connect(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3, jboolean jarg4) { standin_connect(env, jarg2, jarg1_); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1ITtsPlayerCallback(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1ITtsPlayerCallback(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsLogCallback_1onLog(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { /* the engine's base callback does nothing */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsLogCallback_1change_1ownership(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3) { /* who frees the peer is the Java flag; nothing to keep here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsLogCallback_1director_1connect(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3, jboolean jarg4) { standin_connect(env, jarg2, jarg1_); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1ITtsLogCallback(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1ITtsLogCallback(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayer_1attach_1_1SWIG_10(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { OBJ(jarg1)->callback = OBJ(jarg2); return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayer_1attach_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { OBJ(jarg1)->other = OBJ(jarg2); return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayer_1detach_1_1SWIG_10(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { if (OBJ(jarg1)->callback == OBJ(jarg2)) OBJ(jarg1)->callback = NULL; return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayer_1detach_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { if (OBJ(jarg1)->other == OBJ(jarg2)) OBJ(jarg1)->other = NULL; return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayer_1setAudioPlayer(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { OBJ(jarg1)->other = OBJ(jarg2); return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayer_1setOutputFilter(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) { OBJ(jarg1)->other = OBJ(jarg2); return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayer_1start(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) { return UAI_ERR_UNSUPPORT; /* no speech service here */ }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayer_1stop(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayer_1play(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2, jint jarg3) { return UAI_ERR_UNSUPPORT; /* no speech service here */ }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_ITtsPlayer_1pause(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1ITtsPlayer(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAudioFilter_1change_1ownership(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3) { /* who frees the peer is the Java flag; nothing to keep here */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_IAudioFilter_1director_1connect(JNIEnv *env, jclass cls, jobject jarg1_, jlong jarg2, jboolean jarg3, jboolean jarg4) { standin_connect(env, jarg2, jarg1_); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAudioFilter_1pause(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_IAudioFilter_1resume(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) { return UAI_ERR_NONE; }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_new_1IAudioFilter(JNIEnv *env, jclass cls) { return standin_new(); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_IAudioFilter_1SWIGUpcast(JNIEnv *env, jclass cls, jlong jarg1) { return jarg1; /* one object, no base offset */ }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_delete_1IAudioFilter(JNIEnv *env, jclass cls, jlong jarg1) { standin_delete(env, jarg1); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_setTraceAppId(JNIEnv *env, jclass cls, jstring jarg1) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_setTraceAppKey(JNIEnv *env, jclass cls, jstring jarg1) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_setSplitStat(JNIEnv *env, jclass cls, jboolean jarg1) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_init(JNIEnv *env, jclass cls, jstring jarg1, jobject context) { if (inited) return UAI_ERR_ALREADY_INIT; inited = 1; return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_setToken(JNIEnv *env, jclass cls, jstring jarg1) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_setClientID(JNIEnv *env, jclass cls, jstring jarg1) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_setUserId(JNIEnv *env, jclass cls, jstring jarg1) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_setDeviceID(JNIEnv *env, jclass cls, jstring jarg1) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_setPosition(JNIEnv *env, jclass cls, jfloat jarg1, jfloat jarg2) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_setHost(JNIEnv *env, jclass cls, jstring jarg1) { return UAI_ERR_NONE; }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_release(JNIEnv *env, jclass cls) { inited = 0; return UAI_ERR_NONE; }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_createAsrRecorder(JNIEnv *env, jclass cls, jstring jarg1) { return standin_new(); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_createSpeechSynthesis(JNIEnv *env, jclass cls, jstring jarg1) { return standin_new(); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_createTtsPlayer(JNIEnv *env, jclass cls, jstring jarg1) { return standin_new(); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_createMsgManager(JNIEnv *env, jclass cls, jstring jarg1) { return standin_new(); }
JNIEXPORT jlong JNICALL Java_com_calvidex_ai_UbicAIJNI_createNlu(JNIEnv *env, jclass cls, jstring jarg1) { return standin_new(); }
JNIEXPORT jstring JNICALL Java_com_calvidex_ai_UbicAIJNI_version(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "0.0.0-standin"); }
JNIEXPORT jint JNICALL Java_com_calvidex_ai_UbicAIJNI_initOk(JNIEnv *env, jclass cls) { return inited ? UAI_ERR_NONE : UAI_ERR_NOT_INIT; }
JNIEXPORT jstring JNICALL Java_com_calvidex_ai_UbicAIJNI_errInfo(JNIEnv *env, jclass cls, jint jarg1) { return (*env)->NewStringUTF(env, standin_err_text(jarg1)); }
JNIEXPORT void JNICALL Java_com_calvidex_ai_UbicAIJNI_swig_1module_1init(JNIEnv *env, jclass cls) { /* the SwigDirector_* methods are looked up when a callback fires */ }
