/*
 * Static entry points to the library. They cover init and release, setters for host, ids, token
 * and other settings, and queries for version and error text, each passing straight to UbicAIJNI.
 * Factory methods turn a config string into a handle and wrap it in an owning Java object. They
 * return null when the handle is 0.
 */
package com.calvidex.ai;

public class UbicAI implements UbicAIConstants {
  public static int init(String host, Object context) {
    return UbicAIJNI.init(host, context);
  }

  public static int release() {
    return UbicAIJNI.release();
  }

  public static int setHost(String host) {
    return UbicAIJNI.setHost(host);
  }

  public static int setDeviceID(String deviceid) {
    return UbicAIJNI.setDeviceID(deviceid);
  }

  public static int setClientID(String clientid) {
    return UbicAIJNI.setClientID(clientid);
  }

  public static int setUserId(String userid) {
    return UbicAIJNI.setUserId(userid);
  }

  public static int setToken(String token) {
    return UbicAIJNI.setToken(token);
  }

  public static int setPosition(float x, float y) {
    return UbicAIJNI.setPosition(x, y);
  }

  public static int setSplitStat(boolean split) {
    return UbicAIJNI.setSplitStat(split);
  }

  public static int setTraceAppId(String appid) {
    return UbicAIJNI.setTraceAppId(appid);
  }

  public static int setTraceAppKey(String appkey) {
    return UbicAIJNI.setTraceAppKey(appkey);
  }

  public static String version() {
    return UbicAIJNI.version();
  }

  public static String errInfo(int err) {
    return UbicAIJNI.errInfo(err);
  }

  public static int initOk() {
    return UbicAIJNI.initOk();
  }

  public static ISpeechSynthesis createSpeechSynthesis(String config) {
    long cPtr = UbicAIJNI.createSpeechSynthesis(config);
    // Ownership is set to true, so delete or finalize on the returned object frees the native
    // object.
    return (cPtr == 0) ? null : new ISpeechSynthesis(cPtr, true);
  }

  public static ITtsPlayer createTtsPlayer(String config) {
    long cPtr = UbicAIJNI.createTtsPlayer(config);
    // Same pattern as createSpeechSynthesis: null when UbicAIJNI returns 0, and otherwise an
    // owning ITtsPlayer.
    return (cPtr == 0) ? null : new ITtsPlayer(cPtr, true);
  }

  public static IMsgManager createMsgManager(String config) {
    long cPtr = UbicAIJNI.createMsgManager(config);
    return (cPtr == 0) ? null : new IMsgManager(cPtr, true);
  }

  public static INlu createNlu(String config) {
    long cPtr = UbicAIJNI.createNlu(config);
    return (cPtr == 0) ? null : new INlu(cPtr, true);
  }

  public static IAsrRecorder createAsrRecorder(String config) {
    long cPtr = UbicAIJNI.createAsrRecorder(config);
    return (cPtr == 0) ? null : new IAsrRecorder(cPtr, true);
  }

  /**
   * Returns the config key read from UbicAIJNI on each call rather than a cached value.
   */
  public static String getCONFIG_LOG_FILE_DIR_NAME() {
    return UbicAIJNI.CONFIG_LOG_FILE_DIR_NAME_get();
  }

  public static String getCONFIG_LOG_FILE_NUM_NAME() {
    return UbicAIJNI.CONFIG_LOG_FILE_NUM_NAME_get();
  }

}
