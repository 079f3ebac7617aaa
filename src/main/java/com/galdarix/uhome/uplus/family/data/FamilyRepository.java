/*
 * Repository for family data: it reads and changes families, members and shared devices through
 * two remote APIs, and keeps a per-user default family in local preferences. Each remote call
 * returns an RxJava Observable. Read methods turn response beans into domain models and fail with
 * an error when the response or its payload is null. Most write methods turn a CommonResponse into
 * either an empty completion or an error. getServerFamilyList fills the in-memory family cache and
 * clears the refresh flag. getNativeFamilyList then serves that cache without a network call, and
 * setIsRefresh lets callers raise the flag again.
 */
package com.galdarix.uhome.uplus.family.data;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.upcloud.uws.UplusWebServer;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.data.server.AgreeInvitationRequest;
import com.galdarix.uhome.uplus.family.data.server.CreateFamilyRequest;
import com.galdarix.uhome.uplus.family.data.server.CreateFamilyShareDeviceRequest;
import com.galdarix.uhome.uplus.family.data.server.ShareDeviceRequest;
import com.galdarix.uhome.uplus.family.data.server.api.AppServerApi;
import com.galdarix.uhome.uplus.family.data.server.api.WebServerApi;
import com.galdarix.uhome.uplus.family.data.server.bean.FamilyBean;
import com.galdarix.uhome.uplus.family.data.server.bean.FamilyMemberBean;
import com.galdarix.uhome.uplus.family.data.server.bean.ShareDeviceBean;
import com.galdarix.uhome.uplus.family.data.server.bean.ShareDeviceInfoBean;
import com.galdarix.uhome.uplus.family.data.server.bean.ShareDevicePermAuthBean;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.model.Member;
import com.galdarix.uhome.uplus.family.domain.model.Share;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only one instance exists through getInstance, so the family cache, the refresh flag and the API
 * clients are shared by every caller.
 */
public class FamilyRepository implements FamilyDataSource {
    /**
     * Starts true, so callers see that a refresh is needed until the first successful server load;
     * only getServerFamilyList and setIsRefresh change it.
     */
    private Boolean isRefresh =true;
    private static FamilyRepository instance = null;
    /**
     * Name of the preference store that maps a user id to that user's default family id.
     */
    private static final String BUNDLE_FAMILY="family";
    private FamilyRepository() {}
    /**
     * Synchronized so that concurrent first calls cannot each create their own instance with a
     * separate cache and flag.
     */
    public static synchronized FamilyRepository getInstance() {
        if (instance == null) {
            instance = new FamilyRepository();
        }
        return instance;
    }

    /**
     * Field initializers run when the singleton is constructed, so each client is created once and
     * reused for every request.
     */
    private final AppServerApi appServerApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, "https://app-server.example:7503/emuplus/" , AppServerApi.class);
    private final WebServerApi webServerApi = UpCloud.getInstance().createRetrofitApi(UplusWebServer.class, "https://web-server.example/ufm/v1/protected/", WebServerApi.class);

    /**
     * The flag is assigned at call time, not on subscription; the returned Observable completes
     * without emitting any item.
     */
    @Override
    public Observable<Void> setIsRefresh(Boolean isNeedRefresh) {
        isRefresh=isNeedRefresh;
        return Observable.empty();
    }

    /**
     * Volatile, and this class only replaces it by assignment, so other threads read either the
     * old list or the new one; it starts empty, so the cache yields an empty list before any
     * server load.
     */
    public volatile List<FamilyBean> familyList=new ArrayList<>();

    @Override
    public Observable<List<Family>> getServerFamilyList(){
        return
                appServerApi.getFamilyList().map(response -> {
                    if(null==response||null==response.getData())
                        throw new Exception("no data");
                    // The cache is replaced only after a valid response. Created families go first,
                    // then joined ones, so the emitted list keeps that order.
                    List<FamilyBean> newList=new ArrayList<>();
                    if(null!=response.getData().getCreateFamilyList())
                        newList.addAll(response.getData().getCreateFamilyList());
                    if(null!=response.getData().getJoinFamilyList())
                        newList.addAll(response.getData().getJoinFamilyList());
                    familyList=newList;
                    // Cleared only after a valid response; if the request or the null check fails,
                    // the flag keeps its value.
                    isRefresh=false;
                    return newList;
                }).flatMap(Observable::fromIterable).map(FamilyBean::toFamily).toList().toObservable();
    }

    @Override
    public Observable<List<Family>> getNativeFamilyList() {
        // fromCallable reads the field at subscription time, so a subscriber gets whatever list is
        // cached when it subscribes, not when this method was called.
        return Observable.fromCallable(() -> familyList).flatMap(Observable::fromIterable).map(FamilyBean::toFamily)
                .toList().toObservable();
    }
    @Override
    public Boolean getIsRefresh() {
        return isRefresh;
    }

    @Override
    public Observable<Family> getFamily(String familyId) {
        return appServerApi.getFamliy(familyId).
                map(response->{
                    // A null response or a null family becomes an error instead of a null item,
                    // which RxJava does not allow in a stream.
                    if(null==response||null==response.getFamily())
                        throw new Exception("no data");
                    return response.getFamily();
                }).map(FamilyBean::toFamily);
    }



    @Override
    public Observable<List<Member>> getFamilyMemberList(String familyId) {
        return appServerApi.getFamliy(familyId).
                map(response->{
                    if(null==response||null==response.getFamily())
                        throw new Exception("no data");
                    return response.getFamily();
                })
                .map(familyBean -> {
                    // The family owner is put first in the list, as manager
                    List<FamilyMemberBean> memberList=familyBean.getFamilyMembers();
                    // The owner is not part of the member list, so an entry is built from the
                    // family's owner info and creation time and marked as manager.
                    FamilyMemberBean manager=new FamilyMemberBean();
                    manager.setFamilyId(familyId);
                    manager.setJoinTime(familyBean.getCreateTime());
                    manager.setMemberInfo(familyBean.getFamilyOwnerInfo());
                    manager.setManager(true);
                    // Inserted at index 0 of the list taken from the bean; a family with two
                    // members yields three Members, owner first.
                    memberList.add(0,manager);
                    return memberList;
                })
                .flatMap(Observable::fromIterable).map(fmb->{
                    Member nMember=fmb.getMemberInfo().toMember();
                    // Non-owners take the name stored for them in this family, which overrides the
                    // name from their member info; the owner keeps the name from the owner info.
                    if(!fmb.isManager())
                        nMember.setName(fmb.getMemberName());
                    return nMember;
                }).toList().toObservable();
    }

    @Override
    public Observable<Void> updateFamilyMemberRemark(String familyId,String userId, String remark) {
        // The request body nests the remark as {"memberInfo": {"memberName": remark}}.
        Map<String, String> subReqMap = new HashMap<>();
        subReqMap.put("memberName", remark);

        Map<String, Map<String, String>> reqMap = new HashMap<>();
        reqMap.put("memberInfo", subReqMap);

        return webServerApi.changeMemberName(familyId,userId,reqMap).
                flatMap(new Function<CommonResponse, ObservableSource<? extends Void>>() {
                    @Override
                    public ObservableSource<? extends Void> apply(@io.reactivex.annotations.NonNull CommonResponse commonResponse) throws Exception {
                        // Success completes without emitting, so subscribers must react in
                        // onComplete; any failure surfaces as an error with a fixed message.
                        return commonResponse.isSuccess()?Observable.empty():Observable.error(new Exception("be defeated"));
                    }
                });
    }

    @Override
    public Observable<Void> inviteUser(String familyId, String userId, String memberName) {
        // Only the display name goes in the body; the family and user ids are passed to the API
        // call as separate arguments.
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("memberName", memberName);
        return webServerApi.inviteMember(familyId, userId, reqMap).
                flatMap(new Function<CommonResponse, ObservableSource<? extends Void>>() {
                    @Override
                    public ObservableSource<? extends Void> apply(@io.reactivex.annotations.NonNull CommonResponse commonResponse) throws Exception {
                        return commonResponse.isSuccess()?Observable.empty():Observable.error(new Exception("be defeated"));
                    }
                });
    }

    @Override
    public Observable<Void> addMemberDirectly(String familyId, String memberId, String memberName){
        Map<String, String> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("memberId", memberId);
        params.put("memberName", memberName);
        // Unlike the other write methods, success emits one Void before completing, and a failure
        // carries the server's return code as the error message.
        return webServerApi.addMemberDirectly(params).flatMap(response -> {
            if (!response.isSuccess()) {
                throw new Exception(response.getRetCode());
            }
            return Observable.just(new Void());
        });
    }


    @Override
    public Observable<Void> updateFamilyName(String familyId, String familyName) {
        Map<String, String> subReqMap = new HashMap<>();
        subReqMap.put("familyName", familyName);
        // The request body nests the name as {"familyInfo": {"familyName": familyName}}.
        Map<String, Map<String, String>> reqMap = new HashMap<>();
        reqMap.put("familyInfo",subReqMap);
        return webServerApi.updateFamilyName(familyId, reqMap).
                flatMap(new Function<CommonResponse, ObservableSource<? extends Void>>() {
                    @Override
                    public ObservableSource<? extends Void> apply(@io.reactivex.annotations.NonNull CommonResponse commonResponse) throws Exception {
                        return commonResponse.isSuccess()?Observable.empty():Observable.error(new Exception("be defeated"));
                    }
                });
    }

    @Override
    public Observable<List<ShareDevice>> getDeviceInFamily(String familyId) {
        // Lists the devices shared in one family; a null response or device list becomes an error,
        // while an empty list gives an empty result.
        return webServerApi.queryDeviceInFamily(familyId).map(response -> {
            if (null == response || null == response.getShareDevs())
                throw new Exception("no data");
            return response.getShareDevs();
        }).flatMap(Observable::fromIterable).map(ShareDeviceBean::toShareDevice).toList().toObservable();
    }

    @Override
    public Observable<List<ShareDevice>> getAllDeviceShareToFamily() {
        // Same mapping as getDeviceInFamily, but covers the devices shared to families in general
        // rather than to one family id.
        return webServerApi.queryAllDeviceShareToFamily().map(response -> {
            if (null == response || null == response.getShareDevs())

                throw new Exception("no data");
            return response.getShareDevs();
        }).flatMap(Observable::fromIterable).map(ShareDeviceBean::toShareDevice).toList().toObservable();
    }

    @Override
    public Observable<Void> exitFamily(String familyId) {
        return webServerApi.exitFamily(familyId).flatMap(new Function<CommonResponse, ObservableSource<? extends Void>>() {
            @Override
            public ObservableSource<? extends Void> apply(@io.reactivex.annotations.NonNull CommonResponse commonResponse) throws Exception {
                return commonResponse.isSuccess()?Observable.empty():Observable.error(new Exception("be defeated"));
            }
        });
    }


    @Override
    public Observable<Void> deleteMember(String familyId, String userId) {
        return webServerApi.deleteMember(familyId, userId).flatMap(new Function<CommonResponse, ObservableSource<? extends Void>>() {
            @Override
            public ObservableSource<? extends Void> apply(@io.reactivex.annotations.NonNull CommonResponse commonResponse) throws Exception {
                return commonResponse.isSuccess()?Observable.empty():Observable.error(new Exception("be defeated"));
            }
        });
    }

    @Override
    public Observable<String> createFamily(String familyName, String deviceId, String deviceName) {

        CreateFamilyRequest createFamilyRequest = new CreateFamilyRequest();
        createFamilyRequest.setFamilyName(familyName);
        // TextUtils.isEmpty treats both null and "" as empty, so a family is created without a
        // device unless a device id is given.
        if (!TextUtils.isEmpty(deviceId)) {
            ShareDeviceInfoBean shareDeviceInfoBean = new ShareDeviceInfoBean();
            shareDeviceInfoBean.setDeviceId(deviceId);
            shareDeviceInfoBean.setDeviceName(deviceName);

            ShareDevicePermAuthBean sPermAuthBean = new ShareDevicePermAuthBean();
            // The shared device gets control and view permission but not set permission.
            sPermAuthBean.setControl(true);
            sPermAuthBean.setSet(false);
            sPermAuthBean.setView(true);
            shareDeviceInfoBean.setPermission(sPermAuthBean);
            createFamilyRequest.setShareDeviceInfo(shareDeviceInfoBean);
        }

        return appServerApi.createFamily(createFamilyRequest).map(response->{
            // On failure the error message is the response's string form; on success the new
            // family id is read from the response data.
            if(!response.isSuccess())
                throw new Exception(response.toString());
            return response.getData().getFamilyId();
        });
    }



    @Override
    public Observable<Boolean> joinFamily(String familyId, String inviteCode, String memberName, boolean agree) {
        AgreeInvitationRequest agreeInvitationRequest = new AgreeInvitationRequest();
        agreeInvitationRequest.setInviteCode(inviteCode);
        agreeInvitationRequest.setMemberName(memberName);
        agreeInvitationRequest.setAgree(agree);
        // Failure does not raise an error here: the server's success flag is emitted as a Boolean,
        // and the agree flag lets the same call accept or decline the invitation.
        return webServerApi.joinFamily(familyId,agreeInvitationRequest).map(CommonResponse::isSuccess);
    }

    @Override
    public Observable<Void> shareDevicesToFamily(String familyId, List<Share> shareDevices) {
        // The family id and the shares go in one request; success completes without emitting.
        return appServerApi.shareDevicesToFamily(new ShareDeviceRequest(familyId, shareDevices)).flatMap(new Function<CommonResponse, ObservableSource<? extends Void>>() {
            @Override
            public ObservableSource<? extends Void> apply(@io.reactivex.annotations.NonNull CommonResponse commonResponse) throws Exception {
                return commonResponse.isSuccess()?Observable.empty():Observable.error(new Exception("be defeated"));
            }
        });

    }

    @Override
    public Observable<String> createFamilyShareDevice(String familyName, Share device) {
        return appServerApi.createFamilyShareDevice(
                new CreateFamilyShareDeviceRequest(familyName, device)
        ).map(response->{
            // The new family id is read directly from the response, and a failure's message
            // includes the response's string form.
            if (!response.isSuccess()) {
                throw new Exception("create family and share device error" + response);
            }else{
                return response.getFamilyId();
            }
        });
    }

    @Override
    public Observable<Void> setDefaultFamily(String uid, String familyId) {
        // Nothing is stored until subscription; an exception thrown inside create is delivered to
        // the subscriber as onError.
        return Observable.create(emitter -> {
            // Either id being null or "" fails, and the message shows both values so the bad
            // argument can be seen.
            if (TextUtils.isEmpty(uid)|| TextUtils.isEmpty(familyId)){
                throw new Exception("userId='" + uid + "', familyId='" + familyId + "'");
            }
            saveDefaultFamily(uid, familyId);
            emitter.onNext(new Void());
            emitter.onComplete();
        });
    }

    private void saveDefaultFamily(String uid, String familyId) {
        UpPreference.Editor editor = UpPreference.getInstance(BUNDLE_FAMILY);
        // Keyed by user id, so each user has at most one default family, and a new call replaces
        // the earlier one.
        editor.delete(uid);
        editor.putString(uid,familyId);
    }
}
