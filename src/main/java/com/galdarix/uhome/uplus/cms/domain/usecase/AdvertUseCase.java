/*
 * Fetches adverts for one of two placements by handing the enum's code string to the home-page
 * data source and returning its observable list unchanged, with no mapping, filtering or
 * scheduling added here.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.AdvertDto;

import io.reactivex.Observable;

import java.util.List;

public class AdvertUseCase extends RxUseCase<AdvertUseCase.AdvertType, List<AdvertDto>> {

    public enum AdvertType {
        /** 发现页服务页广告 */
        SERVICE("1000"),
        /** 发现页 - 发现广告 */
        DISCOVERY("1001");

        private String name;
        AdvertType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private HomePageDataSource dataSource;

    public AdvertUseCase(HomePageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<AdvertDto>> buildUseCaseObservable(AdvertType type) {
        // Reads the private field holding the code ("1000" or "1001") rather than the constant's
        // name, so the request carries the same value that toString returns.
        return dataSource.getAdvert(type.name);
    }
}
