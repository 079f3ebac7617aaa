/*
 * Approximate set membership for any object, based on the UTF-8 bytes of its toString. Each value
 * maps to three of 16384 bits, taken from a salted SHA-1 digest. contains is true only when all
 * three bits are set, so it can also be true for values never added. Bit access is synchronized
 * per instance, and the one shared digest is locked separately.
 */
package com.galdarix.uhome.search.filter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.BitSet;

public class BloomFilter implements SetFilter {

    private static final int BIT_COUNT = 128 * 128;
    private static final int HASH_COUNT = 3;
    private static final Charset CHARSET = StandardCharsets.UTF_8;
    private static final MessageDigest DIGEST;

    static {
        MessageDigest d = null;
        try {
            d = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException ignore) {
        }
        DIGEST = d;
    }

    private static int[] hashIndexes(byte[] bytes) {
        int[] hashes = new int[HASH_COUNT];
        int hashesIndex = 0;
        // The salt is fed in before the value on each round; one 20-byte SHA-1 digest yields five
        // ints, so all three hashes come from the first round.
        byte salt = 0;
        while (hashesIndex < HASH_COUNT) {
            byte[] digestBytes;
            // DIGEST is static and shared by all instances, so its update and digest calls must
            // not interleave across threads.
            synchronized (DIGEST) {
                DIGEST.update(salt++);
                digestBytes = DIGEST.digest(bytes);
            }
            for (int digestIndex = 0; digestIndex < digestBytes.length / 4 && hashesIndex < HASH_COUNT; digestIndex++, hashesIndex++) {
                int intValue = 0;
                // Four digest bytes form one big-endian int; for example, 00 00 01 02 gives 258.
                for (int i = digestIndex * 4; i < (digestIndex * 4) + 4; i++) {
                    intValue <<= 8;
                    intValue |= digestBytes[i] & 0xFF;
                }
                hashes[hashesIndex] = intValue;
            }
        }
        return hashes;
    }

    private final BitSet bits = new BitSet(BIT_COUNT);

    private synchronized void addBytes(byte[] bytes) {
        for (int hash : hashIndexes(bytes)) {
            // Java's % keeps the sign, so a hash of -5 gives -5 % 16384 = -5 and then index 5;
            // indexes stay within 0..16383.
            bits.set(Math.abs(hash % BIT_COUNT), true);
        }
    }

    private synchronized void removeBytes(byte[] bytes) {
        for (int hash : hashIndexes(bytes)) {
            bits.set(Math.abs(hash % BIT_COUNT), false);
        }
    }

    private synchronized boolean containsBytes(byte[] bytes) {
        for (int hash : hashIndexes(bytes)) {
            if (!bits.get(Math.abs(hash % BIT_COUNT))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean contains(Object o) {
        if (isInvalid(o)) {
            return false;
        }
        return containsBytes(o.toString().getBytes(CHARSET));
    }

    @Override
    public void add(Object o) {
        if (isInvalid(o)) {
            return;
        }
        addBytes(o.toString().getBytes(CHARSET));
    }

    @Override
    public void remove(Object o) {
        if (isInvalid(o)) {
            return;
        }
        removeBytes(o.toString().getBytes(CHARSET));
    }

    /**
     * A null value, or a SHA1 digest that could not be obtained, makes add and remove do nothing
     * and contains return false; this check also keeps hashIndexes from locking on a null digest.
     */
    private boolean isInvalid(Object o) {
        return o == null || DIGEST == null;
    }

    @Override
    public synchronized void clear() {
        bits.clear();
    }
}
