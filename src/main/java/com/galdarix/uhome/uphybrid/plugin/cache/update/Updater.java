/*
 * Fetches the server's resource package list for this app and keeps the last good one, both in
 * memory and saved through Utils under a preference key. setContext must come before initialize,
 * which reads the app id and version and sets the default server address. update then posts these
 * on an IO thread and gives the outcome to the listener on the main thread. getResourcePackageList
 * returns the in-memory list, falling back to the saved one on first use, and Upgrader reads it to
 * find newer versions.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.update;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.cache.CachePluginComponent;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.cache.util.ResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Utils;
import com.galdarix.uhome.uphybrid.util.LOG;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Describes the update and updated resource package info.
 */

public class Updater extends CachePluginComponent {

    /**
     * Key under which the latest successful list is saved, and from which it is reloaded while the
     * in-memory list is still null.
     */
    private static final String PREF_KEY_ALL_RESOURCE_PACKAGE_LIST = "allResourcePackageList";

    private Context context;

    private String serverAddress;

    private String appId;

    private String appVersion;

    /**
     * Shared by processResponse, which replaces it, and getResourcePackageList, which fills it
     * lazily; null means not yet loaded.
     */
    private List<ResourcePackage> resourcePackageList;

    /**
     * Built once by createSaasServerApi, and serverAddress is read only at that moment, so
     * setServerAddress must be called before the first update to take effect.
     */
    private SaasServerApi saasServerApi;

    public void setContext(Context context) {
        Utils.checkNotNull(context);
        this.context = context;
    }

    @Override
    public void initialize() {
        serverAddress = SaasServerApi.BASE_URL;
        appId = Utils.getAppId(context);
        appVersion = Utils.getAppVersion(context);
        LOG.logger().info("Updater.initialize() DONE !");
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Retrofit needs the base URL to end with '/', otherwise build() throws
     * IllegalArgumentException; validateEagerly checks the interface's annotations at create time
     * rather than on the first call.
     */
    private SaasServerApi createSaasServerApi() {
        LOG.logger().info("Updater.createSaasServerApi()");

        if (saasServerApi != null) {
            return saasServerApi;
        }

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(serverAddress)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .validateEagerly(true)
                .build();

        return saasServerApi = retrofit.create(SaasServerApi.class);
    }

    public void update(final ResultListener<List<ResourcePackage>> resultListener) {

        LOG.logger().info("Updater.update() called with: resultListener = [{}]", resultListener);

        Utils.checkNotNull(resultListener,"ERROR! Null resultListener");

        // subscribeOn moves the request onto the IO scheduler, and observeOn brings both callbacks
        // back to the Android main thread.
        createSaasServerApi()
                .getResource(new GetResourceRequest(appId, appVersion))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<GetResourceResponse>() {
                            @Override
                            public void accept(@NonNull GetResourceResponse getResourceResponse) throws Exception {
                                processResponse(getResourceResponse, resultListener);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Network and parse errors end here with an empty list; the
                                // message passed on is null for a throwable that has none.
                                resultListener.onResult(false, Collections.<ResourcePackage>emptyList(), throwable.getMessage());
                            }
                        }
                );
    }

    /**
     * Maps the return code. "00000" is success with the new list, which replaces the stored one
     * and is saved. "00001" is success with an empty list and leaves the stored list unchanged.
     * Any other code, including null, is a failure, with retCode and retInfo in the message.
     */
    private void processResponse(GetResourceResponse response, final ResultListener<List<ResourcePackage>> resultListener) {

        if ("00000".equals(response.getRetCode())) {
            String message = String.format("Found resource package list with version: %s", response.getResourceVersion());
            LOG.logger().info(message);
            // The field is set before saving because saveResourcePackageList writes the field, not
            // a parameter.
            resourcePackageList = response.toResourcePackageList();
            saveResourcePackageList();
            resultListener.onResult(true, resourcePackageList, message);
        } else if ("00001".equals(response.getRetCode())) {
            String message = "No resource package was found about this app !";
            LOG.logger().info(message);
            resultListener.onResult(true, Collections.<ResourcePackage>emptyList(), message);
        } else {
            String message = String.format("ERROR ! retCode = %s retInfo = %s", response.getRetCode(), response.getRetInfo());
            LOG.logger().error(message);
            resultListener.onResult(false, Collections.<ResourcePackage>emptyList(), message);
        }
    }

    /**
     * Returns whatever the last successful update stored; before any update in this instance, it
     * loads the list saved earlier under the preference key.
     */
    public List<ResourcePackage> getResourcePackageList() {
        if (resourcePackageList == null) {
            LOG.logger().info("Updater.getResourcePackageList(): loading ...");
            resourcePackageList = Utils.loadResourcePackageListFromPreference(context, PREF_KEY_ALL_RESOURCE_PACKAGE_LIST);
        }
        return resourcePackageList;
    }

    private void saveResourcePackageList() {
        LOG.logger().info("Updater.saveResourcePackageList()");
        Utils.saveResourcePackageListIntoPreference(context, PREF_KEY_ALL_RESOURCE_PACKAGE_LIST, resourcePackageList);
    }

}
