/*
 * Stores one process-wide speech SDK configuration string in an AtomicReference visible across
 * threads; the getter returns null until the setter runs.
 */
package com.galdarix.uhome.uplus.plugins.speech.recognition;

import java.util.concurrent.atomic.AtomicReference;

public class UpSpeechRecognitionConfig {

  private static final AtomicReference<String> UBICAI_CONFIG = new AtomicReference<>(null);

  public static String getUbicAiConfig() {
    return UBICAI_CONFIG.get();
  }

  public static void setUbicAiConfig(String config) {
    UBICAI_CONFIG.set(config);
  }
}
