/*
 * Use case that checks for a newer app version. It takes no input (Void) and forwards directly to
 * the data source's checkVersion stream, so any caching or error handling comes from that source.
 */
package com.galdarix.uhome.uplus.base.version.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.version.domain.VersionDataSource;
import com.galdarix.uhome.uplus.base.version.domain.model.Version;

import io.reactivex.Observable;

/**
 * 检查版本更新
 */

public class CheckVersion extends RxUseCase<Void, Version> {

    private VersionDataSource dataSource;

    public CheckVersion(VersionDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Version> buildUseCaseObservable(Void aVoid) {
        return this.dataSource.checkVersion();
    }
}
