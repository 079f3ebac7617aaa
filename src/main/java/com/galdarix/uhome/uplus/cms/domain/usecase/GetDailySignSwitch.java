/*
 * Use case that fetches the home page sign-in switch by handing back the data source's Observable
 * directly. The request value is ignored and may be null.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSwitch;

import io.reactivex.Observable;

/**
 * 获取首页签到开关
 */
public class GetDailySignSwitch extends RxUseCase<Void, DailySignSwitch> {

    private HomePageDataSource dataSource;

    public GetDailySignSwitch(HomePageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<DailySignSwitch> buildUseCaseObservable(Void requestValue) {
        return dataSource.getSignSwitch();
    }
}
