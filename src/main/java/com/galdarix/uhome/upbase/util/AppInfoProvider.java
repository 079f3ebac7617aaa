/*
 * Declares the app information contract and a default implementation that reads package data
 * through the Android PackageManager and configuration from UpConfigManager's global values.
 * Package info and application info are held in soft references, so the system may reclaim them
 * and they are fetched again on demand. Version code, version name, meta-data, app id and app key
 * are kept in plain fields after the first usable read. The meta-data bundle backs the channel,
 * server environment and zone lookups. The app id and key are read from UpConfig and passed, with
 * the configured AES IV, to RustSecurity for decryption before being cached.
 */
package com.galdarix.uhome.upbase.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;
import com.galdarix.uhome.uplus.rust.security.RustSecurity;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * APP 应用信息提供者<br>
 */
public interface AppInfoProvider {

    /**
     * 获取当前包信息
     */
    PackageInfo getPackageInfo();

    /**
     * 版本号，对应build.gradle中的versionCode<br>
     */
    int getVersionCode();

    /**
     * 版本号，对应build.gradle中的versionCode<br>
     */
    long getLongVersionCode();

    /**
     * 版本名称，对应build.gradle中的versionName<br>
     */
    String getVersionName();

    /**
     * 获取APP的MetaData信息
     * android:name="KEY" android:value="VALUE"
     */
    Bundle getAppMetaData();

    /**
     * 获取APP的MetaData信息
     */
    String getMetaDataByKey(String key, String defaultValue);

    /**
     * 获取APP的JarConfig信息
     */
    String getUpConfigDataByKey(String key, String defaultValue);

    /**
     * 获取APP的JarConfig信息
     */
    JSONObject getUpConfigDataByKey(String key);


    /**
     * 获取PlatformAppIDAndroid
     */
    String getAppId();

    /**
     * 获取PlatformAppKey
     */
    String getAppKey();

    /**
     * 获取APP中的U_ANALYTICS_CHANNEL
     */
    String getAppChannel();

    /**
     * 获取APP中的环境变量
     */
    ServerEnv getServerEnv();

    /**
     * 获取区域方案标识
     */
    String getPackageTypeOnZone();

    /**
     * AppInfo默认实现
     */
    class DefaultProvider implements AppInfoProvider {

        private static final String TAG = "DefaultProvider";

        /**
         * AppId
         */
        public static final String APP_ID = "PlatformAppIDAndroid";

        /**
         * AppKey
         */
        public static final String APP_KEY = "PlatformAppKey";

        /**
         * 区域属性
         */
        public static final String ZONE_PACKAGE_TYPE = "ZONE_APPLICATION_PACKAGE_PURPOSE";

        /**
         * 渠道
         */
        public static final String APP_CHANNEL = "U_ANALYTICS_CHANNEL";

        /**
         * 环境信息
         */
        public static final String SERVER_ENV = "SVR_ENVIRONMENT";

        /**
         * 空字符串
         */
        public static final String EMPTY_STRING = "";

        /**
         * Soft references let the system reclaim these objects under memory pressure; callers must
         * re-read through get() and be ready for null.
         */
        private SoftReference<PackageInfo> mPackageInfoRef = new SoftReference<>(null);
        private SoftReference<ApplicationInfo> mAppInfoRef = new SoftReference<>(null);
        /**
         * Boxed types so that null means not loaded yet; a primitive 0 could not tell a missing
         * value from a real one.
         */
        private Integer versionCode;
        private Long longVersionCode;
        private String versionName;
        private Bundle metaData;

        /**
         * Hold the decrypted values; an empty result is not treated as cached, so decryption runs
         * again on the next call.
         */
        private String cacheAppId;
        private String cacheAppKey;

        @Override
        public PackageInfo getPackageInfo() {
            try {
                // Queries PackageManager only when the soft reference is empty or has been
                // cleared; flags 0 requests no extra sections.
                if (mPackageInfoRef.get() == null) {
                    PackageManager pm = AppContext.getContext().getPackageManager();
                    if (pm != null) {
                        PackageInfo packageInfo = pm.getPackageInfo(AppContext.getContext().getPackageName(), 0);
                        mPackageInfoRef = new SoftReference<>(packageInfo);
                    }
                }
            } catch (Exception e) {
                // Failures are only logged, so the method returns null when the lookup fails.
                Log.w(TAG, e.getMessage(), e);
            }
            return mPackageInfoRef.get();
        }

        @Override
        public int getVersionCode() {
            if (versionCode != null) {
                return versionCode;
            }

            PackageInfo pi = getPackageInfo();
            if (pi != null) {
                versionCode = pi.versionCode;
            }
            // When package info is unavailable, 0 is returned without being cached, so a later
            // call tries again.
            return pi == null ? 0 : pi.versionCode;
        }

        @Override
        public long getLongVersionCode() {
            if (longVersionCode != null) {
                return longVersionCode;
            }

            PackageInfo pi = getPackageInfo();
            if (pi != null) {
                longVersionCode = pi.getLongVersionCode();
            }
            return pi == null ? 0 : pi.getLongVersionCode();
        }

        @Override
        public String getVersionName() {
            // A blank version name is never treated as cached, so it is re-read from package info
            // on every call.
            if (UpBaseHelper.isNotBlank(versionName)) {
                return versionName;
            }

            PackageInfo pi = getPackageInfo();
            if (pi != null) {
                versionName = pi.versionName;
            }
            return pi == null ? null : pi.versionName;
        }

        @Override
        public Bundle getAppMetaData() {
            // Only a non-null bundle is cached; an app with no meta-data in its manifest queries
            // PackageManager on each call.
            if (metaData != null) {
                return metaData;
            }
            try {
                PackageManager pm = AppContext.getContext().getPackageManager();
                if (mAppInfoRef.get() == null) {
                    // GET_META_DATA is required, otherwise ApplicationInfo.metaData is left null.
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
                    mAppInfoRef = new SoftReference<>(applicationInfo);
                }
                metaData = mAppInfoRef.get().metaData;
                return metaData;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        public String getMetaDataByKey(String key, String defaultValue) {
            // A blank key returns the default without touching PackageManager.
            if (UpBaseHelper.isNotBlank(key)) {
                Bundle appMetaData = getAppMetaData();
                if (appMetaData != null) {
                    // Bundle.getString returns the default for a missing key and also for a
                    // non-String value, so numeric meta-data yields the default here.
                    return appMetaData.getString(key, defaultValue);
                }
            }
            return defaultValue;
        }

        @Override
        public String getUpConfigDataByKey(String key, String defaultValue) {
            Object value = UpConfigManager.getInstance().optGlobalValue(key);
            if (value == null) {
                return defaultValue;
            }
            // Only String values are accepted; a number stored under the key, such as 3, is not
            // converted and the default is returned.
            if (value instanceof String) {
                return String.valueOf(value);
            } else {
                Log.w(TAG, "getUpConfigDataByKey key = " + key + " value is not String!");
                return defaultValue;
            }
        }

        @Override
        public JSONObject getUpConfigDataByKey(String key) {
            Object value = UpConfigManager.getInstance().optGlobalValue(key);
            if (value != null) {
                if (value instanceof JSONObject) {
                    return (JSONObject) value;
                } else {
                    Log.w(TAG, "getUpConfigDataByKey key = " + key + " value is not JSONObject!");
                }
            }
            Log.w(TAG, "getUpConfigDataByKey key = " + key + " value is null!");
            return null;
        }


        /**
         * 获取AppId
         */
        @Override
        public String getAppId() {
            if (TextUtils.isEmpty(cacheAppId)) {
                // The app id comes from a single global string, while the app key below comes from
                // the per-environment JSON object.
                String appId = this.getUpConfigDataByKey(APP_ID, EMPTY_STRING);
                // A null config value is replaced with an empty string before it is passed to
                // decryption with the configured IV.
                String decrypted = RustSecurity.INSTANCE.aesDecrypt(UpConfigUtil.getAesIV(), appId != null ? appId : EMPTY_STRING);
                cacheAppId = decrypted;
                return decrypted;
            }
            return cacheAppId;
        }

        /**
         * 获取AppKey
         */
        @Override
        public String getAppKey() {
            if (TextUtils.isEmpty(cacheAppKey)) {
                // Picks the entry for the current server environment from the JSON object stored
                // under PlatformAppKey.
                String appKey = UpConfigUtil.getEnvValueFromUpConfig(APP_KEY, EMPTY_STRING);
                String decrypted = RustSecurity.INSTANCE.aesDecrypt(UpConfigUtil.getAesIV(), appKey != null ? appKey : EMPTY_STRING);
                cacheAppKey = decrypted;
                return decrypted;
            }
            return cacheAppKey;
        }

        /**
         * 获取AppChannel
         *
         * @return 渠道
         */
        @Override
        public String getAppChannel() {
            Bundle meta = getAppMetaData();
            if (meta == null) {
                return EMPTY_STRING;
            }

            String channel = meta.getString(APP_CHANNEL);
            if (channel == null) {
                // Numeric manifest values are stored as integers, so getString returns null; for
                // example, 1001 is read with getInt and becomes "1001". A missing key gives 0 and
                // therefore "0".
                int channelInt = meta.getInt(APP_CHANNEL);
                channel = Integer.toString(channelInt);
            }

            return channel;
        }

        /**
         * 获取AppServerEnv
         *
         * @return 当前APP的环境变量
         */
        @Override
        public ServerEnv getServerEnv() {
            // Passes null to ServerEnv.fromType when the key is missing or its value is not a
            // string.
            String svre = getMetaDataByKey(SERVER_ENV, null);
            return ServerEnv.fromType(svre);
        }

        @Override
        public String getPackageTypeOnZone() {
            return getMetaDataByKey(ZONE_PACKAGE_TYPE, EMPTY_STRING);
        }
    }
}
