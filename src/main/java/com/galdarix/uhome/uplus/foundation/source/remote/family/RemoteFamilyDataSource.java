package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDeviceResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * 家庭数据源的云端实现: 经 FamilyApi 取家庭列表, 管理员删除家庭, 把设备从家庭解绑.
 */
public class RemoteFamilyDataSource implements FamilyDataSource {

    private final FamilyApi familyApi;

    public RemoteFamilyDataSource(FamilyApi familyApi) {
        this.familyApi = familyApi;
    }

    @Override
    public Observable<UpBaseResult<List<FamilyInfo>>> refreshFamilyList() {
        return familyApi.getFamilyList().map(body -> {
            if (!body.isSuccess()) {
                return new UpBaseResult<List<FamilyInfo>>(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo());
            }
            List<FamilyInfo> list = new ArrayList<>();
            if (body.getData() != null && body.getData().getFamilyList() != null) {
                for (GetFamilyListRespBody.Family family : body.getData().getFamilyList()) {
                    // 没有 familyId 的家庭丢弃.
                    if (family.getFamilyId() != null) {
                        list.add(family);
                    }
                }
            }
            return new UpBaseResult<>(UpBaseCode.SUCCESS, list, body.getRetCode(), body.getRetInfo());
        });
    }

    @Override
    public Observable<UpBaseResult<String>> deleteFamilyAsAdmin(String familyId) {
        return familyApi.deleteFamilyAsAdmin(new FamilyDevicesReqBody(familyId, null))
                .map(body -> new UpBaseResult<>(body.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE,
                        body.isSuccess() ? familyId : null, body.getRetCode(), body.getRetInfo()));
    }

    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> unbindDevicesFromFamily(String familyId, List<Device> devices) {
        return toDeviceResult(familyApi.unbindDevicesFromFamily(new FamilyDevicesReqBody(familyId, deviceIds(devices))));
    }

    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> removeDevicesFromFamily(String familyId, List<Device> devices) {
        return toDeviceResult(familyApi.removeDevicesFromFamily(new FamilyDevicesReqBody(familyId, deviceIds(devices))));
    }

    @Override
    public Observable<UpBaseResult<String>> modifyMemberRole(String familyId, String memberId, String memberRole, boolean virtual) {
        MemberRoleReqBody req = new MemberRoleReqBody(familyId, memberId, memberRole);
        return (virtual ? familyApi.modifyVirtualMemberRole(req) : familyApi.modifyMemberRole(req))
                .map(body -> new UpBaseResult<>(body.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE,
                        body.isSuccess() ? memberId : null, body.getRetCode(), body.getRetInfo()));
    }

    private static List<String> deviceIds(List<Device> devices) {
        List<String> deviceIds = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                deviceIds.add(device.deviceId());
            }
        }
        return deviceIds;
    }

    private static Observable<UpBaseResult<FamilyDeviceResult.Data>> toDeviceResult(Observable<UnbindDevicesRespBody> response) {
        return response.map(body -> {
            if (!body.isSuccess()) {
                return new UpBaseResult<FamilyDeviceResult.Data>(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo());
            }
            UnbindDevicesRespBody.Data data = body.getData();
            FamilyDeviceResult.Data result = data == null ? new FamilyDeviceResult.Data(null, null)
                    : new FamilyDeviceResult.Data(data.getSuccessDevices(), data.getFailureDevices());
            return new UpBaseResult<>(UpBaseCode.SUCCESS, result, body.getRetCode(), body.getRetInfo());
        });
    }
}
