/*
 * Builds the JSON configuration strings for the speech recorder and the NLU engine. The recorder
 * config embeds a voice-activity model path, derived from the app path, and the caller's mute
 * time.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import android.content.Context;

public class UpSpeechRecognitionHelper {

    public static final int DEFAULT_MUTE_TIME = 600;
    private static final String TAG = UpSpeechRecognitionHelper.class.getSimpleName();

    public static String getUpRecorderConfig(Context context, int muteTime) {
        // Each "files" in the path becomes "lib/", so "/data/app/files" gives "/data/app/lib/".
        String vadModelPath12 = AiManager.getInstance().getAbsolutePath(context).replace("files", "lib/");
        String config = String.format("{\"provider\":\"sogou\", \"vad\":\"true\", \"vadModelPath\": \"%s\", \"recogmode\":\"stream\",  \"isnlp\":1, \"opmode\":\"remote\",\"nlpModel\":\"ref\",\"muteTime\":%d}", vadModelPath12, muteTime);
        return config;
    }

    public static String getUpNluConfig() {
        return "{\"domain\":\"uapp\"}";
    }

}
