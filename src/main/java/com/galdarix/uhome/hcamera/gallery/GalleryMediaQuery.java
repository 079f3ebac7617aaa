package com.galdarix.uhome.hcamera.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes how to query for media in the gallery database.
 */
public final class GalleryMediaQuery {
    public GalleryMediaQuery(ContentResolver resolver, Uri uri) {
        mResolver = resolver;
        mUri = uri;
        // mResultType starts at 2 and there is no extra MIME type, so the selection arguments hold
        // only the fixed types and the file pattern.
        mResultType = 2;
        mExtraMimeType = null;
    }

    /**
     * @return mUri if it already ends in an id, else mUri with filterUriId appended
     */
    public Uri resolveUri(long filterUriId) {
        Uri filterUri = null;
        try {
            // Avoid using the filterUriId if one is already part of mUri.
            ContentUris.parseId(mUri);
            filterUri = mUri;
        } catch (NumberFormatException e) {
            filterUri = ContentUris.withAppendedId(mUri, filterUriId);
        }
        return filterUri;
    }

    /**
     * Construct an array of MIME type selection arguments to filter a query.
     *
     * @return the array of String MIME type selection arguments to filter a query.
     */
    String[] buildSelectionArgs() {
        // Order matters. The three fixed types come first, then the optional extra type, then the
        // pattern, so the selection's placeholders must follow this order. That gives 4 or 5
        // arguments.
        List<String> selectedMimeTypes = new ArrayList<String>();

        for (int i = 0; i < MIME_TYPES.length; i++) {
            selectedMimeTypes.add(MIME_TYPES[i]);
        }
        if (mExtraMimeType != null) {
            selectedMimeTypes.add(mExtraMimeType);
        }
        // 处理文件前缀
        selectedMimeTypes.add("%CameraUHome%");

        String[] array = new String[selectedMimeTypes.size()];
        selectedMimeTypes.toArray(array);
        return array;
    }

    // All columns queried.
    static final String[] PROJECTION = {"_id", "_data",
            "datetaken", "mini_thumb_magic",
            "orientation", "title", "mime_type", "date_modified"};

    ContentResolver mResolver;
    Uri mUri;
    int mResultType;
    String mExtraMimeType;

    private static final String[] MIME_TYPES = {
            "image/jpeg",
            "image/png",
            "image/gif",
    };
}
