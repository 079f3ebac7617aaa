/*
 * Marks the guide as shown for the installed app version by storing a true flag in the main
 * preferences. The flag is tied to the version code, so a new version code yields a new key with
 * no flag set.
 */
package com.galdarix.uhome.uplus.cms.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.cms.data.server.AppServerApi;
import com.galdarix.uhome.uplus.cms.domain.GuideDataSource;

import io.reactivex.Observable;

public class GuideRepository implements GuideDataSource {
    private final AppServerApi appServerApi;
    private Context ctx;

    public GuideRepository(Context ctx) {
        this.ctx = ctx;
        this.appServerApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, "https://api.example:443/", AppServerApi.class);
    }

    @Override
    public Observable<Void> showGuide() {
        // Stays 0 when the package manager is missing or the lookup fails, so the flag then lands
        // under 0_guide_loaded.
        int versionCode = 0;
        PackageManager packageManager = ctx.getPackageManager();

        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // For version code 42 the key is 42_guide_loaded.
        String key = String.valueOf(versionCode) + "_guide_loaded";
        // The flag is written when showGuide is called, not on subscription, and the returned
        // observable completes at once without items.
        UpPreference.getInstance("MAIN").putBoolean(key, true);
        return Observable.empty();
    }
}
