/*
 * Adds to the preset loader a check for whether the preset was applied, and a way to record that
 * it was.
 */
package com.galdarix.uhome.uplus.resource.preset;

public interface ShadowPresetFileLoader extends PresetFileLoader {

    boolean wasPreset();

    void markHadPreset();

}
