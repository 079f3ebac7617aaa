package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * 家庭数据源: 家庭列表, 管理员删除家庭, 把设备从家庭解绑. 结果都是 UpBaseResult, 数据在 getExtraData.
 */
public interface FamilyDataSource extends BaseDataSource {

    Observable<UpBaseResult<List<FamilyInfo>>> refreshFamilyList();

    Observable<UpBaseResult<String>> deleteFamilyAsAdmin(String familyId);

    Observable<UpBaseResult<FamilyDeviceResult.Data>> unbindDevicesFromFamily(String familyId, List<Device> devices);

    /**
     * 把设备移出家庭(设备不解绑); 结果同 unbindDevicesFromFamily. 不支持的数据源以错误结束.
     */
    default Observable<UpBaseResult<FamilyDeviceResult.Data>> removeDevicesFromFamily(String familyId, List<Device> devices) {
        return Observable.error(new UnsupportedOperationException("removeDevicesFromFamily"));
    }

    /**
     * 改家庭成员的角色; 成功时数据为成员ID. virtual 为 true 时改虚拟成员的角色.
     */
    default Observable<UpBaseResult<String>> modifyMemberRole(String familyId, String memberId, String memberRole, boolean virtual) {
        return Observable.error(new UnsupportedOperationException("modifyMemberRole"));
    }
}
