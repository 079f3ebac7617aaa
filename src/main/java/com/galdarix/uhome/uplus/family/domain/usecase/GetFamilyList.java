/*
 * Use case that chooses between the native and the server family list, based on the data source's
 * refresh flag.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import android.util.Log;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import io.reactivex.Observable;

import java.util.List;

public class GetFamilyList extends RxUseCase<Void,List<Family>> {
    private final FamilyDataSource dataSource;

    public GetFamilyList(FamilyDataSource dataSource){
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<Family>> buildUseCaseObservable(Void requestValues) {
        // With refresh off, the native list is read synchronously once, and only a non-null,
        // non-empty result keeps the native source. For example, an empty native list falls
        // through to the server. blockingFirst throws if the native observable completes without
        // emitting.
        if (!dataSource.getIsRefresh()) {
            final Observable<List<Family>> observableNative = dataSource.getNativeFamilyList();
            List<Family> btnList = observableNative.blockingFirst();
            if (btnList != null && !btnList.isEmpty()) {
                Log.d("FamilyRepository", "getNativeFamilyList");
                // A new native observable is returned rather than the list just read, so
                // subscribers query the native source again.
                return dataSource.getNativeFamilyList();
            }
        }
        Log.d("FamilyRepository", "getServerFamilyList");
        return dataSource.getServerFamilyList();
    }
}
