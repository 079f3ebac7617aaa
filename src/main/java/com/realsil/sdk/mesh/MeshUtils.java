/*
 * Random helpers: secure random bytes and a logged integer from 0 to 99.
 */
package com.realsil.sdk.mesh;

import com.realsil.sdk.core.logger.ZLogger;

import java.security.SecureRandom;

public class MeshUtils {
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * @param length the length return array.
     * @return the random array
     */
    public static byte[] random(byte length) {
        // byte is signed, so a length of 200 cast to byte becomes -56 and throws
        // NegativeArraySizeException.
        byte[] result = new byte[length];
        SECURE_RANDOM.nextBytes(result);
        return result;
    }

    public static int randomInt() {
        // Truncating a value in [0,1) times 100 gives 0 to 99; for example, 0.537 becomes 53.
        int randomUnicast = (int) (Math.random() * 100);
        ZLogger.d("randomUnicast = " + randomUnicast);
        return randomUnicast;
    }

}
