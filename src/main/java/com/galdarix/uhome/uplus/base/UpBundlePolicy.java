/*
 * Maps bundle names to package prefixes and throws an Error when a caller's class name does not
 * start with the prefix of the bundle it asks for. The single instance is built lazily through a
 * nested holder class, and the map is filled once in the constructor.
 */
package com.galdarix.uhome.uplus.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 多包访问许可策略
 */
public class UpBundlePolicy {

    public static final boolean IS_VALIDATE_PERMISSION = true;

    public static final String BUNDLE_MAIN = "MAIN";

    public static final String BUNDLE_USER = "user";
    public static final String BUNDLE_DEVICE_INFO = "device.info";
    public static final String BUNDLE_DEVICE = "device";
    public static final String BUNDLE_COMMUNITY = "community";
    public static final String BUNDLE_FAMILY = "family";



    /**
     * The nested class is initialized only on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe without locks.
     */
    private static class SingletonHolder {
        static UpBundlePolicy instance = new UpBundlePolicy();
    }

    public static UpBundlePolicy getInstance() {
        return UpBundlePolicy.SingletonHolder.instance;
    }

    /**
     * device and device.info share one prefix, so classes under that package pass the check for
     * either bundle.
     */
    private Map<String, String> bundlePackageMap= new HashMap<>();

    private UpBundlePolicy() {
        bundlePackageMap.put(BUNDLE_MAIN, "com.galdarix.uhome.uplus");
        bundlePackageMap.put(BUNDLE_USER, "com.galdarix.uhome.uplus.user.data");
        bundlePackageMap.put(BUNDLE_DEVICE_INFO, "com.galdarix.uhome.uplus.device");
        bundlePackageMap.put(BUNDLE_DEVICE, "com.galdarix.uhome.uplus.device");
        bundlePackageMap.put(BUNDLE_COMMUNITY, "com.galdarix.uhome.uplus.community");
        bundlePackageMap.put(BUNDLE_FAMILY, "com.galdarix.uhome.uplus.family");
    }

    /**
     * Checks the fully qualified class name, package included.
     */
    public <T> void validateAccessPermission(String bundleName, Class<T> callerClass) {

        validateAccessPermission(bundleName,callerClass.getName());
    }

    /**
     * 验证包间访问许可
     *
     * @param bundleName 被访问的包名
     * @param className 访问者类名
     */
    public void validateAccessPermission(String bundleName, String className) {

        String callerBundlePackage = bundlePackageMap.get(bundleName);
        // A prefix test, so "MAIN" admits every class under com.galdarix.uhome.uplus, including the
        // other bundles' packages. An unknown bundle name has no entry and always fails.
        if (null != callerBundlePackage && className.startsWith(callerBundlePackage)) {
            return; //通过
        }
        // Throws Error rather than an Exception, so catch (Exception) blocks in callers do not
        // catch a denied access.
        throw new Error("NO ACCESS PERMISSION TO BUNDLE : \"" + bundleName + "\"");
    }
}
