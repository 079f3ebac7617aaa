/*
 * Builds the JSON configuration strings for the speech SDK. The init config combines host, token
 * and client id with the app key, version and id from AppUtils. The recorder config carries a
 * voice-activity model path and a mute time, and the NLU config is a fixed domain.
 */
package com.galdarix.uhome.uplus.plugins.speech.recognition;

import android.content.Context;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

public class UpSpeechRecognitionHelper {

  public static final int DEFAULT_MUTE_TIME = 600;

  /**
   * 将传入参数与应用信息组装为语音 SDK 初始化配置 JSON
   *
   * @param context Android Context
   * @param host host
   * @param accessToken accessToken
   * @param clientId clientId
   * @return configJson
   */
  public static String getUpInitConfig(Context context, String host, String accessToken, String clientId) {
    // Values are spliced between quotes without escaping, so they must not contain quote or
    // backslash characters.
    String configJson = "{\"host\":\"" + host + "\",\"accessToken\":\"" + accessToken + "\",\"clientId\":\""
        + clientId + "\",\"appKey\":\"" + AppUtils.getAppKey() + "\",\"appVersion\":\""
        + AppUtils.getVersionName() + "\",\"appId\":\"" + AppUtils.getAppId() + "\",\"isLogToFile\":\"false\"}";
    // 配置中含 accessToken，不整体输出到日志
    UpPluginLog.logger().info("configJson built, host = {}, clientId = {}", host, clientId);

    return configJson;
  }

  public static String getUpRecorderConfig(Context context, int muteTime) {
    // The model path replaces "files" with "lib/" in the files directory path, so
    // /data/data/app/files becomes /data/data/app/lib/.
    return String.format("{\"provider\":\"sogou\", \"vad\":\"true\", \"vadModelPath\": \"%s\", \"recogmode\":\"stream\",  \"isnlp\":1, \"opmode\":\"remote\",\"nlpModel\":\"ref\",\"muteTime\":%d}", (context.getFilesDir().getAbsolutePath().replace("files", "lib/")), muteTime);
  }

  public static String getUpNluConfig() {
    return "{\"domain\":\"uapp\"}";
  }


}
