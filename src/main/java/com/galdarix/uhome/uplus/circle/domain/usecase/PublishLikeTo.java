/*
 * Use case that sends a like for a post id and returns the data source's stream unchanged. The
 * Long id is passed on without a null check.
 */
package com.galdarix.uhome.uplus.circle.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.circle.domain.FamilyCircleDataSource;

import io.reactivex.Observable;

public class PublishLikeTo extends RxUseCase<Long, Void> {
    private FamilyCircleDataSource familyCircleDataSource;

    public PublishLikeTo(FamilyCircleDataSource familyCircleDataSource) {
        this.familyCircleDataSource = familyCircleDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(Long postId) {
        return familyCircleDataSource.publishLikeTo(postId);
    }
}
