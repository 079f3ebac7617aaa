/*
 * File helpers for the album actions: reading a file into base64, copying the content behind a uri
 * into the cache, and writing picture bytes into the app's pictures folder. Each one streams
 * through the shared copy loop or does a single write, and throws IOException on failure.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.FileUtilProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AlbumUtilProviderImpl implements FileUtilProvider {

    @Override
    public String fileToBase64(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // NO_WRAP keeps the text on one line with no newline breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    @Override
    public String copyToCache(Context context, Uri uri) throws IOException {
        // A file uri already names a readable path, so it is answered without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The time and the uri's hash keep copies of different uris apart within the same
        // millisecond.
        File file = new File(context.getCacheDir(), "album_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            copy(in, out);
        }
        return file.getAbsolutePath();
    }

    @Override
    public String saveImage(Context context, byte[] image, String name) throws IOException {
        // getExternalFilesDir answers null when shared storage is not available, so the app's
        // internal files folder is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        // An existing file of the same name is overwritten.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        return file.getAbsolutePath();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read may fill less than the buffer, so only the n bytes read are written; -1 marks the
        // end of the stream.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
