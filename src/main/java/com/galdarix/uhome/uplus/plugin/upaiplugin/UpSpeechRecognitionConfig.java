package com.galdarix.uhome.uplus.plugin.upaiplugin;

/**
 * The speech recognition SDK's init config (JSON), set by the app when the user's token changes and read
 * when the SDK is initialized.
 */
public class UpSpeechRecognitionConfig {

    private static volatile String ubicAiConfig;

    private UpSpeechRecognitionConfig() {
    }

    public static String getUbicAiConfig() {
        return ubicAiConfig;
    }

    public static void setUbicAiConfig(String config) {
        ubicAiConfig = config;
    }
}
