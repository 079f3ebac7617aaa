package com.galdarix.uhome.uplus.plugin.updeviceplugin.util;

import android.util.Base64;

import com.galdarix.uhome.upcloud.Utils;

import net.jpountz.lz4.LZ4FrameOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Turns device bytes into the text the plugins send to pages: hex, base64, and LZ4 (frame format)
 * compression of resource data before it is base64-encoded.
 */
public class BinaryHelper {

    /**
     * Lowercase hex; an empty string for null (the cloud layer's conversion).
     */
    public static String bytesToHexString(byte[] bytes) {
        return Utils.binaryToHexString(bytes);
    }

    public static String base64Encode(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] lz4Compressor(byte[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (LZ4FrameOutputStream lz4 = new LZ4FrameOutputStream(out)) {
            lz4.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
