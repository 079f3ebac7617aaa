/*
 * Groups the JSON key strings the plugin reads and writes, sorted by the kind of object they
 * describe. Fields in an interface are implicitly public static final constants.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.util;

public interface JsonKeys {

    interface FamilyKeys {
        String FAMILY_ID = "familyId";
        String NEW_FAMILY_ID = "newFamilyId";
    }

    interface FamilyInfoKeys {
        String NAME = "familyName";
        String LOCATION = "familyLocation";
        String POSITION = "familyPosition";
    }

    interface FamilyLocationKeys {
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
        String CITY_CODE = "cityCode";
    }

    interface UserExtraKeys {
        String USER_ID = "userId";
        String USER_FAMILY_NAME = "userFamilyName";
        String MEMBER_ROLE = "memberRole";
        String MEMBER_ID = "memberId";
        String MEMBER_NAME = "memberName";
        String AVATAR_URL = "avatarUrl";
        String IS_CREATOR = "isCreater";
        /**
         * The string value, not the constant name, is what appears in JSON, so the key is matched
         * exactly as spelled here.
         */
        String BIRTHDAY = "birthday";
        String VIRTUAL_USER_CLIENT_ID = "virtualUCId";
    }

    /**
     * getDeviceList reads DEVICE_ID from each device object.
     */
    interface DeviceKeys{
        String DEVICE_ID = "deviceId";
        String DEVICE_NAME = "deviceName";
        String DEVICE_TYPE = "type";
        String DEVICE_CHECK_LEVEL = "checkLevel";
        String DEVICE_IDS = "deviceIds";
    }

    /**
     * ROOM_ID and ROOM_NAME label the objects built by convertRoomList, and ROOM_NAME together
     * with ROOM_CLASS is read by parseRoomArgs.
     */
    interface RoomKeys{
        String ROOM_NAME = "roomName";
        String ROOM_ID = "roomId";
        String ROOM_CLASS = "roomClass";
        String ROOM_LABEL = "roomLabel";
        String ROOM_LOGO = "roomLogo";
        String ROOM_IMAGE = "roomPicture";
        String ROOM_NAMES = "roomNames";
    }

    interface FloorInfoKeys{
        String FLOOR_ID = "floorId";
        String FLOOR_LABEL = "floorLabel";
        String FLOOR_NAME = "floorName";
        String FLOOR_LOGO = "floorLogo";
        String FLOOR_PICTURE = "floorPicture";
        String FLOOR_ORDER_ID = "floorOrderId";
    }

}
