/*
 * Converts foundation user-domain objects into their plugin API types, mostly by wrapping each in
 * the matching PluginImpl class. Each method returns null when its foundation object is null. The
 * list methods convert element by element through the single-object methods. Error codes are
 * mapped constant to constant.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain;

import com.galdarix.uhome.uplus.pluginapi.callback.UpBaseCode;
import com.galdarix.uhome.uplus.pluginapi.userdomain.device.Device;
import com.galdarix.uhome.uplus.pluginapi.userdomain.device.DeviceInfo;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.Family;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyInfo;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyLocation;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyMember;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FloorInfo;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.MemberInfo;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.Room;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.AuthData;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.UserInfo;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.AuthDataPluginImpl;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.DeviceInfoPluginImpl;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.DevicePluginImpl;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.FamilyInfoPluginImpl;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.FamilyLocationPluginImpl;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.FamilyMemberPluginImpl;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.FamilyPluginImpl;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.FloorInfoPluginImpl;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.MemberInfoPluginImpl;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.RoomPluginImpl;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.UserInfoPluginImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless static helpers, used by UserDomainModule.getAuthData and by other callers needing
 * plugin-side types.
 */
public class UserDomainTransformUtil {

    public static FamilyInfo transformToNewFamilyInfo(com.galdarix.uhome.uplus.foundation.family.FamilyInfo familyInfo) {
        if (familyInfo == null) {
            return null;
        }
        return new FamilyInfoPluginImpl(familyInfo);
    }

    public static FamilyLocation transformToNewFamilyLocation(com.galdarix.uhome.uplus.foundation.family.FamilyLocation originalFamilyLocation) {
        if (originalFamilyLocation == null) {
            return null;
        }
        return new FamilyLocationPluginImpl(originalFamilyLocation);
    }

    public static FamilyMember transformToNewFamilyMember(com.galdarix.uhome.uplus.foundation.family.FamilyMember originalFamilyMember) {
        if (originalFamilyMember == null) {
            return null;
        }
        return new FamilyMemberPluginImpl(originalFamilyMember);
    }

    public static MemberInfo transformToNewMemberInfo(com.galdarix.uhome.uplus.foundation.family.MemberInfo originalMemberInfo) {
        if (originalMemberInfo == null) {
            return null;
        }
        return new MemberInfoPluginImpl(originalMemberInfo);
    }

    public static FloorInfo transformToNewFloorInfo(com.galdarix.uhome.uplus.foundation.family.FloorInfo originalFloorInfo) {
        if (originalFloorInfo == null) {
            return null;
        }
        return new FloorInfoPluginImpl(originalFloorInfo);
    }

    /**
     * Despite its name, this returns a plugin Room wrapper. transformToNewRoomList calls it for
     * each element.
     */
    public static Room transformToNewRoomInfo(com.galdarix.uhome.uplus.foundation.family.Room room) {
        if (room == null) {
            return null;
        }
        return new RoomPluginImpl(room);
    }

    /**
     * The single-device conversion that both the list method and the id-lookup overload go
     * through, which is where their null handling comes from.
     */
    public static Device transformToNewDevice(com.galdarix.uhome.uplus.foundation.entity.Device originalDevice) {
        if (originalDevice == null) {
            return null;
        }
        return new DevicePluginImpl(originalDevice);
    }

    /**
     * A null list gives null, but an empty list gives a new empty list. Null elements become null
     * entries, so sizes always match; for example, [d1, null] gives [wrapper of d1, null].
     */
    public static List<Device> transformToNewDeviceList(List<com.galdarix.uhome.uplus.foundation.entity.Device> originList) {
        if (originList == null) {
            return null;
        }
        List<Device> newList = new ArrayList<>();
        for (com.galdarix.uhome.uplus.foundation.entity.Device device : originList) {
            newList.add(transformToNewDevice(device));
        }
        return newList;
    }

    public static DeviceInfo transformToNewDeviceInfo(com.galdarix.uhome.uplus.foundation.device.DeviceInfo originalDeviceInfo) {
        if (originalDeviceInfo == null) {
            return null;
        }
        return new DeviceInfoPluginImpl(originalDeviceInfo);
    }

    /**
     * UserDomainModule.getAuthData calls this, so missing auth data reaches plugin callers as
     * null.
     */
    public static AuthData transformToNewAuthData(com.galdarix.uhome.uplus.foundation.user.AuthData originalAuthData) {
        if (originalAuthData == null) {
            return null;
        }
        return new AuthDataPluginImpl(originalAuthData);
    }

    /**
     * Null when either the user or its info is null. Only the info part is wrapped, not the whole
     * user.
     */
    public static UserInfo transformToNewUserInfo(com.galdarix.uhome.uplus.foundation.entity.User user) {
        if (user == null || user.getInfo() == null) {
            return null;
        }
        return new UserInfoPluginImpl(user.getInfo());
    }

    /**
     * deviceId is not checked here. It is looked up on the user, and a null lookup result turns
     * into null through the single-device overload.
     */
    public static Device transformToNewDevice(String deviceId, com.galdarix.uhome.uplus.foundation.entity.User user) {
        if (user == null) {
            return null;
        }
        return transformToNewDevice(user.getDeviceById(deviceId));
    }

    public static UpBaseCode transformToNewErrorCode(com.galdarix.uhome.upbase.callback.UpBaseCode errorCode) {
        if (errorCode == null) {
            return null;
        }
        // The four foundation codes SUCCESS, FAILURE, INVALID and TIMEOUT map to the plugin
        // constants of the same name. Any foundation constant outside these four leaves this at
        // null, and null is returned.
        UpBaseCode newErrorCode = null;
        switch (errorCode) {
            case SUCCESS:
                newErrorCode = UpBaseCode.SUCCESS;
                break;
            case FAILURE:
                newErrorCode = UpBaseCode.FAILURE;
                break;
            case INVALID:
                newErrorCode = UpBaseCode.INVALID;
                break;
            case TIMEOUT:
                newErrorCode = UpBaseCode.TIMEOUT;
                break;
        }
        return newErrorCode;
    }

    public static Family transformToNewFamily(com.galdarix.uhome.uplus.foundation.entity.Family family) {
        if (family == null) {
            return null;
        }
        return new FamilyPluginImpl(family);
    }

    /**
     * Same shape as the device list. A null list gives null, an empty list gives a new empty list,
     * and a null room becomes a null entry, because transformToNewRoomInfo returns null for it.
     */
    public static List<Room> transformToNewRoomList(List<com.galdarix.uhome.uplus.foundation.family.Room> rooms) {
        if (rooms == null) {
            return null;
        }
        List<Room> newRooms = new ArrayList<>();
        for (com.galdarix.uhome.uplus.foundation.family.Room item : rooms) {
            newRooms.add(transformToNewRoomInfo(item));
        }
        return newRooms;
    }
}
