package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 家庭的云端接口(与 ZjUserApi 同一网关, 基础地址用 ZjUserApi.BASE_URL_SC / BASE_URL_YS).
 */
public interface FamilyApi {

    /**
     * 用户所在的全部家庭.
     */
    @POST("api-gw/wisdomfamily/family/v4/family/list")
    Observable<GetFamilyListRespBody> getFamilyList();

    /**
     * 管理员删除家庭.
     */
    @POST("api-gw/wisdomfamily/family/v1/family/destroy")
    Observable<CommonResponse> deleteFamilyAsAdmin(@Body FamilyDevicesReqBody body);

    /**
     * 把设备从家庭解绑; 答复列出成功与失败的设备.
     */
    @POST("api-gw/wisdomfamily/family/v1/devices/unbind")
    Observable<UnbindDevicesRespBody> unbindDevicesFromFamily(@Body FamilyDevicesReqBody body);

    /**
     * 把设备移出家庭; 答复与解绑相同.
     */
    @POST("api-gw/wisdomfamily/family/v1/devices/remove")
    Observable<UnbindDevicesRespBody> removeDevicesFromFamily(@Body FamilyDevicesReqBody body);

    /**
     * 改家庭成员的角色.
     */
    @POST("api-gw/wisdomfamily/family/v1/member/role/modify")
    Observable<CommonResponse> modifyMemberRole(@Body MemberRoleReqBody body);

    /**
     * 改虚拟成员的角色.
     */
    @POST("api-gw/wisdomfamily/family/v1/virtualmember/role/modify")
    Observable<CommonResponse> modifyVirtualMemberRole(@Body MemberRoleReqBody body);
}
