/*
 * Keeps a target firmware version string, a file path and that version split into integers, and
 * compares other version strings against the integer form. The two-argument constructor parses the
 * version immediately. stripPrefix removes the e_ marker, parseVersion splits the result on dots,
 * and compareVersion walks both arrays part by part.
 */
package com.galdarix.uhome.control.local.model;

import java.util.Arrays;

/**
 * 系统升级固件信息
 *
 */
@Deprecated
public class OtaInfo {

    private String otaTargetVer;
    private String otaFilePath;
    private int[] softVersionArray;

    private static final String PREFIX = "e_";

    public OtaInfo() {
    }

    public OtaInfo(String otaTargetVer, String otaFilePath) {
        this.otaTargetVer = otaTargetVer;
        this.otaFilePath = otaFilePath;
        this.softVersionArray = parseVersion(otaTargetVer);
    }

    /**
     * Returns null for null or empty input. For example, "e_1.2.3" becomes "1.2.3", and "1.2.3" is
     * returned unchanged.
     */
    public static String stripPrefix(String otaTargetVer) {
        String ver = null;
        if (otaTargetVer != null && !"".equals(otaTargetVer)) {
            if (otaTargetVer.startsWith(PREFIX)) {
                ver = otaTargetVer.replace(PREFIX, "");
            } else {
                ver = otaTargetVer;
            }
        }
        return ver;
    }

    public String getOtaTargetVer() {
        return otaTargetVer;
    }

    public void setOtaTargetVer(String otaTarget) {
        this.otaTargetVer = otaTarget;
    }

    public String getOtaFilePath() {
        return otaFilePath;
    }

    public void setOtaFilePath(String otaFilePath) {
        this.otaFilePath = otaFilePath;
    }


    public void setSoftVersionArray(int[] softVersionArray) {
        this.softVersionArray = softVersionArray;
    }

    private int[] parseVersion(String otaTargetVer) {
        String ver = stripPrefix(otaTargetVer);
        int[] versionArray = null;
        if (ver == null) return versionArray;
        String[] strings = ver.split("\\.");
        versionArray = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            // Each dot-separated part must be a decimal integer. A part like "2a", or the empty
            // part in "1..2", makes Integer.valueOf throw NumberFormatException.
            versionArray[i] = Integer.valueOf(strings[i]).intValue();
        }
        return versionArray;
    }

    /**
     * compare the input target version with the current version
     *
     * @param otaTargetVer the version to compare
     * @return -2   : abnormal error <br/>
     * -1  : target version is lower than current version <br/>
     * 0   : equal to current version <br/>
     * 1   : target version is higher than current version <br/>
     */
    public int compareVersion(String otaTargetVer) {
        int[] target = parseVersion(otaTargetVer);
        // Returns -2 when the input is null or empty or when the part counts differ, such as "1.2"
        // against a stored 1.2.3. The stored array must already be set by the constructor or by
        // setSoftVersionArray.
        if (target == null || softVersionArray.length != target.length) return -2;
        // The first differing part decides the result: target 1.3.0 against stored 1.2.9 returns 1
        // at the second part without checking the third.
        for (int i = 0; i < softVersionArray.length; i++) {
            if (target[i] > softVersionArray[i])
                return 1;
            else if (target[i] < softVersionArray[i])
                return -1;
        }
        return 0;
    }

    public int[] getSoftVersionArray() {
        return softVersionArray;
    }

    @Override
    public String toString() {
        return "OtaInfo{" +
                "otaTargetVer='" + otaTargetVer + '\'' +
                ", otaFilePath='" + otaFilePath + '\'' +
                ", softVersionArray=" + Arrays.toString(softVersionArray) +
                '}';
    }
}
