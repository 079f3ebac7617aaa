/*
 * Loads the discovery page's data. A recommended commodity for a user comes straight from one
 * server. The discovery list comes from another server through a 2 MB disk cache kept under a
 * market subdirectory. Server answers that report failure or lack the list become errors instead
 * of values.
 */
package com.galdarix.uhome.uplus.cms.data;

import android.Manifest;
import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.cms.data.cache.DiscoveryCache;
import com.galdarix.uhome.uplus.cms.data.net.CommoditiesRequest;
import com.galdarix.uhome.uplus.cms.data.net.DiscoveryApi;
import com.galdarix.uhome.uplus.cms.data.net.MarketApi;
import com.galdarix.uhome.uplus.cms.domain.MarketDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.DiscoveryListItem;
import com.galdarix.uhome.uplus.cms.domain.model.RecommendCommodity;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;

import io.reactivex.Observable;
import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.File;
import java.util.List;

/**
 * 发现界面
 */
public class MarketRepository implements MarketDataSource {

    /**
     * Client for the commodity recommendation. The discovery list uses a second client with
     * another base path.
     */
    private MarketApi marketApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
            "https://api.example:7503/emuplus/integral/", MarketApi.class);

    private DiscoveryApi discoveryApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
            "https://api.example:7503/emuplus/secuag/", DiscoveryApi.class);

    private DiscoveryCache discoveryCache;

    public MarketRepository(Context context) {
        this.discoveryCache = new RxCache.Builder()
                .setMaxMBPersistenceCache(2)
                .persistence(initCacheFile(context), new GsonSpeaker())
                .using(DiscoveryCache.class);
    }

    /**
     * Uses the external cache directory only when both storage permissions are granted and it is
     * available, else the internal one. The market subdirectory is created if missing.
     */
    private File initCacheFile(Context context) {
        final String marketFileName = File.separator + "market";
        final boolean permission =
                SystemPermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && SystemPermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File marketFile;
        //先判断SD卡的目录否已就绪
        if (permission && context.getExternalCacheDir() != null) {
            marketFile = new File(context.getExternalCacheDir(), marketFileName);
        } else {
            marketFile = new File(context.getCacheDir(), marketFileName);
        }

        if (!marketFile.exists()) {
            marketFile.mkdirs();
        }
        return marketFile;
    }

    @Override
    public Observable<RecommendCommodity> getHaiBeiRecommend(String userId) {
        // An unsuccessful answer becomes an onError carrying the server's retInfo text, and a
        // successful one emits its data.
        return marketApi.getCommodities(new CommoditiesRequest(userId))
                .map(commoditiesResponse -> {
                    if (commoditiesResponse.isSuccess()) {
                        return commoditiesResponse.getData();
                    } else {
                        throw new Exception(commoditiesResponse.getRetInfo());
                    }
                });
    }

    @Override
    public Observable<List<DiscoveryListItem>> getDiscoveryList() {
        // The list check sits inside the observable handed to the cache, so an answer without a
        // list reaches the cache as an error rather than as a value. The outer map then unwraps
        // the list from the response.
        return discoveryCache.getDiscoveryList(discoveryApi.getDiscoveryList()
                .map(response -> {
                    if (response.getDiscoveryList() == null) {
                        throw new Exception("discovery list missing");
                    }
                    return response;
                }))
                .map(discoveryListResponse -> discoveryListResponse.getDiscoveryList());
    }
}
