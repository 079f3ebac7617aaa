/*
 * Implements User as a thin view over the user-domain store that the provider hands out, fetching
 * the store again on every call rather than keeping it. Reads go straight to the store. Refresh
 * and create calls are routed by key through OperatorManager.operate. Replies to family
 * invitations or join requests, and device-sharing changes, go to a data source request through
 * FamilyImpl.request, with a list refresh that has no callback as the follow-up. Changing the
 * current family writes the new id to the store and then sends a change event.
 */
package com.galdarix.uhome.uplus.foundation.entity.impl;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshFamilyListOp;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.source.CancelDeviceSharingResult;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

import java.util.List;

/**
 * 已登录用户: 数据取自用户领域的存储, 刷新交给对应的算子; 加入家庭的答复与设备分享关系经数据源请求云端.
 */
public class UserImpl implements User {
    /**
     * Keys are looked up in the operator manager's registry; for an unregistered key, operate
     * answers the callback with a failure result.
     */
    private static final String OP_REFRESH_DEVICE_LIST = "op-refresh_device_list";
    private static final String OP_SEARCH_USER_INFO = "op-search_user_info";

    private final UpUserDomainProvider provider;

    public UserImpl(UpUserDomainProvider provider) {
        this.provider = provider;
    }

    /**
     * Asked of the provider each time, so every method works on whatever store the provider
     * currently supplies.
     */
    private UpUserDomainStore store() {
        return provider.provideUpUserDomainStore();
    }

    @Override
    public UserInfo getInfo() {
        return store().getUserInfo();
    }

    @Override
    public String userId() {
        // Both id getters return null when the store holds no auth data.
        AuthData authData = store().getAuthData();
        return authData == null ? null : authData.getUcUserId();
    }

    @Override
    public String uHomeUserId() {
        AuthData authData = store().getAuthData();
        return authData == null ? null : authData.getUHomeUserId();
    }

    @Override
    public List<Family> getFamilyList() {
        return store().getFamilyList();
    }

    @Override
    public Family getFamilyById(String familyId) {
        return store().findFamily(familyId);
    }

    @Override
    public Family getCurrentFamily() {
        // A null current id returns null without a lookup; otherwise store() is called a second
        // time for the lookup.
        String id = store().getCurrentFamilyId();
        return id == null ? null : store().findFamily(id);
    }

    @Override
    public void setCurrentFamily(Family family) {
        // A null family, or one whose id equals the current id, leaves the store untouched and
        // sends no event; TextUtils.equals treats two nulls as equal. Example: with current id f1,
        // a family with id f1 returns at once, while a family with id f2 sets the store to f2 and
        // then sends NOTIFY_CURRENT_FAMILY_CHANGED.
        if (family == null || TextUtils.equals(family.familyId(), store().getCurrentFamilyId())) {
            return;
        }
        store().setCurrentFamilyId(family.familyId());
        // Sent only after the store write, so a listener that reads getCurrentFamily sees the new
        // family.
        provider.provideEventManager().sendEvent(Event.NOTIFY_CURRENT_FAMILY_CHANGED);
    }

    @Override
    public Device getDeviceById(String deviceId) {
        // Linear scan of the list fetched with a null filter; the first device whose id matches is
        // returned, and null if none matches.
        for (Device d : store().getDeviceList(null)) {
            if (TextUtils.equals(d.deviceId(), deviceId)) {
                return d;
            }
        }
        return null;
    }

    @Override
    public List<Device> getDeviceList(DeviceFilter filter) {
        return store().getDeviceList(filter);
    }

    @Override
    public void refreshUserInfo(UpBaseCallback<UserInfo> callback) {
        // No args are passed; if an operator with the same key is already running and accepts more
        // callbacks, this callback joins it instead of starting another request.
        OperatorManager.operate(provider.provideOperatorManager(), OP_SEARCH_USER_INFO, null, callback);
    }

    @Override
    public void refreshDeviceList(UpBaseCallback<List<Device>> callback) {
        OperatorManager.operate(provider.provideOperatorManager(), OP_REFRESH_DEVICE_LIST, null, callback);
    }

    @Override
    public void refreshFamilyList(UpBaseCallback<List<Family>> callback) {
        OperatorManager.operate(provider.provideOperatorManager(), RefreshFamilyListOp.OP_KEY, null, callback);
    }

    @Override
    public void createFamily(CreateFamilyArgs args, UpBaseCallback<String> callback) {
        // The key is given inline rather than through a constant; args reach the created operator
        // through setArgs.
        OperatorManager.operate(provider.provideOperatorManager(), "op-create_family", args, callback);
    }

    @Override
    public void replyToFamilyInvitation(String inviterId, String applyId, String familyId, boolean agree,
                                        UpBaseCallback<String> callback) {
        // The second argument is the follow-up given to FamilyImpl.request: a family list refresh
        // with no callback when agree is true, and null when declined, so a refusal triggers no
        // refresh.
        FamilyImpl.request(provider.provideFamilyDataSource().replyToFamilyInvitation(inviterId, applyId, familyId, agree),
                agree ? () -> refreshFamilyList(null) : null, callback);
    }

    /**
     * 管理员同意申请后重新取家庭列表, 新成员随之出现.
     */
    @Override
    public void replyJoinFamily(String familyId, boolean agree, UpBaseCallback<String> callback) {
        FamilyImpl.request(provider.provideFamilyDataSource().replyJoinFamily(familyId, agree),
                agree ? () -> refreshFamilyList(null) : null, callback);
    }

    /**
     * 分享关系变动后重新取设备列表.
     */
    @Override
    public void cancelDeviceSharingRelation(List<String> shareUuids, UpBaseCallback<CancelDeviceSharingResult.Data> callback) {
        // Both sharing calls pass a device list refresh without a callback as the follow-up,
        // whatever ids were given.
        FamilyImpl.request(provider.provideUserDataSource().cancelDeviceSharingRelation(shareUuids), () -> refreshDeviceList(null), callback);
    }

    @Override
    public void confirmDeviceSharingRelation(String shareUuid, UpBaseCallback<String> callback) {
        FamilyImpl.request(provider.provideUserDataSource().confirmDeviceSharingRelation(shareUuid), () -> refreshDeviceList(null), callback);
    }
}
