/*
 * One family of the user. The store sets its info after each family-list refresh, and its devices
 * are taken from the store by familyId. Most operations go through request(): the data-source call
 * runs on io, any follow-up runs on success, and the result reaches the callback on the ui
 * scheduler. Changes to members, floors and rooms are followed by a family list refresh, device
 * moves by a device list refresh, and unbind and remove run as operators.
 */
package com.galdarix.uhome.uplus.foundation.entity.impl;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;
import com.galdarix.uhome.uplus.foundation.operator.device.RefreshDeviceListOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RemoveDevicesFromFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.UnbindDevicesFromFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshFamilyListOp;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 用户的一个家庭: 信息由存储在每次刷新家庭列表后设置, 设备取自存储中属于该家庭的设备;
 * 解绑设备交给算子, 其他操作经家庭数据源请求云端, 改动家庭的操作成功后重新取家庭列表.
 */
public class FamilyImpl implements Family {

    private final UpUserDomainProvider provider;
    /**
     * Volatile because refreshes and requestFamilyInfo replace it on worker threads.
     */
    private volatile FamilyInfo info;
    private volatile boolean defaultFamily;

    /**
     * Goes through setInfo so the default flag is derived from the first info as well.
     */
    public FamilyImpl(UpUserDomainProvider provider, FamilyInfo info) {
        this.provider = provider;
        setInfo(info);
    }

    /**
     * 换成新刷新的信息; 默认家庭标记随信息更新.
     */
    public void setInfo(FamilyInfo info) {
        this.info = info;
        // Boolean.TRUE.equals turns a null getDefaultFamily into false.
        this.defaultFamily = info != null && Boolean.TRUE.equals(info.getDefaultFamily());
    }

    @Override
    public FamilyInfo getInfo() {
        return info;
    }

    @Override
    public String familyId() {
        return info == null ? null : info.getFamilyId();
    }

    @Override
    public List<FamilyMember> getMemberList() {
        // The info's own list is returned when present, and an empty list is returned when the
        // info or list is null.
        List<FamilyMember> members = info == null ? null : info.getMemberList();
        return members == null ? Collections.<FamilyMember>emptyList() : members;
    }

    @Override
    public List<Device> getDeviceList() {
        // The id is read once. TextUtils.equals treats two nulls as equal, so with a null familyId
        // the devices whose familyId is null match.
        final String familyId = familyId();
        return provider.provideUpUserDomainStore().getDeviceList(
                device -> device.getInfo() != null && TextUtils.equals(device.getInfo().familyId(), familyId));
    }

    @Override
    public MemberInfo getOwnerInfo() {
        return info == null ? null : info.getOwner();
    }

    @Override
    public boolean isDefaultFamily() {
        return defaultFamily;
    }

    @Override
    public void setDefaultFamily(boolean defaultFamily) {
        this.defaultFamily = defaultFamily;
    }

    /**
     * 取本家庭的详情; 成功时本家庭的信息换成取到的, 回调本家庭.
     */
    @Override
    public void requestFamilyInfo(UpBaseCallback<Family> callback) {
        // The map runs on the io thread before request's observeOn. The info is replaced only on
        // success with non-null data, and the callback gets this family on success or null
        // otherwise, with the codes passed on.
        request(dataSource().queryFamilyInfo(familyId()).map(result -> {
            if (result.isSuccessful() && result.getExtraData() != null) {
                info = result.getExtraData();
            }
            return new UpBaseResult<Family>(result.getErrorCode(), result.isSuccessful() ? this : null,
                    result.getExtraCode(), result.getExtraInfo());
        }), null, callback);
    }

    @Override
    public void queryFirstJoinMember(UpBaseCallback<FamilyMember> callback) {
        // A read-only query, so no refresh follows.
        request(dataSource().queryFirstJoinMember(familyId()), null, callback);
    }

    @Override
    public void addVirtualMember(String virtualUCId, String memberName, UpBaseCallback<String> callback) {
        // Success triggers refreshList, so the member list is reloaded through the family list
        // operator.
        request(dataSource().addVirtualMember(familyId(), virtualUCId, memberName), this::refreshList, callback);
    }

    @Override
    public void modifyVirtualMember(VirtualMemberArgs args, UpBaseCallback<String> callback) {
        request(dataSource().modifyVirtualMember(args), this::refreshList, callback);
    }

    @Override
    public void createFloor(FloorArgs args, UpBaseCallback<String> callback) {
        request(dataSource().createFloor(familyId(), args), this::refreshList, callback);
    }

    @Override
    public void createRoom(RoomArgs args, UpBaseCallback<String> callback) {
        request(dataSource().createRoom(familyId(), args), this::refreshList, callback);
    }

    /**
     * fromServer 为 false 时回调本家庭信息中该楼层的房间.
     */
    @Override
    public void refreshRoomList(boolean fromServer, String floorId, UpBaseCallback<List<Room>> callback) {
        // The server path does not update the local info and runs no follow-up.
        if (fromServer) {
            request(dataSource().refreshRoomList(familyId(), floorId), null, callback);
            return;
        }
        // The local path answers synchronously on the caller's thread. If several floors share the
        // id, the rooms of the last one win; with no match the result is SUCCESS with null rooms.
        List<Room> rooms = null;
        List<FloorInfo> floors = info == null ? null : info.getFloorList();
        for (FloorInfo floor : floors == null ? Collections.<FloorInfo>emptyList() : floors) {
            if (TextUtils.equals(floor.getFloorId(), floorId)) {
                rooms = floor.getRooms();
            }
        }
        callback.onResult(new UpBaseResult<>(UpBaseCode.SUCCESS, rooms, null, null));
    }

    @Override
    public void saveRoomsOrder(String[] roomNames, String floorId, UpBaseCallback<String> callback) {
        request(dataSource().saveRoomsOrder(familyId(), floorId, roomNames), this::refreshList, callback);
    }

    @Override
    public void moveDevicesToRoom(Room room, List<Device> devices, UpBaseCallback<DeviceList> callback) {
        // The plain data-source result is turned into a DeviceList result over the requested
        // devices. A device move refreshes the device list, not the family list.
        request(UnbindDevicesFromFamilyOp.toDeviceListObservable(dataSource().moveDevicesToRoom(familyId(), room.getId(), devices),
                devices), this::refreshDevices, callback);
    }

    @Override
    public void moveDevicesToFamily(Family newFamily, List<Device> devices, UpBaseCallback<DeviceList> callback) {
        request(UnbindDevicesFromFamilyOp.toDeviceListObservable(dataSource().moveDevicesToFamily(familyId(), newFamily.familyId(),
                devices), devices), this::refreshDevices, callback);
    }

    @Override
    public void updateFamilyInfo(CreateFamilyArgs args, UpBaseCallback<String> callback) {
        request(dataSource().updateFamilyInfo(familyId(), args), this::refreshList, callback);
    }

    @Override
    public void changeFamilyAdmin(String memberId, UpBaseCallback<String> callback) {
        request(dataSource().changeFamilyAdmin(familyId(), memberId), this::refreshList, callback);
    }

    @Override
    public void exitFamilyAsAdmin(String memberId, UpBaseCallback<String> callback) {
        request(dataSource().exitFamilyAsAdmin(familyId(), memberId), this::refreshList, callback);
    }

    @Override
    public void exitFamilyAsMember(UpBaseCallback<String> callback) {
        request(dataSource().exitFamilyAsMember(familyId()), this::refreshList, callback);
    }

    /**
     * 邀请待对方答复, 家庭列表不变.
     */
    @Override
    public void inviteMember(String userId, String memberName, UpBaseCallback<String> callback) {
        request(dataSource().inviteMember(familyId(), userId, memberName), null, callback);
    }

    @Override
    public void deleteMember(String memberId, UpBaseCallback<String> callback) {
        request(dataSource().deleteMember(familyId(), memberId), this::refreshList, callback);
    }

    @Override
    public void editFloor(String floorId, FloorArgs args, UpBaseCallback<String> callback) {
        request(dataSource().editFloor(familyId(), floorId, args), this::refreshList, callback);
    }

    @Override
    public void deleteFloor(String floorId, UpBaseCallback<String> callback) {
        request(dataSource().deleteFloor(familyId(), floorId), this::refreshList, callback);
    }

    @Override
    public void updateRoomName(String roomId, String roomName, UpBaseCallback<String> callback) {
        request(dataSource().updateRoomName(familyId(), roomId, roomName), this::refreshList, callback);
    }

    @Override
    public void removeRoom(String roomId, UpBaseCallback<String> callback) {
        request(dataSource().removeRoom(familyId(), roomId), this::refreshList, callback);
    }

    @Override
    public void unbindDevices(List<Device> devices, UpBaseCallback<DeviceList> callback) {
        // Runs as an operator, so threading and the follow-up refresh are left to
        // UnbindDevicesFromFamilyOp.
        OperatorManager.operate(provider.provideOperatorManager(), UnbindDevicesFromFamilyOp.OP_KEY,
                new UnbindDevicesFromFamilyOp.Args(familyId(), devices), callback);
    }

    @Override
    public void removeDevices(List<Device> devices, UpBaseCallback<DeviceList> callback) {
        // The remove operator receives the same argument type as the unbind operator.
        OperatorManager.operate(provider.provideOperatorManager(), RemoveDevicesFromFamilyOp.OP_KEY,
                new UnbindDevicesFromFamilyOp.Args(familyId(), devices), callback);
    }

    @Override
    public void modifyMemberRole(String memberId, String memberRole, UpBaseCallback<String> callback) {
        // The virtual flag tells the data source which kind of member to change; the two public
        // methods differ only in it.
        modifyRole(memberId, memberRole, false, callback);
    }

    @Override
    public void modifyVirtualMemberRole(String memberId, String memberRole, UpBaseCallback<String> callback) {
        modifyRole(memberId, memberRole, true, callback);
    }

    /**
     * 改角色后重新取家庭列表, 本家庭的成员随之换新; 改角色的结果原样回调.
     */
    private void modifyRole(String memberId, String memberRole, boolean virtual, UpBaseCallback<String> callback) {
        request(dataSource().modifyMemberRole(familyId(), memberId, memberRole, virtual), this::refreshList, callback);
    }

    /**
     * 刷新家庭列表, 本家庭的信息随之换新; 结果的错误码原样回调, 数据为本家庭ID.
     */
    @Override
    public void refreshFamilyInfo(UpBaseCallback<String> callback) {
        // familyId() is read when the result arrives. Even on failure the data is this family's id
        // alongside the error code, and with a null callback the result is dropped, as refreshList
        // relies on.
        OperatorManager.operate(provider.provideOperatorManager(), RefreshFamilyListOp.OP_KEY, null,
                new UpBaseCallback<List<Family>>() {
                    @Override
                    public void onResult(UpBaseResult<List<Family>> result) {
                        if (callback != null) {
                            callback.onResult(new UpBaseResult<>(result.getErrorCode(), familyId(),
                                    result.getExtraCode(), result.getExtraInfo()));
                        }
                    }
                });
    }

    @Override
    public void getGroupDeviceList(UpBaseCallback<List<Device>> callback) {
        // Every DeviceInfo gets a fresh DeviceImpl that is not put in the store. Null data gives a
        // null list, and a stream error gives FAILURE carrying the throwable's text.
        provider.provideDeviceDataSource().getGroupDeviceList(familyId())
                .subscribeOn(Schedulers.io())
                .observeOn(UpUserDomainInjection.provideScheduler().ui())
                .subscribe(result -> {
                    List<Device> devices = null;
                    if (result.getExtraData() != null) {
                        devices = new ArrayList<>();
                        for (DeviceInfo deviceInfo : result.getExtraData()) {
                            DeviceImpl device = new DeviceImpl(provider);
                            device.setInfo(deviceInfo);
                            devices.add(device);
                        }
                    }
                    callback.onResult(new UpBaseResult<>(result.getErrorCode(), devices, result.getExtraCode(), result.getExtraInfo()));
                }, throwable -> callback.onResult(new UpBaseResult<List<Device>>(UpBaseCode.FAILURE, null, "999999", String.valueOf(throwable))));
    }

    /**
     * Read on each call, so a data source set after this family was created is still used.
     */
    private FamilyDataSource dataSource() {
        return provider.provideFamilyDataSource();
    }

    /**
     * Refreshes the whole family list with no callback; this family's info is replaced when the
     * store applies the new list.
     */
    private void refreshList() {
        refreshFamilyInfo(null);
    }

    /**
     * Starts the device list operator with no args and no callback.
     */
    private void refreshDevices() {
        OperatorManager.operate(provider.provideOperatorManager(), RefreshDeviceListOp.OP_KEY, null, null);
    }

    /**
     * 在 io 线程发出请求, 在主线程回调(调用方在回调里更新界面); 成功时先做 onSuccess(可为 null), 结果原样回调; 请求出错以失败回调.
     */
    static <T> void request(Observable<UpBaseResult<T>> call, Runnable onSuccess, UpBaseCallback<T> callback) {
        // onSuccess runs on the ui thread just before the callback, and only for successful
        // results. The callback may be null, and the result object is passed on unchanged.
        call.subscribeOn(Schedulers.io())
                .observeOn(UpUserDomainInjection.provideScheduler().ui())
                .subscribe(result -> {
                    if (result.isSuccessful() && onSuccess != null) {
                        onSuccess.run();
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }, throwable -> {
                    if (callback != null) {
                        // String.valueOf keeps the exception class in the message and gives "null"
                        // instead of throwing when the throwable is null.
                        callback.onResult(new UpBaseResult<T>(UpBaseCode.FAILURE, null, "999999", String.valueOf(throwable)));
                    }
                });
    }
}
