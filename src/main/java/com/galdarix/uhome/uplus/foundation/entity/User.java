/*
 * The logged-in user: identity, families with a current family, and devices, with asynchronous
 * refresh and family or sharing operations that report through UpBaseCallback.
 */
package com.galdarix.uhome.uplus.foundation.entity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.source.CancelDeviceSharingResult;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

import java.util.List;

/**
 * 已登录的用户: 用户信息, 家庭(含当前家庭)与设备.
 */
public interface User {

    UserInfo getInfo();

    /** 用户中心的用户id */
    String userId();

    /** 家电云的用户id */
    String uHomeUserId();

    /**
     * The families held by the user; refreshFamilyList replaces them from the server.
     */
    List<Family> getFamilyList();

    /**
     * Looks up one of the user's families by its familyId.
     */
    Family getFamilyById(String familyId);

    Family getCurrentFamily();

    void setCurrentFamily(Family family);

    /**
     * Looks up a device of the user by its deviceId.
     */
    Device getDeviceById(String deviceId);

    /**
     * @param filter 为null时返回全部设备
     */
    List<Device> getDeviceList(DeviceFilter filter);

    void refreshUserInfo(UpBaseCallback<UserInfo> callback);

    void refreshDeviceList(UpBaseCallback<List<Device>> callback);

    /**
     * 刷新家庭列表; 结果为刷新后的全部家庭.
     */
    void refreshFamilyList(UpBaseCallback<List<Family>> callback);

    /**
     * 创建家庭; 成功时结果数据为新家庭的 familyId.
     */
    void createFamily(CreateFamilyArgs args, UpBaseCallback<String> callback);

    /**
     * applyId identifies the invitation being answered; agree chooses between accepting and
     * declining.
     */
    void replyToFamilyInvitation(String inviterId, String applyId, String familyId, boolean agree,
                                 UpBaseCallback<String> callback);

    /**
     * Answers a request to join familyId; agree chooses between accepting and declining.
     */
    void replyJoinFamily(String familyId, boolean agree, UpBaseCallback<String> callback);

    /**
     * 取消设备分享关系; 结果列出取消成功与失败的分享.
     */
    void cancelDeviceSharingRelation(List<String> shareUuids, UpBaseCallback<CancelDeviceSharingResult.Data> callback);

    void confirmDeviceSharingRelation(String shareUuid, UpBaseCallback<String> callback);
}
