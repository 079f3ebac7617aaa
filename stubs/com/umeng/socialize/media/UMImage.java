// Stand-in for the Umeng share SDK (com.umeng.umsdk:share-core, not served by the registry).
// No social app is reachable on this machine: nothing is installed and every share ends in onError.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: a URL, a drawable resource, a bitmap or encoded bytes. */
public class UMImage {
    private final Object source;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    /** Encoded image data (JPEG/PNG bytes). */
    public UMImage(Context context, byte[] data) {
        this.source = data;
    }

    public Object getSource() {
        return source;
    }
}
