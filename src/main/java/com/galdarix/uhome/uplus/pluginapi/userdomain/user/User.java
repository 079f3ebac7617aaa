/*
 * The signed-in user: profile, families with one marked current, and device lookup by id or by
 * filter.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.user;

import com.galdarix.uhome.uplus.pluginapi.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.pluginapi.userdomain.device.Device;
import com.galdarix.uhome.uplus.pluginapi.userdomain.device.DeviceFilter;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.Family;

import java.util.List;

public interface User {
    UserInfo getInfo();
    List<Family> getFamilyList();
    Family getCurrentFamily();
    String uHomeUserId();
    /**
     * 用户的userId
     */
    String userId();
    Device getDeviceById(String deviceId);
    List<Device> getDeviceList(DeviceFilter filter);
    /**
     * The refreshed list arrives through the callback rather than as a return value, so callers
     * must handle the result asynchronously.
     */
    void refreshDeviceList(UpBaseCallback<List<Device>> callback);
}
