/*
 * Keeps one process-wide record of the SDK variant: a type code plus its name, version and release
 * date. init sets all four values and the getters read them back. The single instance comes from a
 * nested holder class, so it is created on the first getInstance call. isInt and isSmartDevice
 * each test the stored code against two of the four private type constants.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.BuildConfigUtil;

public class VersionManager {

    private String mSDKTypeName;

    private String mSDKTypeVersion;

    private String mSDKReleaseDate;

    /**
     * Stays 0 until init runs. No constant uses 0, so before init both isInt and isSmartDevice
     * return false.
     */
    private int mCurrentType;

    public static VersionManager getInstance() {
        return VersionManagerHolder.instance;
    }

    private VersionManager() {
    }

    public String getSDKTypeName() {
        return mSDKTypeName;
    }

    private void setSDKTypeName(String sdkTypeName) {
        this.mSDKTypeName = sdkTypeName;
    }

    public String getSDKVersion() {
        return mSDKTypeVersion;
    }

    private void setSDKVersion(String sdkVersion) {
        this.mSDKTypeVersion = sdkVersion;
    }

    public String getSDKReleaseDate() {
        return mSDKReleaseDate;
    }

    private void setSDKReleaseDate(String sdkDate) {
        this.mSDKReleaseDate = sdkDate;
    }

    public int getSDKType() {
        return mCurrentType;
    }

    private void setSDKType(int type) {
        this.mCurrentType = type;
    }

    /**
     * Each call overwrites all four values. Nothing here checks the type against the constants
     * below, so an unknown code is stored as given.
     */
    public void init(int type, String sdkTypeName, String sdkTypeVersion, String sdkTypeDate) {
        setSDKType(type);
        setSDKTypeName(sdkTypeName);
        setSDKVersion(sdkTypeVersion);
        setSDKReleaseDate(sdkTypeDate);
    }

    /**
     * True only for codes 3 and 4. For example, init(3, ...) gives true and init(2, ...) gives
     * false.
     */
    public boolean isInt() {
        return mCurrentType == SDK_TYPE_PHONE_GEA || mCurrentType == SDK_TYPE_SMART_DEVICE_GEA;
    }

    /**
     * True only for codes 2 and 4, so code 4 makes both this and isInt true.
     */
    public boolean isSmartDevice() {
        return mCurrentType == SDK_TYPE_SMART_DEVICE || mCurrentType == SDK_TYPE_SMART_DEVICE_GEA;
    }

    private final static int SDK_TYPE_PHONE = 1;
    private final static int SDK_TYPE_SMART_DEVICE = 2;
    private final static int SDK_TYPE_PHONE_GEA = 3;
    private final static int SDK_TYPE_SMART_DEVICE_GEA = 4;

    static {
        // Runs once, when the class is first initialized, which happens before the holder creates
        // the instance.
        uSDKLogger.i("Base version is %s_%s", BuildConfigUtil.baseVersion(), BuildConfigUtil.baseReleaseDate(),
                new Object[0]);
    }

    /**
     * The JVM initializes this nested class only on first access to instance, so exactly one
     * VersionManager is built without explicit locking.
     */
    static final class VersionManagerHolder {
        private static final VersionManager instance = new VersionManager();
    }
}
