package com.galdarix.uhome.uplus.foundation.entity.impl;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;
import com.galdarix.uhome.uplus.foundation.operator.family.RemoveDevicesFromFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.UnbindDevicesFromFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshFamilyListOp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * 用户的一个家庭: 信息由存储在每次刷新家庭列表后设置, 设备取自存储中属于该家庭的设备;
 * 解绑设备交给算子, 家庭数据源没有的操作以失败回调.
 */
public class FamilyImpl implements Family {

    private final UpUserDomainProvider provider;
    private volatile FamilyInfo info;
    private volatile boolean defaultFamily;

    public FamilyImpl(UpUserDomainProvider provider, FamilyInfo info) {
        this.provider = provider;
        setInfo(info);
    }

    /**
     * 换成新刷新的信息; 默认家庭标记随信息更新.
     */
    public void setInfo(FamilyInfo info) {
        this.info = info;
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
        List<FamilyMember> members = info == null ? null : info.getMemberList();
        return members == null ? Collections.<FamilyMember>emptyList() : members;
    }

    @Override
    public List<Device> getDeviceList() {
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

    @Override
    public void requestFamilyInfo(UpBaseCallback<Family> callback) {
        unsupported("requestFamilyInfo", callback);
    }

    @Override
    public void queryFirstJoinMember(UpBaseCallback<FamilyMember> callback) {
        unsupported("queryFirstJoinMember", callback);
    }

    @Override
    public void addVirtualMember(String virtualUCId, String memberName, UpBaseCallback<String> callback) {
        unsupported("addVirtualMember", callback);
    }

    @Override
    public void modifyVirtualMember(VirtualMemberArgs args, UpBaseCallback<String> callback) {
        unsupported("modifyVirtualMember", callback);
    }

    @Override
    public void createFloor(FloorArgs args, UpBaseCallback<String> callback) {
        unsupported("createFloor", callback);
    }

    @Override
    public void refreshRoomList(boolean fromServer, String floorId, UpBaseCallback<List<Room>> callback) {
        unsupported("refreshRoomList", callback);
    }

    @Override
    public void saveRoomsOrder(String[] roomNames, String floorId, UpBaseCallback<String> callback) {
        unsupported("saveRoomsOrder", callback);
    }

    @Override
    public void moveDevicesToRoom(Room room, List<Device> devices, UpBaseCallback<DeviceList> callback) {
        unsupported("moveDevicesToRoom", callback);
    }

    @Override
    public void moveDevicesToFamily(Family newFamily, List<Device> devices, UpBaseCallback<DeviceList> callback) {
        unsupported("moveDevicesToFamily", callback);
    }

    @Override
    public void unbindDevices(List<Device> devices, UpBaseCallback<DeviceList> callback) {
        OperatorManager.operate(provider.provideOperatorManager(), UnbindDevicesFromFamilyOp.OP_KEY,
                new UnbindDevicesFromFamilyOp.Args(familyId(), devices), callback);
    }

    @Override
    public void removeDevices(List<Device> devices, UpBaseCallback<DeviceList> callback) {
        OperatorManager.operate(provider.provideOperatorManager(), RemoveDevicesFromFamilyOp.OP_KEY,
                new UnbindDevicesFromFamilyOp.Args(familyId(), devices), callback);
    }

    @Override
    public void modifyMemberRole(String memberId, String memberRole, UpBaseCallback<String> callback) {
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
        provider.provideFamilyDataSource().modifyMemberRole(familyId(), memberId, memberRole, virtual)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.isSuccessful()) {
                        refreshFamilyInfo(null);
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onResult(new UpBaseResult<String>(UpBaseCode.FAILURE, null, "999999", String.valueOf(throwable)));
                    }
                });
    }

    /**
     * 刷新家庭列表, 本家庭的信息随之换新; 结果的错误码原样回调, 数据为本家庭ID.
     */
    @Override
    public void refreshFamilyInfo(UpBaseCallback<String> callback) {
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
        provider.provideDeviceDataSource().getGroupDeviceList(familyId())
                .subscribeOn(Schedulers.io())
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

    private static <T> void unsupported(String name, UpBaseCallback<T> callback) {
        if (callback != null) {
            callback.onResult(new UpBaseResult<T>(UpBaseCode.FAILURE, null, "999999", "不支持的操作: " + name));
        }
    }
}
