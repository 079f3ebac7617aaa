package com.galdarix.uhome.uplus.plugin.upalbumplugin.provider;

import android.app.Activity;
import android.net.Uri;

import java.util.List;

/**
 * The system pages that pick or take pictures for the album plugin.
 */
public interface AlbumNativeProvider {

    interface ImagesCallback {
        void onImages(List<Uri> images);

        void onCancel();
    }

    void pickImages(Activity activity, boolean multiple, ImagesCallback callback);

    /**
     * Takes a picture into the output uri.
     */
    void openCamera(Activity activity, Uri output, ImagesCallback callback);
}
