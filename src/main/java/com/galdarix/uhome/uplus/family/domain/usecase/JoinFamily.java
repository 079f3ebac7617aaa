/*
 * Use case for a user joining a family with an invite code, a member name and an agree flag.
 * RequestValues carries the four values, and buildUseCaseObservable forwards them to the data
 * source's joinFamily in the same order. It returns that call's Boolean observable unchanged.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;

import io.reactivex.Observable;

/**
 * 用户加入家庭
 */

public class JoinFamily extends RxUseCase<JoinFamily.RequestValues, Boolean> {

    private final FamilyDataSource dataSource;

    public JoinFamily(FamilyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(RequestValues requestValues) {
        // Argument order must match joinFamily: family id, invite code, member name, then the
        // agree flag. The first three are all Strings, so swapping them still compiles.
        return dataSource.joinFamily(
                requestValues.getFamilyId(),
                requestValues.getInviteCode(),
                requestValues.getMemberName(),
                requestValues.isAgree());
    }

    public static class RequestValues implements RxUseCase.RequestValues {

        private String familyId;
        private String inviteCode;
        private String memberName;
        private boolean agree;

        public RequestValues(String familyId, String inviteCode, String memberName, boolean agree) {
            this.familyId = familyId;
            this.inviteCode = inviteCode;
            this.memberName = memberName;
            this.agree = agree;
        }

        public String getFamilyId() {
            return familyId;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getMemberName() {
            return memberName;
        }

        public boolean isAgree() {
            return agree;
        }
    }
}
