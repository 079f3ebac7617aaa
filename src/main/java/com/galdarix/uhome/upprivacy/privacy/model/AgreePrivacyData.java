/*
 * Record of one consent, with no setters, so its time and version stay as constructed.
 */
package com.galdarix.uhome.upprivacy.privacy.model;

/**
 * 一次"用户同意隐私政策"的记录：同意时间和政策版本。按同意时间从早到晚排序。
 */
public class AgreePrivacyData implements Comparable<AgreePrivacyData> {
    private long agreeTime;

    private String privacyVersion;

    public AgreePrivacyData(long agreeTime, String privacyVersion) {
        this.agreeTime = agreeTime;
        this.privacyVersion = privacyVersion;
    }

    public long getAgreeTime() {
        return agreeTime;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    @Override
    public int compareTo(AgreePrivacyData other) {
        // Long.compare avoids the overflow that subtracting two timestamps could cause. The
        // version is ignored, so two records with the same time compare as equal.
        return Long.compare(agreeTime, other.agreeTime);
    }

    @Override
    public String toString() {
        return "AgreePrivacyData{" + "agreeTime=" + agreeTime + ", privacyVersion='" + privacyVersion + '\'' + '}';
    }
}
