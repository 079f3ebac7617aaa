/*
 * Holds the crash monitor's on/off switches as twelve booleans whose defaults are set at
 * declaration. Parceling writes them all as one boolean array, and the Parcel constructor reads
 * them back by index. The field order in writeToParcel and in the constructor must therefore match
 * exactly. CREATOR is the entry point Android uses to rebuild the object on the receiving side.
 */
package com.galdarix.uhome.crash.monitor.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the crash monitor collects and reports: the xCrash dump options, the extra blocks appended
 * to a crash log and whether crashes are uploaded at all. Parcelable, so the host process can hand
 * it to the monitor's other processes.
 */
public class InitConfig implements Parcelable {
    /**
     * Defaults: crash and user-info reporting, both logcat captures, both OOM options and both
     * custom blocks are on. The Java network dump and the three native dump options are off.
     */
    private boolean reportCrash = true;
    private boolean reportUserInfo = true;
    private boolean javaDumpNetworkInfo = false;
    private boolean nativeDumpNetwork = false;
    private boolean nativeDumpAllThreads = false;
    private boolean nativeDumpMap = false;
    private boolean javaLogcat = true;
    private boolean nativeLogcat = true;
    private boolean oomAllThreadStack = true;
    private boolean oomLogcat = true;
    private boolean customDeviceInfo = true;
    private boolean customTopTaskInfo = true;

    /**
     * A fresh config keeps the declared defaults, and callers change single switches through the
     * setters.
     */
    public InitConfig() {
    }

    protected InitConfig(Parcel in) {
        // The array length has to equal the length written, twelve, because readBooleanArray fails
        // when the lengths differ. Adding a switch means growing both arrays and both index lists.
        boolean[] values = new boolean[12];
        in.readBooleanArray(values);
        // Index 0 is reportCrash, matching the first entry written in writeToParcel, and each
        // following index maps to the next written value.
        reportCrash = values[0];
        reportUserInfo = values[1];
        javaDumpNetworkInfo = values[2];
        nativeDumpNetwork = values[3];
        nativeDumpAllThreads = values[4];
        nativeDumpMap = values[5];
        javaLogcat = values[6];
        nativeLogcat = values[7];
        oomAllThreadStack = values[8];
        oomLogcat = values[9];
        customDeviceInfo = values[10];
        customTopTaskInfo = values[11];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout, from reportCrash at index 0 through
        // customTopTaskInfo at index 11, and the Parcel constructor mirrors it.
        dest.writeBooleanArray(new boolean[]{reportCrash, reportUserInfo, javaDumpNetworkInfo,
                nativeDumpNetwork, nativeDumpAllThreads, nativeDumpMap, javaLogcat, nativeLogcat,
                oomAllThreadStack, oomLogcat, customDeviceInfo, customTopTaskInfo});
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    public static final Creator<InitConfig> CREATOR = new Creator<InitConfig>() {
        @Override
        public InitConfig createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which restores all twelve switches in the
            // order they were written.
            return new InitConfig(in);
        }

        @Override
        public InitConfig[] newArray(int size) {
            // The array's slots start out null.
            return new InitConfig[size];
        }
    };

    /**
     * The getters use the get prefix rather than is, even for these booleans.
     */
    public boolean getReportCrash() {
        return reportCrash;
    }

    public void setReportCrash(boolean reportCrash) {
        this.reportCrash = reportCrash;
    }

    public boolean getReportUserInfo() {
        return reportUserInfo;
    }

    public void setReportUserInfo(boolean reportUserInfo) {
        this.reportUserInfo = reportUserInfo;
    }

    public boolean getJavaDumpNetworkInfo() {
        return javaDumpNetworkInfo;
    }

    public void setJavaDumpNetworkInfo(boolean javaDumpNetworkInfo) {
        this.javaDumpNetworkInfo = javaDumpNetworkInfo;
    }

    public boolean getNativeDumpNetwork() {
        return nativeDumpNetwork;
    }

    public void setNativeDumpNetwork(boolean nativeDumpNetwork) {
        this.nativeDumpNetwork = nativeDumpNetwork;
    }

    public boolean getNativeDumpAllThreads() {
        return nativeDumpAllThreads;
    }

    public void setNativeDumpAllThreads(boolean nativeDumpAllThreads) {
        this.nativeDumpAllThreads = nativeDumpAllThreads;
    }

    public boolean getNativeDumpMap() {
        return nativeDumpMap;
    }

    public void setNativeDumpMap(boolean nativeDumpMap) {
        this.nativeDumpMap = nativeDumpMap;
    }

    public boolean getJavaLogcat() {
        return javaLogcat;
    }

    public void setJavaLogcat(boolean javaLogcat) {
        this.javaLogcat = javaLogcat;
    }

    public boolean getNativeLogcat() {
        return nativeLogcat;
    }

    public void setNativeLogcat(boolean nativeLogcat) {
        this.nativeLogcat = nativeLogcat;
    }

    public boolean getOomAllThreadStack() {
        return oomAllThreadStack;
    }

    public void setOomAllThreadStack(boolean oomAllThreadStack) {
        this.oomAllThreadStack = oomAllThreadStack;
    }

    public boolean getOomLogcat() {
        return oomLogcat;
    }

    public void setOomLogcat(boolean oomLogcat) {
        this.oomLogcat = oomLogcat;
    }

    public boolean getCustomDeviceInfo() {
        return customDeviceInfo;
    }

    public void setCustomDeviceInfo(boolean customDeviceInfo) {
        this.customDeviceInfo = customDeviceInfo;
    }

    public boolean getCustomTopTaskInfo() {
        return customTopTaskInfo;
    }

    public void setCustomTopTaskInfo(boolean customTopTaskInfo) {
        this.customTopTaskInfo = customTopTaskInfo;
    }
}
