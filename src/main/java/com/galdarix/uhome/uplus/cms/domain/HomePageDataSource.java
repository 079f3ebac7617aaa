package com.galdarix.uhome.uplus.cms.domain;

import com.galdarix.uhome.uplus.cms.data.net.HomePageInfoRequest;
import com.galdarix.uhome.uplus.cms.domain.model.AdvertDto;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSpData;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSwitch;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfo;

import io.reactivex.Observable;

import java.util.List;

public interface HomePageDataSource {

    Observable<HomePageInfo> getHomePageInfo(HomePageInfoRequest requestValue);

    Observable<List<AdvertDto>> getAdvert(String source);

    /**
     * Derives an item's creation time string from its recommend time string.
     */
    String itemCreateTime(String recomdTime);

    /**
     * Stores an item's creation time string under the key that itemCreateTime reads.
     */
    void saveItemCreateTime(String key, String time);

    /**
     * The server's daily sign-in switches.
     */
    Observable<DailySignSwitch> getSignSwitch();

    /**
     * Whether the user has signed in today, as the server reports it.
     */
    Observable<Boolean> getDailySignState();

    /**
     * The locally kept daily sign record of a user, or null when none is kept.
     */
    DailySignSpData getDailySignSpData(String userId);

    /**
     * Stores the user's daily sign record at once; the returned observable completes empty.
     */
    Observable<Void> putDailySignSpData(String userId, DailySignSpData signSpData);

    /**
     * Whether the current user's switch of this type is on.
     */
    Observable<Boolean> getSwitchStatus(String switchType);

}
