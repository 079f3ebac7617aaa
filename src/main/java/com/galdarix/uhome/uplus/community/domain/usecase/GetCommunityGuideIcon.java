/*
 * Use case that takes no input and hands back the guide-icon data observable from the repository
 * given to its constructor, unchanged.
 */
package com.galdarix.uhome.uplus.community.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.community.bean.CommunityGuideIconData;
import com.galdarix.uhome.uplus.community.data.CommunityRepository;

import io.reactivex.Observable;

public class GetCommunityGuideIcon extends RxUseCase<Void, CommunityGuideIconData> {

    private final CommunityRepository communityRepository;

    public GetCommunityGuideIcon(CommunityRepository communityRepository) {
        this.communityRepository = communityRepository;
    }

    @Override
    protected Observable<CommunityGuideIconData> buildUseCaseObservable(Void requestValues) {
        return communityRepository.getCommunityGuideIconData();
    }
}
