/*
 * Presents a foundation-layer user entity as the plugin User and translates between the two type
 * families in both directions. Reads of families, devices and the profile go through
 * UserDomainTransformUtil. Plugin device filters are wrapped so the foundation layer can call them
 * with its own devices. Plugin callbacks are wrapped so that asynchronous refresh results come
 * back as plugin types.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.pluginapi.callback.UpBaseResult;
import com.galdarix.uhome.uplus.pluginapi.userdomain.device.Device;
import com.galdarix.uhome.uplus.pluginapi.userdomain.device.DeviceFilter;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.Family;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.User;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.UserInfo;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.UserDomainTransformUtil;

import java.util.ArrayList;
import java.util.List;

public class UserPluginImpl implements User {
    private com.galdarix.uhome.uplus.foundation.entity.User user;

    public UserPluginImpl(com.galdarix.uhome.uplus.foundation.entity.User originalUser) {
        this.user = originalUser;
    }

    @Override
    public String userId() {
        return user.userId();
    }

    @Override
    public String uHomeUserId() {
        return user.uHomeUserId();
    }

    /**
     * Passes the whole user entity, not a separate profile object, to the conversion utility.
     */
    @Override
    public UserInfo getInfo() {
        return UserDomainTransformUtil.transformToNewUserInfo(user);
    }

    @Override
    public List<Device> getDeviceList(DeviceFilter filter) {
        // A null plugin filter stays a null foundation filter, so what happens without a filter is
        // up to the foundation user.
        com.galdarix.uhome.uplus.foundation.device.DeviceFilter filter1 = null;
        if(filter != null) {
            filter1 = new com.galdarix.uhome.uplus.foundation.device.DeviceFilter() {
                @Override
                public boolean accept(com.galdarix.uhome.uplus.foundation.entity.Device device) {
                    // Each candidate is converted to a plugin Device before the plugin filter sees
                    // it, so every device tested is converted once here, and the accepted ones are
                    // converted again for the result.
                    return filter.accept(UserDomainTransformUtil.transformToNewDevice(device));
                }

            };
        }
        return UserDomainTransformUtil.transformToNewDeviceList(user.getDeviceList(filter1));
    }

    @Override
    public Device getDeviceById(String deviceId) {
        return UserDomainTransformUtil.transformToNewDevice(deviceId, user);
    }

    @Override
    public List<Family> getFamilyList() {
        List<Family> newFamilyList = new ArrayList<Family>();
        List<com.galdarix.uhome.uplus.foundation.entity.Family> families = user.getFamilyList();
        for(com.galdarix.uhome.uplus.foundation.entity.Family oldFamily:families) {
            Family family = UserDomainTransformUtil.transformToNewFamily(oldFamily);
            // Families whose conversion returns null are skipped; for example, three source
            // families with one that does not convert give a two-element list.
            if(family != null) {
                newFamilyList.add(family);
            }
        }
        return newFamilyList;
    }

    @Override
    public Family getCurrentFamily() {
        return UserDomainTransformUtil.transformToNewFamily(user.getCurrentFamily());
    }

    @Override
    public void refreshDeviceList(UpBaseCallback<List<Device>> callback) {
        com.galdarix.uhome.upbase.callback.UpBaseCallback baseCallback = null;
        if(callback != null) {
            // The adapter converts the error code, and the extra data cast to a raw List, into
            // plugin types, while the extra code and extra info pass through unchanged.
            baseCallback = baseResult -> {
                UpBaseResult<List<Device>> pluginResult = new UpBaseResult(
                        UserDomainTransformUtil.transformToNewErrorCode(baseResult.getErrorCode()),
                        UserDomainTransformUtil.transformToNewDeviceList((List)baseResult.getExtraData()),
                        baseResult.getExtraCode(),baseResult.getExtraInfo());
                callback.onResult(pluginResult);
            };
        }
        // With no plugin callback, null is passed on, so the refresh runs with no result delivered
        // through this layer.
        user.refreshDeviceList(baseCallback);
    }
}
