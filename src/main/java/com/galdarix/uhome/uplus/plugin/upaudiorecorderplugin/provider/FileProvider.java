package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

import java.io.File;

/**
 * Opens the audio files the plugin reports on.
 */
public interface FileProvider {

    File createFile(String path);
}
