package com.galdarix.uhome.uplus.plugin.upalbumplugin.provider;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * File work of the album plugin's actions.
 */
public interface FileUtilProvider {

    String fileToBase64(String path) throws IOException;

    /**
     * Copies the content behind the uri into the app's cache and answers the copy's path.
     */
    String copyToCache(Context context, Uri uri) throws IOException;

    /**
     * Writes the image bytes into the app's pictures folder and answers the file's path.
     */
    String saveImage(Context context, byte[] image, String name) throws IOException;
}
