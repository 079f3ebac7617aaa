package com.galdarix.uhome.hcamera.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

/**
 * Holds the query settings for a MediaStore content URI and builds item URIs from it.
 */
public final class MediaUriHelper {
    String selection;
    int mode;
    ContentResolver resolver;
    Uri baseUri;
    
    /**
     * Other code may read these columns by position; the indices marked in the comments follow
     * this order, so reordering the array changes them.
     */
    static final String[] PROJECTION = {
        "_id",              // 0
        "_data",
        "datetaken",
        "title",
        "mini_thumb_magic",
        "mime_type",        // 5
        "date_modified",
        "duration"          // 7
    };
    
    public MediaUriHelper(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.baseUri = uri;
        this.mode = 2;
        this.selection = null;
    }

    /**
     * Returns the base URI itself if it already points to a single item,
     * otherwise appends the given id to it.
     */
    public final Uri uriForId(long id) {
        try {
            // parseId throws NumberFormatException when the last path segment is not numeric. The
            // id is appended only in that case. A URI that already ends in an id is returned
            // unchanged, and the argument is ignored.
            ContentUris.parseId(baseUri);
            return baseUri;
        } catch (NumberFormatException ex) {
            return ContentUris.withAppendedId(baseUri, id);
        }
    }
}
