/*
 * One family of the user: read accessors over its FamilyInfo plus asynchronous operations on
 * members, devices, floors and rooms, each reporting once through an UpBaseCallback. Two methods
 * have default bodies that fail at once, so an implementation that does not override them still
 * answers its callback.
 */
package com.galdarix.uhome.uplus.foundation.entity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;

import java.util.List;

/**
 * 用户的一个家庭: 详情, 成员, 设备, 楼层与房间的操作.
 */
public interface Family {

    FamilyInfo getInfo();

    String familyId();

    /**
     * FamilyImpl never returns null here; a missing info or member list gives an empty list.
     */
    List<FamilyMember> getMemberList();

    List<Device> getDeviceList();

    MemberInfo getOwnerInfo();

    /**
     * In FamilyImpl this flag is recomputed from the info on every setInfo call, so
     * setDefaultFamily lasts only until the info is next replaced.
     */
    boolean isDefaultFamily();

    void setDefaultFamily(boolean defaultFamily);

    /**
     * On success FamilyImpl replaces its own info with the fetched details and answers with
     * itself.
     */
    void requestFamilyInfo(UpBaseCallback<Family> callback);

    void queryFirstJoinMember(UpBaseCallback<FamilyMember> callback);

    void addVirtualMember(String virtualUCId, String memberName, UpBaseCallback<String> callback);

    void modifyVirtualMember(VirtualMemberArgs args, UpBaseCallback<String> callback);

    /**
     * 创建楼层; 成功时结果数据为带 floorId 的 json 串.
     */
    void createFloor(FloorArgs args, UpBaseCallback<String> callback);

    /**
     * 在 args 的楼层下新建房间; 没有实现的家庭以失败回调.
     */
    default void createRoom(RoomArgs args, UpBaseCallback<String> callback) {
        // With a null callback the call does nothing.
        if (callback != null) {
            callback.onResult(new UpBaseResult<String>(UpBaseCode.FAILURE, null, "999999", "不支持的操作: createRoom"));
        }
    }

    /**
     * 重新取本家庭的信息(楼层, 房间); 成功时回调家庭ID. 没有实现的家庭以失败回调.
     */
    default void refreshFamilyInfo(UpBaseCallback<String> callback) {
        if (callback != null) {
            callback.onResult(new UpBaseResult<String>(UpBaseCode.FAILURE, null, "999999", "不支持的操作: refreshFamilyInfo"));
        }
    }

    /**
     * With fromServer false the answer comes from the floors in the current info, with no request.
     */
    void refreshRoomList(boolean fromServer, String floorId, UpBaseCallback<List<Room>> callback);

    void saveRoomsOrder(String[] roomNames, String floorId, UpBaseCallback<String> callback);

    /**
     * FamilyImpl refreshes the device list, not the family list, after a successful move; the same
     * holds for moveDevicesToFamily.
     */
    void moveDevicesToRoom(Room room, List<Device> devices, UpBaseCallback<DeviceList> callback);

    void moveDevicesToFamily(Family newFamily, List<Device> devices, UpBaseCallback<DeviceList> callback);

    /**
     * FamilyImpl runs this through the operator manager, while most other operations go to the
     * family data source directly.
     */
    void unbindDevices(List<Device> devices, UpBaseCallback<DeviceList> callback);

    /**
     * 把设备移出本家庭; 结果列出成功与失败的设备.
     */
    void removeDevices(List<Device> devices, UpBaseCallback<DeviceList> callback);

    /**
     * 改成员的角色; 成功时结果数据为成员ID.
     */
    void modifyMemberRole(String memberId, String memberRole, UpBaseCallback<String> callback);

    /**
     * 改虚拟成员的角色; 成功时结果数据为成员ID.
     */
    void modifyVirtualMemberRole(String memberId, String memberRole, UpBaseCallback<String> callback);

    /**
     * 向云端取本家庭的组设备列表; 结果不写入存储.
     */
    void getGroupDeviceList(UpBaseCallback<List<Device>> callback);

    /**
     * 改家庭名称, 位置与地点(args 的名称, 位置, 经纬度与城市码).
     */
    void updateFamilyInfo(CreateFamilyArgs args, UpBaseCallback<String> callback);

    /**
     * 把管理员交给成员 memberId.
     */
    void changeFamilyAdmin(String memberId, UpBaseCallback<String> callback);

    /**
     * 管理员退出本家庭, 管理员交给成员 memberId.
     */
    void exitFamilyAsAdmin(String memberId, UpBaseCallback<String> callback);

    /**
     * FamilyImpl refreshes the family list after a successful exit, as it does after member and
     * floor changes.
     */
    void exitFamilyAsMember(UpBaseCallback<String> callback);

    /**
     * 邀请用户 userId 以 memberName 加入本家庭.
     */
    void inviteMember(String userId, String memberName, UpBaseCallback<String> callback);

    /**
     * Followed by a family list refresh on success in FamilyImpl.
     */
    void deleteMember(String memberId, UpBaseCallback<String> callback);

    void editFloor(String floorId, FloorArgs args, UpBaseCallback<String> callback);

    void deleteFloor(String floorId, UpBaseCallback<String> callback);

    void updateRoomName(String roomId, String roomName, UpBaseCallback<String> callback);

    /**
     * Followed by a family list refresh on success in FamilyImpl.
     */
    void removeRoom(String roomId, UpBaseCallback<String> callback);
}
