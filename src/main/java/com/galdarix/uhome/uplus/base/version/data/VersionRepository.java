/*
 * Supplies app version data for the version use cases. checkVersion builds a request from the
 * app's manifest meta-data and installed version name, posts it through a Retrofit API created by
 * UpCloud, and stores the returned version string in the "MAIN" preference store.
 * getNewestVersionCode reads that stored string back. initialize must run once before getInstance,
 * and the single instance keeps only a weak reference to the application context.
 */
package com.galdarix.uhome.uplus.base.version.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.version.data.net.VersionRequest;
import com.galdarix.uhome.uplus.base.version.data.net.VersionServerApi;
import com.galdarix.uhome.uplus.base.version.domain.VersionDataSource;
import com.galdarix.uhome.uplus.base.version.domain.model.Version;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;

/**
 * 数据仓库实现类
 */

public class VersionRepository implements VersionDataSource {

    /**
     * Manifest meta-data key whose string value is sent as the app id in the version request.
     */
    public static final String KEY_APP_ID = "APP_ID";

    /**
     * Manifest meta-data key for the channel, read as a string first and as an int when the string
     * is absent.
     */
    public static final String KEY_APP_CHANNEL = "U_ANALYTICS_CHANNEL";

    /**
     * Volatile so the double-checked locking in initialize never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile VersionRepository instance;

    /**
     * ApplicationContext的弱引用
     */
    private WeakReference<Context> contextWeakReference;

    private VersionServerApi appServerApi;

    /**
     * Takes the application context rather than the caller's context, so an Activity passed in is
     * not kept.
     */
    private VersionRepository(@NonNull Context context) {
        this.contextWeakReference = new WeakReference<>(context.getApplicationContext());
        UpCloud upCloud = UpCloud.getInstance();
        appServerApi = upCloud.createRetrofitApi(UplusAppServer.class, "https://appserver.example:7503/emuplus/", VersionServerApi.class);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static VersionRepository initialize(@NonNull Context context) {
        if (instance == null) {
            synchronized (VersionRepository.class) {
                if (instance == null) {
                    instance = new VersionRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Throws IllegalStateException until initialize has been called at least once.
     */
    public static VersionDataSource getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ERROR! Not initialized !");
        }
        return instance;
    }

    private Context getContext() {
        return contextWeakReference.get();
    }

    @Override
    public Observable<String> getNewestVersionCode() {
        // Yields "" when no check has completed yet or the last check failed, because
        // checkVersion's error path writes "".
        String version = UpPreference.getInstance("MAIN").getString("version", "");
        return Observable.just(version);
    }

    @Override
    public Observable<Version> checkVersion() {
        // Starting from just(1) moves request building into the stream, so a NameNotFoundException
        // from genVersionRequest reaches subscribers as onError instead of escaping this call;
        // each emitted version string is then saved under "version", and any error clears it to
        // "".
        return Observable.just(1)
                .map(integer -> genVersionRequest())
                .flatMap(versionRequest -> this.appServerApi.checkVersion(versionRequest))
                .map(versionResponse -> {
                    Log.logger().error("checkVersion", "" + versionResponse);
                    // A response with no data becomes an empty Version, since RxJava 2 does not
                    // allow null emissions.
                    return versionResponse.getVersion() == null ? new Version() : versionResponse.getVersion();
                }).doOnNext(version ->
                        UpPreference.getInstance("MAIN").putString("version", version.getVersion()))
                .doOnError(throwable ->
                        UpPreference.getInstance("MAIN").putString("version", ""));
    }

    /**
     * Reads the app id and channel from the application's meta-data and the installed versionName,
     * and throws NameNotFoundException if the package lookup fails.
     */
    @NonNull
    private VersionRequest genVersionRequest() throws PackageManager.NameNotFoundException {
        VersionRequest versionRequest;
        PackageManager packageManager = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        String yunzhiId = appInfo.metaData.getString(KEY_APP_ID);
        String channel = appInfo.metaData.getString(KEY_APP_CHANNEL);
        // A channel written as a number in the manifest is stored as an int, so getString returns
        // null; getInt then gives that number, or 0 when the key is missing, which becomes "0".
        if (channel == null) {
            channel = String.valueOf(appInfo.metaData.getInt(KEY_APP_CHANNEL));
        }
        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        String version = packageInfo.versionName;
        versionRequest = new VersionRequest(yunzhiId, version, channel);
        return versionRequest;
    }


}
