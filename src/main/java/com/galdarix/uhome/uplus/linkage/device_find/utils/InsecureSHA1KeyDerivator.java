package com.galdarix.uhome.uplus.linkage.device_find.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives a key of a given length from a seed alone, with SHA-1, as AESEncode did through a seeded
 * SHA1PRNG before Android 9. The same seed always gives the same key; that is why it is insecure
 * and kept only for data stored that way.
 */
public final class InsecureSHA1KeyDerivator {

    private InsecureSHA1KeyDerivator() {
    }

    /**
     * Blocks of SHA-1(seed, block counter) laid end to end, cut to keySizeInBytes.
     */
    public static byte[] deriveInsecureKey(byte[] seed, int keySizeInBytes) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] key = new byte[keySizeInBytes];
            int offset = 0;
            int counter = 0;
            while (offset < keySizeInBytes) {
                sha1.reset();
                sha1.update(seed);
                sha1.update(new byte[]{(byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter});
                byte[] block = sha1.digest();
                int n = Math.min(block.length, keySizeInBytes - offset);
                System.arraycopy(block, 0, key, offset, n);
                offset += n;
                counter++;
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-1 not available", e);
        }
    }
}
