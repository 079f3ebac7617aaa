/*
 * Use case that loads one post's full detail from the data source.
 */
package com.galdarix.uhome.uplus.circle.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.circle.domain.FamilyCircleDataSource;
import com.galdarix.uhome.uplus.circle.domain.model.Post;

import io.reactivex.Observable;

public class GetPostDetail extends RxUseCase<Long, Post> {

    private FamilyCircleDataSource familyCircleDataSource;

    public GetPostDetail(FamilyCircleDataSource familyCircleDataSource) {
        this.familyCircleDataSource = familyCircleDataSource;
    }

    @Override
    protected Observable<Post> buildUseCaseObservable(Long postId) {
       // getPostDetail takes a primitive long, so a null postId throws NullPointerException while
       // being unboxed at this call.
       return familyCircleDataSource.getPostDetail(postId);
    }
}
