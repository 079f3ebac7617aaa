package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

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

    /**
     * 一个家庭的详情(成员, 楼层, 房间), 形同家庭列表中的一项.
     */
    @POST("api-gw/wisdomfamily/family/v1/family/info")
    Observable<CommonDataResponse<GetFamilyListRespBody.Family>> queryFamilyInfo(@Body Map<String, Object> body);

    /**
     * 创建家庭(名称, 位置, 地点与初始房间); 答复的数据为新家庭的ID.
     */
    @POST("api-gw/wisdomfamily/family/v1/family/create")
    Observable<CommonDataResponse<JsonElement>> createFamily(@Body Map<String, Object> body);

    /**
     * 改家庭名称, 位置与地点.
     */
    @POST("api-gw/wisdomfamily/family/v1/family/modify")
    Observable<CommonDataResponse<JsonElement>> updateFamilyInfo(@Body Map<String, Object> body);

    /**
     * 把管理员交给另一成员.
     */
    @POST("api-gw/wisdomfamily/family/v1/family/admin/change")
    Observable<CommonDataResponse<JsonElement>> changeFamilyAdmin(@Body Map<String, Object> body);

    /**
     * 管理员退出家庭, 管理员交给 memberId.
     */
    @POST("api-gw/wisdomfamily/family/v1/family/admin/exit")
    Observable<CommonDataResponse<JsonElement>> exitFamilyAsAdmin(@Body Map<String, Object> body);

    /**
     * 成员退出家庭.
     */
    @POST("api-gw/wisdomfamily/family/v1/member/exit")
    Observable<CommonDataResponse<JsonElement>> exitFamilyAsMember(@Body Map<String, Object> body);

    /**
     * 最先加入家庭的成员.
     */
    @POST("api-gw/wisdomfamily/family/v1/member/first")
    Observable<CommonDataResponse<GetFamilyListRespBody.FamilyMemberBean>> queryFirstJoinMember(@Body Map<String, Object> body);

    /**
     * 管理员邀请用户加入家庭.
     */
    @POST("api-gw/wisdomfamily/family/v1/member/invite")
    Observable<CommonDataResponse<JsonElement>> inviteMember(@Body Map<String, Object> body);

    /**
     * 管理员删除成员.
     */
    @POST("api-gw/wisdomfamily/family/v1/member/delete")
    Observable<CommonDataResponse<JsonElement>> deleteMember(@Body Map<String, Object> body);

    /**
     * 添加虚拟成员; 答复的数据为 json 对象.
     */
    @POST("api-gw/wisdomfamily/family/v1/virtualmember/add")
    Observable<CommonDataResponse<JsonElement>> addVirtualMember(@Body Map<String, Object> body);

    /**
     * 修改虚拟成员; 答复的数据为 json 对象.
     */
    @POST("api-gw/wisdomfamily/family/v1/virtualmember/modify")
    Observable<CommonDataResponse<JsonElement>> modifyVirtualMember(@Body Map<String, Object> body);

    /**
     * 创建楼层; 答复的数据为带 floorId 的 json 对象.
     */
    @POST("api-gw/wisdomfamily/family/v1/floor/create")
    Observable<CommonDataResponse<JsonElement>> createFloor(@Body Map<String, Object> body);

    /**
     * 修改楼层.
     */
    @POST("api-gw/wisdomfamily/family/v1/floor/modify")
    Observable<CommonDataResponse<JsonElement>> editFloor(@Body Map<String, Object> body);

    /**
     * 删除楼层.
     */
    @POST("api-gw/wisdomfamily/family/v1/floor/delete")
    Observable<CommonDataResponse<JsonElement>> deleteFloor(@Body Map<String, Object> body);

    /**
     * 在楼层下新建房间; 答复的数据为带 roomId 的 json 对象.
     */
    @POST("api-gw/wisdomfamily/family/v1/room/create")
    Observable<CommonDataResponse<JsonElement>> createRoom(@Body Map<String, Object> body);

    /**
     * 改房间名.
     */
    @POST("api-gw/wisdomfamily/family/v1/room/modify")
    Observable<CommonDataResponse<JsonElement>> updateRoomName(@Body Map<String, Object> body);

    /**
     * 删除房间.
     */
    @POST("api-gw/wisdomfamily/family/v1/room/delete")
    Observable<CommonDataResponse<JsonElement>> removeRoom(@Body Map<String, Object> body);

    /**
     * 楼层的房间列表.
     */
    @POST("api-gw/wisdomfamily/family/v1/room/list")
    Observable<CommonDataResponse<List<GetFamilyListRespBody.RoomBean>>> getRoomList(@Body Map<String, Object> body);

    /**
     * 保存楼层中房间的顺序.
     */
    @POST("api-gw/wisdomfamily/family/v1/room/order/save")
    Observable<CommonDataResponse<JsonElement>> saveRoomsOrder(@Body Map<String, Object> body);

    /**
     * 把设备移到房间; 答复与解绑相同.
     */
    @POST("api-gw/wisdomfamily/family/v1/devices/room/move")
    Observable<UnbindDevicesRespBody> moveDevicesToRoom(@Body Map<String, Object> body);

    /**
     * 把设备移到另一家庭; 答复与解绑相同.
     */
    @POST("api-gw/wisdomfamily/family/v1/devices/family/move")
    Observable<UnbindDevicesRespBody> moveDevicesToFamily(@Body Map<String, Object> body);

    /**
     * 答复加入家庭的邀请.
     */
    @POST("api-gw/wisdomfamily/family/v1/invitation/reply")
    Observable<CommonDataResponse<JsonElement>> replyToFamilyInvitation(@Body Map<String, Object> body);

    /**
     * 管理员答复加入家庭的申请.
     */
    @POST("api-gw/wisdomfamily/family/v1/application/reply")
    Observable<CommonDataResponse<JsonElement>> replyJoinFamily(@Body Map<String, Object> body);
}
