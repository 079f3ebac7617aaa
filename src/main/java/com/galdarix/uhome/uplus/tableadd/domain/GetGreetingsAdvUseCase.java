/*
 * Use case that emits the table-add ads model by delegating to the data source passed to its
 * constructor. The request values are never read, so every call issues the same query.
 */
package com.galdarix.uhome.uplus.tableadd.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.tableadd.data.net.TableAddDataSource;

import io.reactivex.Observable;

public class GetGreetingsAdvUseCase extends RxUseCase<RxUseCase.RequestValues, TableAddAdsModel> {
    private final TableAddDataSource dataSource;

    public GetGreetingsAdvUseCase(TableAddDataSource source) {
        dataSource = source;
    }

    @Override
    protected Observable<TableAddAdsModel> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.queryTableAddAds();
    }

}
