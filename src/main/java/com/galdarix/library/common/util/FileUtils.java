package com.galdarix.library.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Whole-file reads and writes.
 */
public class FileUtils {

    /** Encrypt.sign reads without a checked exception: a failed read comes as UncheckedIOException. */
    public static byte[] readFileToByteArray(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String readFileToString(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    /** Writes the file anew, making its folder when missing. */
    public static void writeByteArrayToFile(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("cannot make folder " + parent);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** The firmware download helper passes the data first. */
    public static void writeByteArrayToFile(byte[] data, File file) throws IOException {
        writeByteArrayToFile(file, data);
    }

    public static void writeStringToFile(File file, String data, Charset charset) throws IOException {
        writeByteArrayToFile(file, data.getBytes(charset));
    }

    /** Deletes a file or a folder with all in it; false when something is left. */
    public static boolean deleteQuietly(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteQuietly(child);
            }
        }
        return file.delete();
    }
}
