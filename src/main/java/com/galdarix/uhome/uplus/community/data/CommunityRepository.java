/*
 * Supplies community guide-icon data from a remote server to callers of CommunityDataSource. One
 * shared instance holds an API client that UpCloud builds once, in the private constructor.
 * getCommunityGuideIconData sends the request on the IO scheduler and emits only the payload of a
 * successful response.
 */
package com.galdarix.uhome.uplus.community.data;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.community.bean.CommunityGuideIconData;
import com.galdarix.uhome.uplus.community.domain.CommunityDataSource;
import com.galdarix.uhome.uplus.community.http.CommunityIMServerApi;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class CommunityRepository implements CommunityDataSource {

    private static CommunityRepository INSTANCE = null;
    private final CommunityIMServerApi communityApi ;

    /**
     * Creates the single instance on the first call; every later call returns that same object and
     * its API client.
     */
    public static synchronized CommunityRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (CommunityRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CommunityRepository();
                }
            }
        }
        return INSTANCE;
    }

    private CommunityRepository() {
        communityApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, "https://im-server.example/api/", CommunityIMServerApi.class);
    }

    @Override
    public Observable<CommunityGuideIconData> getCommunityGuideIconData() {
        // A response that fails isSuccess is filtered out, so the Observable then completes with
        // no item instead of signalling an error.
        return communityApi.getCommunityGuideIcon()
                .subscribeOn(Schedulers.io())
                .filter(response -> response.isSuccess())
                .map(response -> response.getData());
    }

}
