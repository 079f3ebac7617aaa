/*
 * Use case that reads an on/off status from the data source for one of a fixed set of switches. It
 * passes each switch's string key, not its enum constant name.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;

import io.reactivex.Observable;

public class SwitchUseCase extends RxUseCase<SwitchUseCase.SwitchType, Boolean> {

    private HomePageDataSource dataSource;

    public SwitchUseCase(HomePageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(SwitchType requestValues) {
        // toString() yields the key, so WEATHER is sent as "weather" and XIAONA as "cortana_tip".
        return dataSource.getSwitchStatus(requestValues.toString());
    }


    /**
     * Adding a switch needs both a constant and the key the data source expects.
     */
    public enum SwitchType {
        WEATHER("weather"),
        XIAONA("cortana_tip"),
        CUSTOMER_SERVICE("customerSupport"),
        ADDDEVICE("devRedPoint"),
        WARRANTY_CARD("aftersale");
        private String name;

        SwitchType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
