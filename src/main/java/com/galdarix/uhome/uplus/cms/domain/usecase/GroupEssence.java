/*
 * Use case that loads a group's essence posts as a list of RecommendPost. It returns the data
 * source's Observable directly, with no filtering, mapping or special handling of empty lists.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.RecommendPost;

import io.reactivex.Observable;

import java.util.List;

/**
 * 小组精华帖
 */
public class GroupEssence extends RxUseCase<Void, List<RecommendPost>> {
    private HomePageDataSource dataSource;

    public GroupEssence(HomePageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<RecommendPost>> buildUseCaseObservable(Void requestValue) {

        return dataSource.getGroupEssence();
    }
}
