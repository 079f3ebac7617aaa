/*
 * Use case that fetches the members of one family. The request value is the family id string,
 * passed directly to getFamilyMemberList, and the member list observable is returned unchanged.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;
import com.galdarix.uhome.uplus.family.domain.model.Member;

import io.reactivex.Observable;

import java.util.List;

public class GetFamilyMemberList extends RxUseCase<String,List<Member>>{
    private final FamilyDataSource dataSource;

    public GetFamilyMemberList(FamilyDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<Member>> buildUseCaseObservable(String familyId) {
        return dataSource.getFamilyMemberList(familyId);
    }
}
