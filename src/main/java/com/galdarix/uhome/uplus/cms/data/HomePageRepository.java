/*
 * Fetches and stores home-page data. Adverts go through a disk cache keyed by location. Page info,
 * sign switch and sign state come straight from the network. Small values such as item times and
 * per-user sign records are kept in the main preferences. Two server clients with different base
 * paths are used, and a user switch is looked up in the user module's switch list. Where a network
 * answer's data is absent, the advert and switch calls drop it and the sign-state call reads it as
 * false.
 */
package com.galdarix.uhome.uplus.cms.data;

import android.Manifest;
import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.cms.data.cache.HomePageCache;
import com.galdarix.uhome.uplus.cms.data.net.HomePageApi;
import com.galdarix.uhome.uplus.cms.data.net.HomePageInfoRequest;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.AdvertDto;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSpData;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSwitch;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfo;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.LoadUserSwitchListOfCurrentUser;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.File;
import java.util.List;

public class HomePageRepository implements HomePageDataSource {

    /**
     * Client for adverts and the daily-sign calls.
     */
    private HomePageApi homePageApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
            "https://api.example:7503/emuplus/secuag/", HomePageApi.class);

    /**
     * Separate client, used only for home-page info.
     */
    private HomePageApi homePageOmsApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
            "https://api.example:443/omsappapi/", HomePageApi.class);

    private HomePageCache homePageCache;

    /**
     * Prefix of the preference key under which each user's daily sign record is kept.
     */
    private static final String DAILY_SIGN_SP_KEY = "daily_sign_sp_data_";

    /**
     * The disk cache is capped at 2 MB and stores entries as JSON through Gson.
     */
    public HomePageRepository(Context context) {
        this.homePageCache = new RxCache.Builder()
                .setMaxMBPersistenceCache(2)
                .persistence(initCacheFile(context), new GsonSpeaker())
                .using(HomePageCache.class);
    }

    /**
     * Prefers the external cache directory only when both storage permissions are granted and that
     * directory is available, otherwise the internal cache directory. In either case a homepage
     * subdirectory is created if absent.
     */
    private File initCacheFile(Context context) {
        final String homepageFileName = File.separator + "homepage";
        final boolean permission =
                SystemPermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && SystemPermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File homepageFile;
        //先判断SD卡的目录否已就绪
        if (permission && context.getExternalCacheDir() != null) {
            homepageFile = new File(context.getExternalCacheDir(), homepageFileName);
        } else {
            homepageFile = new File(context.getCacheDir(), homepageFileName);
        }

        if (!homepageFile.exists()) {
            homepageFile.mkdirs();
        }
        return homepageFile;
    }

    @Override
    public Observable<List<AdvertDto>> getAdvert(String location) {
        // Each location gets its own cache entry through DynamicKey. An answer with null data
        // emits nothing, so the subscriber sees completion without a list.
        return homePageCache.getAdvert(homePageApi.getAdvert(location), new DynamicKey(location))
                .filter(advertResponse -> advertResponse.getData() != null)
                .map(advertResponse -> advertResponse.getData());
    }

    @Override
    public Observable<HomePageInfo> getHomePageInfo(HomePageInfoRequest requestValues) {
        // Not cached: every subscription goes to the server.
        return homePageOmsApi.getHomePageInfo(requestValues)
                .map(homePageInfoResponse -> homePageInfoResponse.getData());
    }

    @Override
    public String itemCreateTime(String key) {
        // Returns an empty string when no time has been saved under the key.
        return UpPreference.getInstance("MAIN").getString(key, "");
    }

    @Override
    public void saveItemCreateTime(String key, String time) {
        UpPreference.getInstance("MAIN").putString(key, time);
    }

    @Override
    public Observable<DailySignSwitch> getSignSwitch() {
        return homePageApi.getDailySignSwitch()
                .filter(response -> response.getData() != null)
                .map(response -> response.getData());
    }

    @Override
    public Observable<Boolean> getDailySignState() {
        // No state in the answer counts as not signed.
        return homePageApi.getDailySignState()
                .map(response -> response.getData() != null && response.getData().isSign());
    }

    @Override
    public DailySignSpData getDailySignSpData(String userId) {
        // Per-user key: for example, user 1001 reads daily_sign_sp_data_1001. A missing or empty
        // entry returns null instead of being parsed.
        String json = UpPreference.getInstance("MAIN").getString(DAILY_SIGN_SP_KEY + userId, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, DailySignSpData.class);
    }

    @Override
    public Observable<Void> putDailySignSpData(String userId, DailySignSpData signSpData) {
        // Written while the observable is built: callers do not subscribe to it.
        UpPreference.getInstance("MAIN").putString(DAILY_SIGN_SP_KEY + userId, new Gson().toJson(signSpData));
        return Observable.empty();
    }

    @Override
    public Observable<Boolean> getSwitchStatus(String switchType) {
        // Read from the current user's switch list; a failed load or an absent switch counts as off.
        return UserInjection.provideLoadUserSwitchListOfCurrentUser().executeUseCase()
                .map(response -> {
                    if (!response.isSuccess() || response.getSwitchList() == null) {
                        return false;
                    }
                    // The first switch whose name equals switchType decides the result. switchType
                    // must not be null, since equals is called on it.
                    for (LoadUserSwitchListOfCurrentUser.Switch userSwitch : response.getSwitchList()) {
                        if (switchType.equals(userSwitch.getName())) {
                            return userSwitch.isTurnedOn();
                        }
                    }
                    return false;
                });
    }

}
