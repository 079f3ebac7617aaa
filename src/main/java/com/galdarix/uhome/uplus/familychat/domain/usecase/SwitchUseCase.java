package com.galdarix.uhome.uplus.familychat.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.familychat.data.source.HomePageDataSource;

import io.reactivex.Observable;

/**
 * Whether a home page service switch is on; the switch type's text is the key the server uses.
 */
public class SwitchUseCase extends RxUseCase<SwitchUseCase.SwitchType, Boolean> {

    private final HomePageDataSource dataSource;

    public SwitchUseCase(HomePageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(SwitchType requestValues) {
        return dataSource.getSwitchStatus(requestValues.toString());
    }

    public enum SwitchType {
        XIAONA("cortana_tip");
        private final String name;

        SwitchType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
