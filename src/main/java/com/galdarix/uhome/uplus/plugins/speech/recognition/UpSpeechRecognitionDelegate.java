/*
 * Declares the operations a speech plugin backend provides: SDK initialization with or without a
 * permission step, creation and control of an ASR recorder, an NLU engine and a TTS player,
 * listener attachment, and release. Every method reports its outcome through an UpBaseCallback of
 * String rather than a return value. The constants pair an error code with its message for each
 * failure kind.
 */
package com.galdarix.uhome.uplus.plugins.speech.recognition;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.calvidex.ai.IAsrRecorderCallback;
import com.calvidex.ai.INluCallback;
import com.calvidex.ai.ITtsPlayerCallback;

public interface UpSpeechRecognitionDelegate extends UpPluginErrors.ExtraCode {

  /**
   * Codes run from 220000 to 220005, each followed by its matching message constant.
   */
  String SDK_NOT_CONFIG_ERROR_CODE = "220000";
  String SDK_NOT_CONFIG_ERROR_INFO = "未设置语音SDK初始化的配置文件";
  String SDK_NOT_INIT_ERROR_CODE = "220001";
  String SDK_NOT_INIT_ERROR_INFO = "语音SDK初始化失败";
  String CREATE_RECORDER_ERROR_CODE = "220002";
  String CREATE_RECORDER_ERROR_INFO = "创建录音机失败";
  String CREATE_NIU_ERROR_CODE = "220003";
  String CREATE_NIU_ERROR_INFO = "创建语义理解失败";
  String CREATE_PLAYER_ERROR_CODE = "220004";
  String CREATE_PLAYER_ERROR_INFO = "创建语音合成播放器失败";
  String NO_PERMISSION_CODE = "220005";
  String NO_PERMISSION_INFO = "没有权限";

  /**
   * Android permission list for the speech features, containing only RECORD_AUDIO.
   */
  String[] PERMISSIONS = new String[]{
      Manifest.permission.RECORD_AUDIO,
  };

  void init(String param, Context context, UpBaseCallback<String> result);

  void initOk(UpBaseCallback<String> result);

  void initWitchPermission(String param, Activity activity, UpBaseCallback<String> result);

  void createAsrRecorder(String param, Activity activity, UpBaseCallback<String> result);

  void release(UpBaseCallback<String> result);

  /**
   * attach is overloaded on listener type, so the compile-time type of cb picks the overload.
   */
  void attach(IAsrRecorderCallback cb, UpBaseCallback<String> result);

  void attach(ITtsPlayerCallback cb, UpBaseCallback<String> result);

  void attach(INluCallback cb, UpBaseCallback<String> result);

  void startAsrRecorder(String param, UpBaseCallback<String> result);

  void stopAsrRecorder(UpBaseCallback<String> result);

  void cancelAsrRecorder(UpBaseCallback<String> result);

  void createNlu(String param, UpBaseCallback<String> result);

  void createTts(String param, UpBaseCallback<String> result);

  void startNlu(String param, UpBaseCallback<String> result);

  void recogNlu(String param, UpBaseCallback<String> result);

  void stopNlu(UpBaseCallback<String> result);

  void startTts(String param, UpBaseCallback<String> result);

  void pauseTts(UpBaseCallback<String> result);

  void playTts(String param, int cmd, UpBaseCallback<String> result);

  void stopTts(UpBaseCallback<String> result);
}
