package com.galdarix.uhome.uplus.familychat.data.source;

import io.reactivex.Observable;

/**
 * The home page's service switches. The app server's switch list comes through
 * business.service.ServiceManager, which is not in the build yet: until it is, every switch reads
 * off, as the family chat treats a failed lookup.
 */
public class HomePageRepository implements HomePageDataSource {

    @Override
    public Observable<Boolean> getSwitchStatus(String switchType) {
        return Observable.just(false);
    }
}
