/*
 * Use case that deletes a post by id. It passes the Long straight to the data source with no
 * check, so a null id reaches it unchanged.
 */
package com.galdarix.uhome.uplus.circle.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.circle.domain.FamilyCircleDataSource;

import io.reactivex.Observable;

public class DeletePostBy extends RxUseCase<Long, Void> {

    private FamilyCircleDataSource familyCircleDataSource;

    public DeletePostBy(FamilyCircleDataSource familyCircleDataSource) {
        this.familyCircleDataSource = familyCircleDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(Long postId) {
        return familyCircleDataSource.deletePostBy(postId);
    }
}
