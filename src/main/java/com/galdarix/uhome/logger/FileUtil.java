/*
 * Manages per-user log files: getFile maps a user to a .log file in a base folder, creating the
 * folder, saveLog appends one record followed by a newline, and zipFile packs a log into a sibling
 * .zip for upload. getFreeDiskSpace lets callers check room on external storage first. Every
 * stream is closed through close, which swallows close errors so a failed close never replaces the
 * result.
 */
package com.galdarix.uhome.logger;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.galdarix.library.json.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The log file of one user under the logger's folder: free space check, appending a record as a
 * JSON line, and zipping the file for upload.
 */
public class FileUtil {
    private static final String TAG = FileUtil.class.getName();

    /** Free bytes on the external storage, -1 when it is not mounted. */
    public static long getFreeDiskSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Available bytes are block count times block size, both long so large volumes do not
            // overflow; StatFs throws IllegalArgumentException for an unusable path, reported as
            // -1 like unmounted storage.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    public static File getFile(String baseFilePath, String userId) {
        File dir = new File(baseFilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A null or empty userId falls back to guest.log, so anonymous records share one file;
        // userId "42" gives 42.log.
        return new File(dir, (userId == null || userId.isEmpty() ? "guest" : userId) + ".log");
    }

    public static void saveLog(File file, Object object) {
        if (file == null || object == null) {
            return;
        }
        // Strings are written unchanged and anything else as JSON text, and each call ends its
        // record with a newline.
        String line = object instanceof String ? (String) object : JSON.toJSONString(object);
        FileWriter writer = null;
        try {
            // The true flag opens the file in append mode, so earlier records are kept.
            writer = new FileWriter(file, true);
            writer.write(line);
            writer.write("\n");
        } catch (IOException e) {
            Log.e(TAG, "save log fail " + e.getMessage());
        } finally {
            close(writer);
        }
    }

    /** Zips the file next to itself; null when there is nothing to zip or zipping fails. */
    public static File zipFile(File file) {
        // An empty log yields null rather than an empty archive.
        if (file == null || !file.exists() || file.length() == 0) {
            return null;
        }
        // The archive sits beside the log, so 42.log becomes 42.log.zip, and FileOutputStream
        // overwrites any earlier zip of that name.
        File zip = new File(file.getParentFile(), file.getName() + ".zip");
        FileInputStream in = null;
        ZipOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ZipOutputStream(new FileOutputStream(zip));
            out.putNextEntry(new ZipEntry(file.getName()));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.closeEntry();
            return zip;
        } catch (IOException e) {
            Log.e(TAG, "zip log fail " + e.getMessage());
            return null;
        } finally {
            // Closing out writes the end of the zip; finally runs before the caller receives the
            // file, so the returned archive is complete.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
