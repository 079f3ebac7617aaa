package com.galdarix.uhome.hcamera.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Loads the media store's mini thumbnails of the gallery's pictures and videos.
 */
public final class BitmapManager {

    private static final BitmapManager instance = new BitmapManager();

    private BitmapManager() {
    }

    public static BitmapManager getInstance() {
        return instance;
    }

    /**
     * The mini thumbnail of the media-store entry id, from the video or the image table; null when
     * the store has none.
     */
    public Bitmap getThumbnail(ContentResolver resolver, long id, BitmapFactory.Options options,
                               boolean isVideo) {
        if (isVideo) {
            return MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
                    MediaStore.Video.Thumbnails.MINI_KIND, options);
        }
        return MediaStore.Images.Thumbnails.getThumbnail(resolver, id,
                MediaStore.Images.Thumbnails.MINI_KIND, options);
    }
}
