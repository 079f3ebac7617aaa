/*
 * Compares two version strings numerically, segment by segment, and returns 1, 0 or -1.
 */
package com.galdarix.uhome.cam.utils;

public class VersionUtils {
    public static int compareVersion(String version1, String version2) {
        if(version1.equals(version2)) {
            return 0;
        }
        // Splitting on dots or underscores makes 1_2 equal to 1.2; each segment must parse as a
        // long.
        String[] versionArray1 = version1.split("[._]");
        String[] versionArray2 = version2.split("[._]");
        int idx = 0;
        int minLength = Math.min(versionArray1.length, versionArray2.length);
        long diff = 0;

        // Stops at the first segment that differs and leaves diff holding the difference; 1.10
        // against 1.9 gives 10-9, so the result is 1.
        while (idx < minLength
                && (diff = Long.parseLong(versionArray1[idx])
                - Long.parseLong(versionArray2[idx])) == 0) {
            ++idx;
        }

        // Every shared segment matched, so extra trailing segments count only when they are above
        // zero: 1.2.0 equals 1.2, but 1.2.1 is greater.
        if (0 == diff) {
            for (int i = idx; i < versionArray1.length; i++) {
                if (Long.parseLong(versionArray1[i]) > 0) {
                    return 1;
                }
            }

            for (int i = idx; i < versionArray2.length; i++) {
                if (Long.parseLong(versionArray2[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        }
        else {
            return diff > 0? 1: -1;
        }
    }
}
