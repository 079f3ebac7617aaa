/*
 * Reads the SVR_ENVIRONMENT meta-data value from the app's manifest and maps it to a ServerEnv.
 * Any failure, or a value that matches no entry, is logged and yields EV_UNKNOWN.
 */
package com.galdarix.uhome.uplus.updiscoverdevice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.updiscoverdevice.util.Log;

public class Environment {

    /**
     * Each entry's type string must equal the manifest value exactly, including case, for that
     * entry to be chosen.
     */
    public enum ServerEnv {
        EV_SC("SHENGCHAN"),
        EV_YS("YANSHOU"),
        EV_LT("LIANTIAO"),
        EV_YZ("YANZHENG"),
        EV_UNKNOWN("UNKNOWN");

        ServerEnv(String type){
            this.type = type;
        }

        private String type;

        public String getType() {
            return type;
        }
    }

    static public ServerEnv getServerEnv(Context context){

        String envirionment = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // metaData is null when the manifest declares no meta-data. The resulting exception is
            // caught below, and the method falls through to EV_UNKNOWN.
            envirionment = bundle.getString("SVR_ENVIRONMENT");
            for (ServerEnv svr : ServerEnv.values()) {
                // TextUtils.equals is null-safe, so a missing key gives null, matches no entry,
                // and ends in EV_UNKNOWN.
                if (TextUtils.equals(envirionment, svr.getType())) {
                    return svr;
                }
            }
        } catch (Exception e) {
            Log.INSTANCE.logger().warn("get meta error, exception = {}", e);
        }
        // Reached both after an exception and when no entry matched.
        Log.INSTANCE.logger().warn("get Environment error please check AndroidManifest has defined meta-data SVR_ENVIRONMENT");
        return ServerEnv.EV_UNKNOWN;
    }
}
