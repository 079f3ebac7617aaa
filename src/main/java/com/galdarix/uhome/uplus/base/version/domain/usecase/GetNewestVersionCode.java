/*
 * Use case that returns the stored newest version string. It takes no input (Void) and forwards
 * directly to the data source's getNewestVersionCode stream without changing the value.
 */
package com.galdarix.uhome.uplus.base.version.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.version.domain.VersionDataSource;

import io.reactivex.Observable;

/**
 * 获取最新版本
 */

public class GetNewestVersionCode extends RxUseCase<Void, String> {

    private VersionDataSource dataSource;

    public GetNewestVersionCode(VersionDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(Void aVoid) {
        return this.dataSource.getNewestVersionCode();
    }
}
