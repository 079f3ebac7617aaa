/*
 * Declares the family operations a data source may offer, each returning an Observable of
 * UpBaseResult. Only refreshFamilyList, deleteFamilyAsAdmin and unbindDevicesFromFamily are
 * abstract. Every other method has a default that emits an UnsupportedOperationException naming
 * the method, so an implementation overrides just what it supports. Callers see an unsupported
 * operation as onError, not as a failed UpBaseResult.
 */
package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;

import io.reactivex.Observable;

import java.util.List;

/**
 * 家庭数据源: 家庭列表与详情, 成员, 楼层, 房间, 家庭中的设备, 加入家庭的答复. 结果都是 UpBaseResult, 数据在
 * getExtraData; 答复为 json 对象的操作, 数据为它的 json 串.
 */
public interface FamilyDataSource extends BaseDataSource {

    /**
     * Abstract, so every implementation must supply the family list.
     */
    Observable<UpBaseResult<List<FamilyInfo>>> refreshFamilyList();

    Observable<UpBaseResult<String>> deleteFamilyAsAdmin(String familyId);

    /**
     * The result data lists the device ids the call succeeded and failed for.
     */
    Observable<UpBaseResult<FamilyDeviceResult.Data>> unbindDevicesFromFamily(String familyId, List<Device> devices);

    /**
     * 把设备移出家庭(设备不解绑); 结果同 unbindDevicesFromFamily. 不支持的数据源以错误结束.
     */
    default Observable<UpBaseResult<FamilyDeviceResult.Data>> removeDevicesFromFamily(String familyId, List<Device> devices) {
        // The error is delivered on subscription instead of being thrown at call time, so callers
        // receive it through onError.
        return Observable.error(new UnsupportedOperationException("removeDevicesFromFamily"));
    }

    /**
     * 改家庭成员的角色; 成功时数据为成员ID. virtual 为 true 时改虚拟成员的角色.
     */
    default Observable<UpBaseResult<String>> modifyMemberRole(String familyId, String memberId, String memberRole, boolean virtual) {
        // Builds its error inline rather than through unsupported, with the same effect.
        return Observable.error(new UnsupportedOperationException("modifyMemberRole"));
    }

    // 以下操作不支持的数据源以错误结束.

    default Observable<UpBaseResult<FamilyInfo>> queryFamilyInfo(String familyId) {
        // On success the data is a single family's FamilyInfo.
        return unsupported("queryFamilyInfo");
    }

    /**
     * 创建家庭; 成功时数据为新家庭的ID.
     */
    default Observable<UpBaseResult<String>> createFamily(CreateFamilyArgs args) {
        return unsupported("createFamily");
    }

    /**
     * Reuses CreateFamilyArgs for the editable fields, and familyId selects the family.
     */
    default Observable<UpBaseResult<String>> updateFamilyInfo(String familyId, CreateFamilyArgs args) {
        return unsupported("updateFamilyInfo");
    }

    default Observable<UpBaseResult<String>> changeFamilyAdmin(String familyId, String memberId) {
        return unsupported("changeFamilyAdmin");
    }

    /**
     * 管理员退出家庭, 管理员交给 memberId.
     */
    default Observable<UpBaseResult<String>> exitFamilyAsAdmin(String familyId, String memberId) {
        return unsupported("exitFamilyAsAdmin");
    }

    default Observable<UpBaseResult<String>> exitFamilyAsMember(String familyId) {
        return unsupported("exitFamilyAsMember");
    }

    /**
     * On success the data is a single FamilyMember, not a list.
     */
    default Observable<UpBaseResult<FamilyMember>> queryFirstJoinMember(String familyId) {
        return unsupported("queryFirstJoinMember");
    }

    default Observable<UpBaseResult<String>> inviteMember(String familyId, String userId, String memberName) {
        return unsupported("inviteMember");
    }

    default Observable<UpBaseResult<String>> deleteMember(String familyId, String memberId) {
        return unsupported("deleteMember");
    }

    default Observable<UpBaseResult<String>> addVirtualMember(String familyId, String virtualUCId, String memberName) {
        return unsupported("addVirtualMember");
    }

    /**
     * Every field, the family id included, comes from the VirtualMemberArgs.
     */
    default Observable<UpBaseResult<String>> modifyVirtualMember(VirtualMemberArgs args) {
        return unsupported("modifyVirtualMember");
    }

    /**
     * The floor fields come from FloorArgs. editFloor takes the same args plus the floorId to
     * change.
     */
    default Observable<UpBaseResult<String>> createFloor(String familyId, FloorArgs args) {
        return unsupported("createFloor");
    }

    default Observable<UpBaseResult<String>> editFloor(String familyId, String floorId, FloorArgs args) {
        return unsupported("editFloor");
    }

    default Observable<UpBaseResult<String>> deleteFloor(String familyId, String floorId) {
        return unsupported("deleteFloor");
    }

    default Observable<UpBaseResult<String>> createRoom(String familyId, RoomArgs args) {
        return unsupported("createRoom");
    }

    default Observable<UpBaseResult<String>> updateRoomName(String familyId, String roomId, String roomName) {
        return unsupported("updateRoomName");
    }

    default Observable<UpBaseResult<String>> removeRoom(String familyId, String roomId) {
        return unsupported("removeRoom");
    }

    /**
     * On success the data is a list of Room for one floor of the family.
     */
    default Observable<UpBaseResult<List<Room>>> refreshRoomList(String familyId, String floorId) {
        return unsupported("refreshRoomList");
    }

    /**
     * roomNames gives the order to save, by name.
     */
    default Observable<UpBaseResult<String>> saveRoomsOrder(String familyId, String floorId, String[] roomNames) {
        return unsupported("saveRoomsOrder");
    }

    /**
     * The result has the same FamilyDeviceResult.Data shape as unbinding, listing succeeded and
     * failed device ids.
     */
    default Observable<UpBaseResult<FamilyDeviceResult.Data>> moveDevicesToRoom(String familyId, String roomId, List<Device> devices) {
        return unsupported("moveDevicesToRoom");
    }

    default Observable<UpBaseResult<FamilyDeviceResult.Data>> moveDevicesToFamily(String familyId, String newFamilyId, List<Device> devices) {
        return unsupported("moveDevicesToFamily");
    }

    /**
     * agree chooses between accepting and declining the invitation.
     */
    default Observable<UpBaseResult<String>> replyToFamilyInvitation(String inviterId, String applyId, String familyId, boolean agree) {
        return unsupported("replyToFamilyInvitation");
    }

    default Observable<UpBaseResult<String>> replyJoinFamily(String applicationId, boolean agree) {
        return unsupported("replyJoinFamily");
    }

    /**
     * Shared helper for the defaults. It is generic in T so one method serves every result type.
     * As a static interface method it is not inherited, so code outside the interface must call it
     * as FamilyDataSource.unsupported.
     */
    static <T> Observable<T> unsupported(String name) {
        return Observable.error(new UnsupportedOperationException(name));
    }
}
