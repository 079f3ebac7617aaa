/*
 * Reads the SVR_ENVIRONMENT meta-data string from the app's manifest and maps it to the ServerEnv
 * constant whose type string matches it exactly. If reading the meta-data fails or no constant
 * matches, a warning is logged and EV_UNKNOWN is returned.
 */
package com.galdarix.uhome.uplus.binding;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.util.Log;

public class Environment {

    public static ServerEnv getServerEnv(Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            // metaData is null when the application declares no meta-data at all; the resulting
            // exception is caught below and ends in EV_UNKNOWN.
            String svrEnv = applicationInfo.metaData.getString("SVR_ENVIRONMENT");

            for (ServerEnv serverEnv : ServerEnv.values()) {
                // The comparison is case-sensitive, and a null svrEnv matches no constant because
                // every type string is non-null.
                if (TextUtils.equals(svrEnv, serverEnv.getType())) {
                    return serverEnv;
                }
            }
        } catch (Exception e) {
            Log.logger().warn("get meta error, exception = {}", e);
        }

        // This line is reached both after a caught exception and when the loop finds no match.
        Log.logger().warn("get Environment error please check AndroidManifest has defined meta-data SVR_ENVIRONMENT");
        return ServerEnv.EV_UNKNOWN;
    }

    /**
     * Each constant's type must equal the manifest value character for character to be chosen.
     */
    public enum ServerEnv {
        EV_SC("SHENGCHAN"),
        EV_YS("YANSHOU"),
        EV_LT("LIANTIAO"),
        EV_YZ("YANZHENG"),
        EV_UNKNOWN("UNKNOWN");

        private String type;

        ServerEnv(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
