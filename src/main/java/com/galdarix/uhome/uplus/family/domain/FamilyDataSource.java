/*
 * Declares the family operations that the use cases in this package delegate to. Every operation
 * returns an RxJava Observable except getIsRefresh. Family lists come from two sources, native and
 * server, and the refresh flag decides which one GetFamilyList and GetDefaultFamily query first.
 */
package com.galdarix.uhome.uplus.family.domain;

import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.model.Member;
import com.galdarix.uhome.uplus.family.domain.model.Share;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevice;

import io.reactivex.Observable;

import java.util.List;

public interface FamilyDataSource {

    Observable<List<Family>> getNativeFamilyList();

    Observable<List<Family>> getServerFamilyList();

    Observable<List<ShareDevice>> getDeviceInFamily(String familyId);

    Observable<List<ShareDevice>> getAllDeviceShareToFamily();

    Observable<Family> getFamily(String familyId);

    Observable<String> createFamily(String familyName, String deviceId, String token);

    Observable<Void> updateFamilyName(String familyId, String familyName);

    Observable<Void> updateFamilyMemberRemark(String familyId, String memberId, String remark);

    Observable<List<Member>> getFamilyMemberList(String familyId);

    Observable<Void> setDefaultFamily(String familyId, String userId);

    Observable<Boolean> joinFamily(String familyId, String userId, String userTel, boolean freshList);

    Observable<Void> addMemberDirectly(String familyId, String userId, String userTel);

    Observable<Void> exitFamily(String familyId);

    Observable<Void> deleteMember(String familyId, String userId);

    Observable<Void> inviteUser(String familyId, String cellNum, String message);

    Observable<String> createFamilyShareDevice(String familyId, Share device);

    Observable<Void> shareDevicesToFamily(String familyId, List<Share> share);

    /**
     * GetFamilyList and GetDefaultFamily unbox this value straight into an if test, so an
     * implementation must not return null or those callers throw NullPointerException.
     */
    Boolean getIsRefresh();

    Observable<Void> setIsRefresh(Boolean isRefresh);

}
