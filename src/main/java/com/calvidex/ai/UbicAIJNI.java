/*
 * Declares the static native entry points into the "uai-jni" library and the static methods that
 * native code calls back into Java. Java-to-native calls pass a raw object address as a long, and
 * usually the matching Java proxy object as well. The static initializer loads the library and
 * then runs swig_module_init, so this always happens before the first native method runs; if
 * loading fails, the JVM exits. The SwigDirector_ methods go the other way: native code calls them
 * with a Java callback, filter or player object. Each one forwards the call to that object's
 * overridden method and passes any int result back to native code.
 */
package com.calvidex.ai;

/**
 * Every member is static, so the class is never instantiated. Class initialization, set off by the
 * first use of any member, is what loads the library.
 */
public class UbicAIJNI {
  /**
   * Each _get accessor reads a value held by the native library on every call; nothing is cached
   * on the Java side.
   */
  public final static native String CONFIG_LOG_FILE_DIR_NAME_get();
  public final static native String CONFIG_LOG_FILE_NUM_NAME_get();
  public final static native int UAI_VERSION_MAJOR_get();
  public final static native int UAI_VERSION_MINOR_get();
  public final static native int UAI_VERSION_PATCH_get();
  public final static native String UAI_GIT_TAG_get();
  public final static native String UAI_GIT_DESCRIBE_get();
  public final static native String UAI_BUILD_DATE_get();
  public final static native String UAI_BUILD_USER_get();
  public final static native String UAI_CA_PATH_get();
  /**
   * Instance calls take the object's native address as a long, with the Java proxy next to it.
   * Passing the proxy keeps it strongly reachable for the length of the call, so its native memory
   * cannot be freed while native code is still using it.
   */
  public final static native int FilterData_getData(long jarg1, FilterData jarg1_, byte[] jarg2);
  /**
   * The int passed after the array lets the caller give a length separately from the array itself;
   * any bounds check happens only in native code.
   */
  public final static native int FilterData_setData(long jarg1, FilterData jarg1_, byte[] jarg2, int jarg3);
  public final static native int FilterData_getDataLength(long jarg1, FilterData jarg1_);
  /**
   * new_ returns the address of a freshly allocated native object as a long, where 0 is the null
   * address. Each address from new_ should be passed to the matching delete_ exactly once.
   */
  public final static native long new_FilterData();
  public final static native void delete_FilterData(long jarg1);
  public final static native void IAsrLogCallback_onLog(long jarg1, IAsrLogCallback jarg1_, String jarg2);
  /**
   * change_ownership moves responsibility for freeing the native object between the Java side and
   * the native side, based on the boolean.
   */
  public final static native void IAsrLogCallback_change_ownership(IAsrLogCallback jarg1_, long jarg2, boolean jarg3);
  /**
   * director_connect binds a Java subclass instance to its native counterpart. Native virtual
   * calls on that object then come back through the SwigDirector_ methods below. The two booleans
   * carry ownership and reference settings to native code.
   */
  public final static native void IAsrLogCallback_director_connect(IAsrLogCallback jarg1_, long jarg2, boolean jarg3, boolean jarg4);
  public final static native long new_IAsrLogCallback();
  public final static native void delete_IAsrLogCallback(long jarg1);
  public final static native void IAsrRecorderCallback_onVolume(long jarg1, IAsrRecorderCallback jarg1_, double jarg2);
  public final static native void IAsrRecorderCallback_onError(long jarg1, IAsrRecorderCallback jarg1_, int jarg2, String jarg3);
  public final static native void IAsrRecorderCallback_onEvent(long jarg1, IAsrRecorderCallback jarg1_, int jarg2, int jarg3);
  public final static native void IAsrRecorderCallback_onResult(long jarg1, IAsrRecorderCallback jarg1_, int jarg2, String jarg3);
  public final static native void IAsrRecorderCallback_change_ownership(IAsrRecorderCallback jarg1_, long jarg2, boolean jarg3);
  public final static native void IAsrRecorderCallback_director_connect(IAsrRecorderCallback jarg1_, long jarg2, boolean jarg3, boolean jarg4);
  public final static native long new_IAsrRecorderCallback();
  public final static native void delete_IAsrRecorderCallback(long jarg1);
  /**
   * The __SWIG_0 and __SWIG_1 suffixes separate overloads of one native method. Here attach and
   * detach take either a recorder callback or a log callback.
   */
  public final static native int IAsrRecorder_attach__SWIG_0(long jarg1, IAsrRecorder jarg1_, long jarg2, IAsrRecorderCallback jarg2_);
  public final static native int IAsrRecorder_attach__SWIG_1(long jarg1, IAsrRecorder jarg1_, long jarg2, IAsrLogCallback jarg2_);
  public final static native int IAsrRecorder_detach__SWIG_0(long jarg1, IAsrRecorder jarg1_, long jarg2, IAsrRecorderCallback jarg2_);
  public final static native int IAsrRecorder_detach__SWIG_1(long jarg1, IAsrRecorder jarg1_, long jarg2, IAsrLogCallback jarg2_);
  /**
   * Takes the filter's address and its proxy, so a Java IFilter subclass connected as a director
   * can act as the recorder's input filter.
   */
  public final static native int IAsrRecorder_setInputFilter(long jarg1, IAsrRecorder jarg1_, long jarg2, IFilter jarg2_);
  /**
   * The int results here and in the other start, stop and cancel calls are status codes from
   * native code. errInfo can turn a code into text.
   */
  public final static native int IAsrRecorder_start(long jarg1, IAsrRecorder jarg1_, String jarg2);
  public final static native int IAsrRecorder_stop(long jarg1, IAsrRecorder jarg1_);
  public final static native int IAsrRecorder_cancel(long jarg1, IAsrRecorder jarg1_);
  public final static native int IAsrRecorder_postCustomizedInfo(long jarg1, IAsrRecorder jarg1_, String jarg2, int jarg3);
  public final static native int IAsrRecorder_setVoicePrintInfo(long jarg1, IAsrRecorder jarg1_, String jarg2);
  /**
   * IAsrRecorder, IMsgManager, INlu, ISpeechSynthesis and ITtsPlayer have delete_ but no new_
   * here. Their native objects come only from the matching create* factories.
   */
  public final static native void delete_IAsrRecorder(long jarg1);
  public final static native void IFilter_change_ownership(IFilter jarg1_, long jarg2, boolean jarg3);
  public final static native void IFilter_director_connect(IFilter jarg1_, long jarg2, boolean jarg3, boolean jarg4);
  public final static native int IFilter_start(long jarg1, IFilter jarg1_, String jarg2);
  public final static native int IFilter_stop(long jarg1, IFilter jarg1_);
  /**
   * process and output take a FilterData by address, so native code works on the same buffer that
   * the Java FilterData wraps.
   */
  public final static native int IFilter_process(long jarg1, IFilter jarg1_, long jarg2, FilterData jarg2_);
  public final static native int IFilter_output(long jarg1, IFilter jarg1_, long jarg2, FilterData jarg2_);
  public final static native long new_IFilter();
  public final static native void delete_IFilter(long jarg1);
  public final static native void IMessageCallback_onReceiveMsg(long jarg1, IMessageCallback jarg1_, String jarg2);
  public final static native void IMessageCallback_onError(long jarg1, IMessageCallback jarg1_, int jarg2);
  public final static native void IMessageCallback_onTimeout(long jarg1, IMessageCallback jarg1_);
  public final static native void IMessageCallback_change_ownership(IMessageCallback jarg1_, long jarg2, boolean jarg3);
  public final static native void IMessageCallback_director_connect(IMessageCallback jarg1_, long jarg2, boolean jarg3, boolean jarg4);
  public final static native long new_IMessageCallback();
  public final static native void delete_IMessageCallback(long jarg1);
  public final static native int IMsgManager_setCallback(long jarg1, IMsgManager jarg1_, long jarg2, IMessageCallback jarg2_);
  public final static native int IMsgManager_sendEventInfo(long jarg1, IMsgManager jarg1_, String jarg2);
  public final static native int IMsgManager_start(long jarg1, IMsgManager jarg1_, String jarg2);
  public final static native int IMsgManager_stop(long jarg1, IMsgManager jarg1_);
  public final static native void delete_IMsgManager(long jarg1);
  public final static native void INluCallback_onResult(long jarg1, INluCallback jarg1_, int jarg2, String jarg3);
  public final static native void INluCallback_onError(long jarg1, INluCallback jarg1_, int jarg2, String jarg3);
  public final static native void INluCallback_change_ownership(INluCallback jarg1_, long jarg2, boolean jarg3);
  public final static native void INluCallback_director_connect(INluCallback jarg1_, long jarg2, boolean jarg3, boolean jarg4);
  public final static native long new_INluCallback();
  public final static native void delete_INluCallback(long jarg1);
  public final static native int INlu_attach(long jarg1, INlu jarg1_, long jarg2, INluCallback jarg2_);
  public final static native int INlu_detach(long jarg1, INlu jarg1_, long jarg2, INluCallback jarg2_);
  public final static native int INlu_recog(long jarg1, INlu jarg1_, String jarg2);
  public final static native int INlu_start(long jarg1, INlu jarg1_, String jarg2);
  public final static native int INlu_stop(long jarg1, INlu jarg1_);
  public final static native void delete_INlu(long jarg1);
  public final static native int ISpeechAudioPlayer_open(long jarg1, ISpeechAudioPlayer jarg1_, String jarg2);
  /**
   * The byte[] crosses into native code as a Java array. The native side reads it during the call.
   */
  public final static native int ISpeechAudioPlayer_play(long jarg1, ISpeechAudioPlayer jarg1_, byte[] jarg2);
  public final static native int ISpeechAudioPlayer_pause(long jarg1, ISpeechAudioPlayer jarg1_);
  public final static native int ISpeechAudioPlayer_resume(long jarg1, ISpeechAudioPlayer jarg1_);
  public final static native int ISpeechAudioPlayer_stop(long jarg1, ISpeechAudioPlayer jarg1_);
  public final static native int ISpeechAudioPlayer_release(long jarg1, ISpeechAudioPlayer jarg1_);
  public final static native void ISpeechAudioPlayer_change_ownership(ISpeechAudioPlayer jarg1_, long jarg2, boolean jarg3);
  public final static native void ISpeechAudioPlayer_director_connect(ISpeechAudioPlayer jarg1_, long jarg2, boolean jarg3, boolean jarg4);
  public final static native long new_ISpeechAudioPlayer();
  public final static native void delete_ISpeechAudioPlayer(long jarg1);
  public final static native void ISpeechSynthesisCallback_onCallback(long jarg1, ISpeechSynthesisCallback jarg1_, int jarg2, int jarg3, byte[] jarg4);
  public final static native void ISpeechSynthesisCallback_change_ownership(ISpeechSynthesisCallback jarg1_, long jarg2, boolean jarg3);
  public final static native void ISpeechSynthesisCallback_director_connect(ISpeechSynthesisCallback jarg1_, long jarg2, boolean jarg3, boolean jarg4);
  public final static native long new_ISpeechSynthesisCallback();
  public final static native void delete_ISpeechSynthesisCallback(long jarg1);
  public final static native int ISpeechSynthesis_init(long jarg1, ISpeechSynthesis jarg1_, String jarg2);
  /**
   * synthesis takes text plus an int. Results reach Java later through
   * ISpeechSynthesisCallback_onCallback, with a type, an id and a byte[] payload.
   */
  public final static native int ISpeechSynthesis_synthesis(long jarg1, ISpeechSynthesis jarg1_, String jarg2, int jarg3);
  public final static native int ISpeechSynthesis_cancel(long jarg1, ISpeechSynthesis jarg1_);
  public final static native int ISpeechSynthesis_release(long jarg1, ISpeechSynthesis jarg1_);
  public final static native void ISpeechSynthesis_attach(long jarg1, ISpeechSynthesis jarg1_, long jarg2, ISpeechSynthesisCallback jarg2_);
  public final static native void ISpeechSynthesis_detach(long jarg1, ISpeechSynthesis jarg1_, long jarg2, ISpeechSynthesisCallback jarg2_);
  public final static native void delete_ISpeechSynthesis(long jarg1);
  public final static native void ITtsPlayerCallback_onResult(long jarg1, ITtsPlayerCallback jarg1_, int jarg2, String jarg3);
  /**
   * The SwigExplicit variant calls the native base-class onResult directly instead of dispatching
   * back into a Java override. This stops an override that calls its superclass from looping
   * forever. Of all the methods listed, only ITtsPlayerCallback_onResult has one.
   */
  public final static native void ITtsPlayerCallback_onResultSwigExplicitITtsPlayerCallback(long jarg1, ITtsPlayerCallback jarg1_, int jarg2, String jarg3);
  public final static native void ITtsPlayerCallback_onError(long jarg1, ITtsPlayerCallback jarg1_, int jarg2, String jarg3);
  public final static native void ITtsPlayerCallback_onEvent(long jarg1, ITtsPlayerCallback jarg1_, int jarg2, int jarg3);
  public final static native void ITtsPlayerCallback_change_ownership(ITtsPlayerCallback jarg1_, long jarg2, boolean jarg3);
  public final static native void ITtsPlayerCallback_director_connect(ITtsPlayerCallback jarg1_, long jarg2, boolean jarg3, boolean jarg4);
  public final static native long new_ITtsPlayerCallback();
  public final static native void delete_ITtsPlayerCallback(long jarg1);
  public final static native void ITtsLogCallback_onLog(long jarg1, ITtsLogCallback jarg1_, String jarg2);
  public final static native void ITtsLogCallback_change_ownership(ITtsLogCallback jarg1_, long jarg2, boolean jarg3);
  public final static native void ITtsLogCallback_director_connect(ITtsLogCallback jarg1_, long jarg2, boolean jarg3, boolean jarg4);
  public final static native long new_ITtsLogCallback();
  public final static native void delete_ITtsLogCallback(long jarg1);
  public final static native int ITtsPlayer_attach__SWIG_0(long jarg1, ITtsPlayer jarg1_, long jarg2, ITtsPlayerCallback jarg2_);
  public final static native int ITtsPlayer_attach__SWIG_1(long jarg1, ITtsPlayer jarg1_, long jarg2, ITtsLogCallback jarg2_);
  public final static native int ITtsPlayer_detach__SWIG_0(long jarg1, ITtsPlayer jarg1_, long jarg2, ITtsPlayerCallback jarg2_);
  public final static native int ITtsPlayer_detach__SWIG_1(long jarg1, ITtsPlayer jarg1_, long jarg2, ITtsLogCallback jarg2_);
  /**
   * Lets a Java ISpeechAudioPlayer subclass take the player's audio. Native playback then calls
   * into it through the SwigDirector_ISpeechAudioPlayer_ methods.
   */
  public final static native int ITtsPlayer_setAudioPlayer(long jarg1, ITtsPlayer jarg1_, long jarg2, ISpeechAudioPlayer jarg2_);
  public final static native int ITtsPlayer_setOutputFilter(long jarg1, ITtsPlayer jarg1_, long jarg2, IFilter jarg2_);
  public final static native int ITtsPlayer_start(long jarg1, ITtsPlayer jarg1_, String jarg2);
  public final static native int ITtsPlayer_stop(long jarg1, ITtsPlayer jarg1_);
  public final static native int ITtsPlayer_play(long jarg1, ITtsPlayer jarg1_, String jarg2, int jarg3);
  public final static native int ITtsPlayer_pause(long jarg1, ITtsPlayer jarg1_);
  public final static native void delete_ITtsPlayer(long jarg1);
  public final static native void IAudioFilter_change_ownership(IAudioFilter jarg1_, long jarg2, boolean jarg3);
  public final static native void IAudioFilter_director_connect(IAudioFilter jarg1_, long jarg2, boolean jarg3, boolean jarg4);
  public final static native int IAudioFilter_pause(long jarg1, IAudioFilter jarg1_);
  public final static native int IAudioFilter_resume(long jarg1, IAudioFilter jarg1_);
  public final static native long new_IAudioFilter();
  /**
   * SWIGUpcast turns an IAudioFilter address into the address of its native base-class part. That
   * address can differ from the derived one under C++ multiple inheritance, so the converted value
   * must be used wherever a base pointer is expected.
   */
  public final static native long IAudioFilter_SWIGUpcast(long jarg1);
  public final static native void delete_IAudioFilter(long jarg1);
  /**
   * These global setters and init return int status codes rather than throwing. Callers must check
   * the result themselves.
   */
  public final static native int setTraceAppId(String jarg1);
  public final static native int setTraceAppKey(String jarg1);
  public final static native int setSplitStat(boolean jarg1);
  /**
   * context is typed as plain Object, so the compiler does not check what is passed in.
   */
  public final static native int init(String jarg1, Object context);
  public final static native int setToken(String jarg1);
  public final static native int setClientID(String jarg1);
  public final static native int setUserId(String jarg1);
  public final static native int setDeviceID(String jarg1);
  public final static native int setPosition(float jarg1, float jarg2);
  public final static native int setHost(String jarg1);
  /**
   * release is a global call with no address argument. It acts on library-wide state, not on one
   * object.
   */
  public final static native int release();
  /**
   * Each create* factory returns the address of a new native object, or 0 for the null address. A
   * caller should check for 0 before wrapping the value.
   */
  public final static native long createAsrRecorder(String jarg1);
  public final static native long createSpeechSynthesis(String jarg1);
  public final static native long createTtsPlayer(String jarg1);
  public final static native long createMsgManager(String jarg1);
  public final static native long createNlu(String jarg1);
  public final static native String version();
  /**
   * initOk returns an int state from native code. It takes no arguments, so it reports only global
   * state.
   */
  public final static native int initOk();
  /**
   * Maps an int status code from any of the calls above to a descriptive String.
   */
  public final static native String errInfo(int jarg1);

  /**
   * Must run after the library is loaded and before any director callback. It prepares native code
   * to call the static SwigDirector_ methods below.
   */
  private static final native void swig_module_init();
  static {
    // loadLibrary("uai-jni") resolves the platform file name, libuai-jni.so on Linux and Android,
    // from the library search path.
    try {
        System.loadLibrary("uai-jni");
    } catch (UnsatisfiedLinkError e) {
      // On a failed load, this prints the trace and a message, then calls System.exit(1). The
      // whole JVM stops, so no caller ever sees a half-initialized class.
      e.printStackTrace();
      System.err.println("failed to load library: libuai-jni.so.");
      System.exit(1);
    }
    // Runs only when the load succeeded, because the failure branch has already exited.
    swig_module_init();
  }

/**
 * Native code calls this up-call with the Java object bound through director_connect. It forwards
 * the log line unchanged.
 */
public static void SwigDirector_IAsrLogCallback_onLog(IAsrLogCallback obj, String log) {
    obj.onLog(log);
  }

/**
 * volume arrives as a double and goes to the override without any scaling or range check.
 */
public static void SwigDirector_IAsrRecorderCallback_onVolume(IAsrRecorderCallback obj, double volume) {
    obj.onVolume(volume);
  }

public static void SwigDirector_IAsrRecorderCallback_onError(IAsrRecorderCallback obj, int error_code, String error_msg) {
    obj.onError(error_code, error_msg);
  }

public static void SwigDirector_IAsrRecorderCallback_onEvent(IAsrRecorderCallback obj, int event, int event_id) {
    obj.onEvent(event, event_id);
  }

/**
 * result_type and result pass through as given. What each result_type means is decided entirely by
 * native code.
 */
public static void SwigDirector_IAsrRecorderCallback_onResult(IAsrRecorderCallback obj, int result_type, String result) {
    obj.onResult(result_type, result);
  }

/**
 * Returns the override's int straight to native code, so a Java filter's status code becomes the
 * native return value.
 */
public static int SwigDirector_IFilter_start(IFilter obj, String config) {
    return obj.start(config);
  }

public static int SwigDirector_IFilter_stop(IFilter obj) {
    return obj.stop();
  }

/**
 * A 0 address becomes null; any other value is wrapped in a FilterData whose ownership flag is
 * false. The wrapper therefore never frees the buffer, and the native side keeps ownership of it.
 */
public static int SwigDirector_IFilter_process(IFilter obj, long jdata) {
    return obj.process((jdata == 0) ? null : new FilterData(jdata, false));
  }

/**
 * Uses the same wrapping as process: 0 becomes null, and any other address becomes a non-owning
 * FilterData view of the native buffer.
 */
public static int SwigDirector_IFilter_output(IFilter obj, long jdata) {
    return obj.output((jdata == 0) ? null : new FilterData(jdata, false));
  }

/**
 * Forwards each received message String to the Java override, just as native code delivered it.
 */
public static void SwigDirector_IMessageCallback_onReceiveMsg(IMessageCallback obj, String msg) {
    obj.onReceiveMsg(msg);
  }

public static void SwigDirector_IMessageCallback_onError(IMessageCallback obj, int error_code) {
    obj.onError(error_code);
  }

/**
 * onTimeout has no arguments; it only tells the override that the timeout happened.
 */
public static void SwigDirector_IMessageCallback_onTimeout(IMessageCallback obj) {
    obj.onTimeout();
  }

/**
 * id is passed unchanged, so a Java override can match the result with the request that produced
 * it.
 */
public static void SwigDirector_INluCallback_onResult(INluCallback obj, int id, String result) {
    obj.onResult(id, result);
  }

public static void SwigDirector_INluCallback_onError(INluCallback obj, int error_code, String error_msg) {
    obj.onError(error_code, error_msg);
  }

/**
 * The int returned by each ISpeechAudioPlayer override becomes the native call's return value, so
 * Java status codes reach the native player.
 */
public static int SwigDirector_ISpeechAudioPlayer_open(ISpeechAudioPlayer obj, String config) {
    return obj.open(config);
  }

/**
 * data arrives as a Java byte[] built by native code for this call, and goes straight to the
 * override.
 */
public static int SwigDirector_ISpeechAudioPlayer_play(ISpeechAudioPlayer obj, byte[] data) {
    return obj.play(data);
  }

public static int SwigDirector_ISpeechAudioPlayer_pause(ISpeechAudioPlayer obj) {
    return obj.pause();
  }

public static int SwigDirector_ISpeechAudioPlayer_resume(ISpeechAudioPlayer obj) {
    return obj.resume();
  }

public static int SwigDirector_ISpeechAudioPlayer_stop(ISpeechAudioPlayer obj) {
    return obj.stop();
  }

public static int SwigDirector_ISpeechAudioPlayer_release(ISpeechAudioPlayer obj) {
    return obj.release();
  }

/**
 * type and id are forwarded with the byte[] payload. How these values are read is left to the Java
 * override.
 */
public static void SwigDirector_ISpeechSynthesisCallback_onCallback(ISpeechSynthesisCallback obj, int type, int id, byte[] data) {
    obj.onCallback(type, id, data);
  }

/**
 * json_str is passed on as a String; the Java side does any parsing.
 */
public static void SwigDirector_ITtsPlayerCallback_onResult(ITtsPlayerCallback obj, int id, String json_str) {
    obj.onResult(id, json_str);
  }

public static void SwigDirector_ITtsPlayerCallback_onError(ITtsPlayerCallback obj, int error_code, String error_msg) {
    obj.onError(error_code, error_msg);
  }

/**
 * event and event_id go to the override in the same order as in the IAsrRecorderCallback onEvent
 * up-call.
 */
public static void SwigDirector_ITtsPlayerCallback_onEvent(ITtsPlayerCallback obj, int event, int event_id) {
    obj.onEvent(event, event_id);
  }

public static void SwigDirector_ITtsLogCallback_onLog(ITtsLogCallback obj, String log) {
    obj.onLog(log);
  }

/**
 * IAudioFilter has its own start, stop, process and output up-calls because native code dispatches
 * IAudioFilter objects through a separate director. The Java logic matches the IFilter versions.
 */
public static int SwigDirector_IAudioFilter_start(IAudioFilter obj, String config) {
    return obj.start(config);
  }

public static int SwigDirector_IAudioFilter_stop(IAudioFilter obj) {
    return obj.stop();
  }

/**
 * Maps 0 to null and wraps any other address as a non-owning FilterData, exactly as the IFilter
 * up-calls do.
 */
public static int SwigDirector_IAudioFilter_process(IAudioFilter obj, long jdata) {
    return obj.process((jdata == 0) ? null : new FilterData(jdata, false));
  }

public static int SwigDirector_IAudioFilter_output(IAudioFilter obj, long jdata) {
    return obj.output((jdata == 0) ? null : new FilterData(jdata, false));
  }

/**
 * pause and resume are the IAudioFilter up-calls with no IFilter equivalent. They match the native
 * IAudioFilter_pause and IAudioFilter_resume entries declared above.
 */
public static int SwigDirector_IAudioFilter_pause(IAudioFilter obj) {
    return obj.pause();
  }

public static int SwigDirector_IAudioFilter_resume(IAudioFilter obj) {
    return obj.resume();
  }

}
