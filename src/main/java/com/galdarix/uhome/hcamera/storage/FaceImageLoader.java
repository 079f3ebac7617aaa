/*
 * Runs on a background thread to download the face image at url over HttpURLConnection and decode
 * it into a Bitmap. It stores the Bitmap and its base64 form on the fragment as faceBitmap and
 * faceImage. It then posts addFaceToGroup with the entered string and eventId to the UI thread. If
 * the download throws IOException, the trace is printed and addFaceToGroup is not called.
 */
package com.galdarix.uhome.hcamera.storage;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class FaceImageLoader implements Runnable {
    final StorageVideoAiFragment fragment;
    final String url;
    final String base64;
    final String eventId;

    FaceImageLoader(StorageVideoAiFragment storageVideoAiFragment, String imageUrl, String base64Data, String uniqueId) {
        fragment = storageVideoAiFragment;
        url = imageUrl;
        base64 = base64Data;
        eventId = uniqueId;
    }

    @Override
    public final void run() {
        InputStream input = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setDoInput(true);
            conn.connect();

            input = conn.getInputStream();
            // BitmapFactory.decodeStream returns null when the bytes cannot be decoded. That null
            // is stored and passed to bitmapToBase64 without a check.
            fragment.faceBitmap = BitmapFactory.decodeStream(input);
            fragment.faceImage = StorageVideoAiFragment.bitmapToBase64(fragment.faceBitmap);
            // The fragment fields are written on this worker thread and read by addFaceToGroup on
            // the UI thread. Posting through runOnUiThread is what orders those reads after the
            // writes.
            fragment.replayActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    fragment.addFaceToGroup(base64, eventId);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Only the input stream is closed here; the connection object is left to
            // HttpURLConnection's own handling.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
