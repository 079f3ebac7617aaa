/*
 * Reply whose DecodeSecretKeys payload holds an int array keys, a String array values and an int
 * refreshInterval, on top of the inherited retCode and retInfo. Every member is a plain get or set
 * with no checks.
 */
package com.galdarix.library.sumhttp.response;

import java.util.Arrays;

public class VideoDecodeSecretKeysResponse extends CommonResponse {

    private DecodeSecretKeys payload;

    public DecodeSecretKeys getPayload() {
        return payload;
    }

    public void setPayload(DecodeSecretKeys payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "VideoDecodeSecretKeysResponse{" +
                "payload=" + payload +
                ", retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }

    public static class DecodeSecretKeys {

        /**
         * The getters and setters hand over the array itself, not a copy, so a caller that changes
         * a returned or passed array changes this object too.
         */
        private int[] keys;
        /**
         * Primitive int, so it reads 0 when never set rather than null, and an unset value can't
         * be told from a real 0.
         */
        private int refreshInterval;
        private String[] values;

        public int getRefreshInterval() {
            return refreshInterval;
        }

        public void setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

        public int[] getKeys() {
            return keys;
        }

        public void setKeys(int[] keys) {
            this.keys = keys;
        }

        public String[] getValues() {
            return values;
        }

        public void setValues(String[] values) {
            this.values = values;
        }

        @Override
        public String toString() {
            // Arrays.toString prints the elements, for example keys=[1, 2], and prints null for an
            // unset array; plain concatenation would show only the array's type and hash.
            return "DecodeSecretKeys{" +
                    "keys=" + Arrays.toString(keys) +
                    ", refreshInterval=" + refreshInterval +
                    ", values=" + Arrays.toString(values) +
                    '}';
        }
    }
}
