/*
 * Converts the foundation family, device and member entities into the JSON and model objects the
 * plugin hands to H5 and Flutter callers, and looks up rooms, floors, members and devices by id.
 * Inbound helpers read org.json arrays and objects and resolve device ids against a User. Outbound
 * helpers build model trees from the top down: a family model pulls in floors, floors pull in
 * rooms, and the family also pulls in members, owner, detail and, for H5, shared devices. The
 * family id is handed down so each room record carries it. Null strings become empty strings, or
 * "0.0" for coordinates, through checkValue, and a null or unusable source mostly yields an empty
 * model rather than null. All methods are static and keep no state; optJsonArray depends on
 * FamilyPluginLogger having been initialised.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.util;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyLocation;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.model.BatchProcessDeviceList;
import com.galdarix.uhome.uplus.plugin.upfamily.model.FamilyDetail;
import com.galdarix.uhome.uplus.plugin.upfamily.model.FamilyLocationModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.FloorInfoModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.MemberDetail;
import com.galdarix.uhome.uplus.plugin.upfamily.model.RoomInfo;
import com.galdarix.uhome.uplus.plugin.upfamily.model.flutter.FlutterFamilyModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.flutter.FlutterFamilyOwner;
import com.galdarix.uhome.uplus.plugin.upfamily.model.flutter.FlutterMemberInfo;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.DeviceInfoModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.H5FamilyModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.H5FamilyOwner;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.H5MemberInfo;
import com.galdarix.uhome.uplus.plugin.upfamily.util.JsonKeys.DeviceKeys;
import com.galdarix.uhome.uplus.plugin.upfamily.util.JsonKeys.RoomKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyPluginHelper {

    /**
     * Writes value under key and puts an empty string in place of null. A null value passed to
     * org.json's put removes the key instead of storing it, so this keeps the key present in the
     * output.
     */
    public static void putJsonDefaultEmptyStr(JSONObject jsonObject, String key, Object value) throws JSONException {
        putJsonWithDefaultValue(jsonObject, key, value, "");
    }

    /**
     * Only null triggers the default; an empty string or zero is stored as given.
     */
    private static void putJsonWithDefaultValue(JSONObject jsonObject, String key, Object value, Object defaultValue) throws JSONException {
        jsonObject.put(key, value == null ? defaultValue : value);
    }

    /**
     * Resolves each object's deviceId against the user's devices, keeping array order and dropping
     * ids the user does not know. A null user or array gives an empty list.
     */
    public static List<Device> getDeviceList(JSONArray array, User mUser) throws JSONException {
        List<Device> deviceList = new ArrayList<>();
        if (mUser == null || array == null) {
            return deviceList;
        }
        for (int i = 0; i < array.length(); ++i) {
            JSONObject jsonObject = array.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            // getString throws JSONException when an entry has no deviceId, which aborts the whole
            // conversion rather than skipping that entry.
            String deviceId = jsonObject.getString(DeviceKeys.DEVICE_ID);
            Device device = mUser.getDeviceById(deviceId);
            if (device != null) {
                deviceList.add(device);
            }
        }
        return deviceList;
    }

    /**
     * Does the same lookup as getDeviceList, but the array holds bare device id strings instead of
     * objects. For ["a", "", "b"] where the user only knows "b", the result is [device b].
     */
    public static List<Device> getBatchDeviceList(JSONArray array, User mUser) throws JSONException {
        List<Device> list = new ArrayList<>();
        if (mUser == null || array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); ++i) {
            String deviceId = array.getString(i);
            // Empty ids are skipped here, so no lookup is made for them.
            if (deviceId == null || deviceId.isEmpty()) {
                continue;
            }
            Device device = mUser.getDeviceById(deviceId);
            if (device != null) {
                list.add(device);
            }
        }
        return list;
    }

    /**
     * Each non-null room becomes {roomId, roomName}, and a null id or name is written as "", so
     * both keys always appear.
     */
    public static JSONArray convertRoomList(List<Room> roomList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (roomList == null) {
            return jsonArray;
        }
        for (Room room : roomList) {
            if (room == null) {
                continue;
            }
            JSONObject jsonObject = new JSONObject();
            putJsonDefaultEmptyStr(jsonObject, RoomKeys.ROOM_ID, room.getId());
            putJsonDefaultEmptyStr(jsonObject, RoomKeys.ROOM_NAME, room.getName());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Searches every floor's room list for the room whose id equals roomId. A null or empty
     * roomId, a null family or a null floor list returns null.
     */
    public static Room getRoomById(Family family, String roomId) {
        Room result = null;
        if (family == null || TextUtils.isEmpty(roomId)) {
            return result;
        }
        // getFloorList can still return null when the family info holds a null floor list, which
        // is why the check follows.
        List<FloorInfo> floorList = getFloorList(family);
        if (floorList == null) {
            return null;
        }
        for (FloorInfo floorInfo : floorList) {
            if (floorInfo == null) {
                continue;
            }
            List<Room> rooms = floorInfo.getRooms();
            if (rooms == null) {
                continue;
            }
            for (Room room : rooms) {
                if (room != null && UpBaseHelper.equals(roomId, room.getId())) {
                    result = room;
                    // This break leaves only the inner room loop, so later floors are still
                    // scanned and a match on a later floor replaces one found earlier.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns an empty list when the family or its info is null; otherwise it returns whatever the
     * info holds, which may be null.
     */
    private static List<FloorInfo> getFloorList(Family family) {
        List<FloorInfo> floorInfo = new ArrayList<>();
        if (family != null && family.getInfo() != null) {
            floorInfo = family.getInfo().getFloorList();
        }
        return floorInfo;
    }

    /**
     * Returns the first floor whose id equals floorId. It returns null when none matches or when
     * the family is null or floorId is empty.
     */
    public static FloorInfo getFloorInfo(Family family, String floorId) {
        FloorInfo result = null;
        if (family == null || TextUtils.isEmpty(floorId)) {
            return result;
        }
        List<FloorInfo> floorList = getFloorList(family);
        if (floorList == null) {
            return null;
        }
        for (FloorInfo floor : floorList) {
            if (floor == null) {
                continue;
            }
            if (UpBaseHelper.equals(floor.getFloorId(), floorId)) {
                result = floor;
                break;
            }
        }
        return result;
    }

    /**
     * Matches on the member info's ucUserId, not userId, and returns the first such member.
     * Members with null info are passed over.
     */
    public static FamilyMember getMemberById(Family family, String memberId) {
        FamilyMember result = null;
        if (family == null || TextUtils.isEmpty(memberId)) {
            return result;
        }
        List<FamilyMember> memberList = family.getMemberList();
        if (memberList == null) {
            return null;
        }
        for (FamilyMember member : memberList) {
            if (member == null) {
                continue;
            }
            MemberInfo memberInfo = member.getMemberInfo();
            if (memberInfo == null) {
                continue;
            }
            if (UpBaseHelper.equals(memberId, memberInfo.getUcUserId())) {
                result = member;
                break;
            }
        }
        return result;
    }


    /**
     * Returns a bare model when the family or its info is missing or its familyId is blank, so
     * callers always get a non-null object. The family id from info is handed to floor and
     * shared-device conversion so that nested room records carry it.
     */
    public static H5FamilyModel convertH5FamilyModel(Family family) {
        H5FamilyModel model = new H5FamilyModel();
        if (family == null || family.getInfo() == null || UpBaseHelper.isBlank(family.familyId())) {
            return model;
        }
        FamilyInfo info = family.getInfo();
        model.setCreateTime(checkValue(info.getCreateTime(), ""));
        model.setFamilyId(checkValue(info.getFamilyId(), ""));
        model.setLocationChangeFlag(info.isLocationChangeFlag());
        model.setFirstMember(convertH5MemberInfo(info.getFirstMember()));
        model.setFloorInfos(convertFloorInfoModelList(info.getFloorList(), info.getFamilyId()));
        model.setMembers(convertH5MemberInfoList(info.getMemberList()));
        model.setInfo(convertFamilyDetail(info));
        model.setOwner(convertH5FamilyOwner(info.getOwner()));
        // Shared devices come from the Family itself, not from FamilyInfo, and appear only in the
        // H5 model.
        model.setSharedDevices(convertDeviceInfoList(family.getDeviceList(), info.getFamilyId()));
        model.setFamilyOwner(checkValue(info.getOwnerId(), ""));
        return model;
    }

    /**
     * Null devices still produce an entry (an empty model), so the output list has the same length
     * and order as the input.
     */
    private static List<DeviceInfoModel> convertDeviceInfoList(List<Device> deviceList, String familyId) {
        List<DeviceInfoModel> result = new ArrayList<>();
        if (deviceList == null) {
            return result;
        }
        for (Device device : deviceList) {
            DeviceInfoModel deviceInfo = convertDeviceInfo(device, familyId);
            result.add(deviceInfo);
        }
        return result;
    }

    /**
     * Copies each DeviceInfo field with null strings turned into "", then fills the owner,
     * permission and room sub-objects. A null device, null info or blank device id yields an empty
     * model.
     */
    private static DeviceInfoModel convertDeviceInfo(Device device, String familyId) {
        DeviceInfoModel model = new DeviceInfoModel();
        if (device == null || device.getInfo() == null || UpBaseHelper.isBlank(device.deviceId())) {
            return model;
        }
        DeviceInfo info = device.getInfo();
        model.setDeviceId(checkValue(info.deviceId(), ""));
        // Some target and source names differ: wifiType takes typeId, deviceType takes typeCode,
        // apptypeName takes category, and imageAddr1 and imageAddr2 take image1 and image2.
        model.setWifiType(checkValue(info.typeId(), ""));
        model.setDeviceRole(checkValue(info.deviceRole(), ""));
        model.setDeviceRoleType(checkValue(info.deviceRoleType(), ""));
        model.setBrand(checkValue(info.brand(), ""));
        model.setBindTime(checkValue(info.bindTime(), ""));
        model.setBindType(checkValue(info.bindType(), ""));
        model.setComunicationMode(checkValue(info.comunicationMode(), ""));
        model.setModel(checkValue(info.model(), ""));
        model.setDeviceType(checkValue(info.typeCode(), ""));
        model.setDeviceNetType(checkValue(info.deviceNetType(), ""));
        model.setDeviceName(checkValue(info.deviceName(), ""));
        model.setApptypeName(checkValue(info.category(), ""));
        model.setImageAddr1(checkValue(info.image1(), ""));
        model.setImageAddr2(checkValue(info.image2(), ""));
        model.setOnline(info.online());
        model.setProdNo(checkValue(info.prodNo(), ""));
        model.setDevFloorId(checkValue(info.deviceFloorId(), ""));
        model.setDevFloorOrderId(checkValue(info.deviceFloorOrderId(), ""));
        model.setDevFloorName(checkValue(info.deviceFloorName(), ""));
        model.setNoKeepAlive(info.noKeepAlive());
        convertOwnerDetail(model, info);
        convertPermissionDetail(model, info);
        convertRoom(familyId, model, info);
        return model;
    }

    /**
     * The owner id is written twice, inside the OwnerDetail and as the model's top-level ownerId,
     * and both read the same source field.
     */
    private static void convertOwnerDetail(DeviceInfoModel model, DeviceInfo info) {
        DeviceInfoModel.OwnerDetail ownerDetail = new DeviceInfoModel.OwnerDetail();
        ownerDetail.setMobile(checkValue(info.ownerPhone(), ""));
        ownerDetail.setUserId(checkValue(info.ownerId(), ""));
        model.setOwnerInfo(ownerDetail);
        model.setOwnerId(checkValue(info.ownerId(), ""));
    }

    /**
     * The room's familyId is the family being converted, passed in by the caller, not a value read
     * from the device info.
     */
    private static void convertRoom(String familyId, DeviceInfoModel model, DeviceInfo info) {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomName(checkValue(info.roomName(), ""));
        roomInfo.setRoomId(checkValue(info.roomId(), ""));
        roomInfo.setFamilyId(checkValue(familyId, ""));
        model.setRoom(roomInfo);
    }

    /**
     * Maps canCtrl to control, canEdit to set and canView to view inside the auth detail. The auth
     * type defaults to "".
     */
    private static void convertPermissionDetail(DeviceInfoModel model, DeviceInfo info) {
        DeviceInfoModel.PermissionDetail permissionDetail = new DeviceInfoModel.PermissionDetail();
        permissionDetail.setAuthType(checkValue(info.authType(), ""));
        DeviceInfoModel.AuthDetail authDetail = new DeviceInfoModel.AuthDetail();
        authDetail.setControl(info.canCtrl());
        authDetail.setSet(info.canEdit());
        authDetail.setView(info.canView());
        permissionDetail.setAuth(authDetail);
        model.setPermission(permissionDetail);
    }

    /**
     * Uses the same guard and structure as convertH5FamilyModel, but with Flutter member and owner
     * types and no shared devices. The owner id is stored as ownerId rather than familyOwner.
     */
    public static FlutterFamilyModel convertFlutterFamilyModel(Family family) {
        FlutterFamilyModel model = new FlutterFamilyModel();
        if (family == null || family.getInfo() == null || UpBaseHelper.isBlank(family.familyId())) {
            return model;
        }
        FamilyInfo info = family.getInfo();
        model.setCreateTime(checkValue(info.getCreateTime(), ""));
        model.setFamilyId(checkValue(info.getFamilyId(), ""));
        model.setLocationChangeFlag(info.isLocationChangeFlag());
        model.setFirstMember(convertFlutterMemberInfo(info.getFirstMember()));
        model.setFloorInfos(convertFloorInfoModelList(info.getFloorList(), info.getFamilyId()));
        model.setMembers(convertFlutterMemberInfoList(info.getMemberList()));
        model.setInfo(convertFamilyDetail(info));
        model.setOwner(convertFlutterFamilyOwner(info.getOwner()));
        model.setOwnerId(checkValue(info.getOwnerId(), ""));
        return model;
    }

    /**
     * A null member gives an empty H5MemberInfo. Unlike the Flutter variant, this one also carries
     * the shared device count and the family id.
     */
    public static H5MemberInfo convertH5MemberInfo(FamilyMember member) {
        H5MemberInfo model = new H5MemberInfo();
        if (Objects.isNull(member)) return model;
        model.setJoinTime(checkValue(member.getJoinTime(), ""));
        model.setMemberName(checkValue(member.getMemberName(), ""));
        model.setMemberInfo(convertMemberDetail(member.getMemberInfo()));
        model.setShareDeviceCount(member.getSharedDeviceCount());
        model.setFamilyId(checkValue(member.getFamilyId(), ""));
        model.setMemberRole(checkValue(member.getMemberRole(), ""));
        return model;
    }

    /**
     * Flutter counterpart of convertH5MemberInfo, without shareDeviceCount and familyId.
     */
    private static FlutterMemberInfo convertFlutterMemberInfo(FamilyMember member) {
        FlutterMemberInfo model = new FlutterMemberInfo();
        if (Objects.isNull(member)) return model;
        model.setJoinTime(checkValue(member.getJoinTime(), ""));
        model.setMemberName(checkValue(member.getMemberName(), ""));
        model.setMemberInfo(convertMemberDetail(member.getMemberInfo()));
        model.setMemberRole(checkValue(member.getMemberRole(), ""));
        return model;
    }

    /**
     * Shared by both member conversions. The avatar is stored as avatarUrl, and virtualUserFlag is
     * copied without a default.
     */
    private static MemberDetail convertMemberDetail(MemberInfo member) {
        MemberDetail model = new MemberDetail();
        if (Objects.isNull(member)) return model;
        model.setName(checkValue(member.getName(), ""));
        model.setUserId(checkValue(member.getUserId(), ""));
        model.setAvatarUrl(checkValue(member.getAvatar(), ""));
        model.setMobile(checkValue(member.getMobile(), ""));
        model.setVirtualUserFlag(member.getVirtualUserFlag());
        model.setUcUserId(checkValue(member.getUcUserId(), ""));
        model.setHostUserId(checkValue(member.getHostUserId(), ""));
        model.setBirthday(checkValue(member.getBirthday(), ""));
        return model;
    }

    /**
     * Null entries map to empty FlutterMemberInfo objects, keeping list length and order.
     */
    private static List<FlutterMemberInfo> convertFlutterMemberInfoList(List<FamilyMember> memberList) {
        List<FlutterMemberInfo> list = new ArrayList<>();
        if (Objects.isNull(memberList)) return list;
        for (FamilyMember member : memberList) {
            FlutterMemberInfo memberInfo = convertFlutterMemberInfo(member);
            list.add(memberInfo);
        }
        return list;
    }

    /**
     * Works entry for entry like the Flutter list conversion, producing H5MemberInfo objects.
     */
    private static List<H5MemberInfo> convertH5MemberInfoList(List<FamilyMember> memberList) {
        List<H5MemberInfo> list = new ArrayList<>();
        if (Objects.isNull(memberList)) return list;
        for (FamilyMember member : memberList) {
            H5MemberInfo memberInfo = convertH5MemberInfo(member);
            list.add(memberInfo);
        }
        return list;
    }

    /**
     * Each floor, null or not, yields one model, and familyId is passed through to every room.
     */
    private static List<FloorInfoModel> convertFloorInfoModelList(List<FloorInfo> floors, String familyId) {
        List<FloorInfoModel> models = new ArrayList<>();
        if (floors == null) return models;
        for (FloorInfo floorInfo : floors) {
            FloorInfoModel floorPlan = covertFloorInfoModel(familyId, floorInfo);
            models.add(floorPlan);
        }
        return models;
    }

    /**
     * A null floor yields an empty model. Otherwise null strings become "" and the floor's rooms
     * are converted with the family id.
     */
    private static FloorInfoModel covertFloorInfoModel(String familyId, FloorInfo floorInfo) {
        FloorInfoModel model = new FloorInfoModel();
        if (floorInfo == null) return model;
        model.setFloorClass(checkValue(floorInfo.getFloorClass(), ""));
        model.setFloorCreateTime(checkValue(floorInfo.getFloorCreateTime(), ""));
        model.setFloorId(checkValue(floorInfo.getFloorId(), ""));
        model.setFloorLabel(checkValue(floorInfo.getFloorLabel(), ""));
        model.setFloorName(checkValue(floorInfo.getFloorName(), ""));
        model.setFloorLogo(checkValue(floorInfo.getFloorLogo(), ""));
        model.setFloorOrderId(checkValue(floorInfo.getFloorOrderId(), ""));
        model.setFloorPicture(checkValue(floorInfo.getFloorPicture(), ""));
        model.setRooms(convertRoomInfoList(floorInfo.getRooms(), familyId));
        return model;
    }

    /**
     * Null rooms map to empty RoomInfo objects, so the list length matches the input.
     */
    private static List<RoomInfo> convertRoomInfoList(List<Room> rooms, String familyId) {
        List<RoomInfo> models = new ArrayList<>();
        if (rooms == null) return models;
        for (Room room : rooms) {
            RoomInfo roomInfo = convertRoomInfo(room, familyId);
            models.add(roomInfo);
        }
        return models;
    }

    /**
     * Room type is stored as roomClass and image as roomPicture. The family id is set only when
     * the room is non-null.
     */
    private static RoomInfo convertRoomInfo(Room room, String familyId) {
        RoomInfo roomInfo = new RoomInfo();
        if (room == null) return roomInfo;
        roomInfo.setFamilyId(checkValue(familyId, ""));
        roomInfo.setRoomId(checkValue(room.getId(), ""));
        roomInfo.setRoomName(checkValue(room.getName(), ""));
        roomInfo.setRoomClass(checkValue(room.getType(), ""));
        roomInfo.setRoomLabel(checkValue(room.getLabel(), ""));
        roomInfo.setRoomLogo(checkValue(room.getLogo(), ""));
        roomInfo.setRoomPicture(checkValue(room.getImage(), ""));
        return roomInfo;
    }

    /**
     * Family name and position default to "", and a null location gives an empty location model.
     */
    private static FamilyDetail convertFamilyDetail(FamilyInfo info) {
        FamilyDetail familyDetail = new FamilyDetail();
        if (null == info) return familyDetail;
        familyDetail.setFamilyName(checkValue(info.getFamilyName(), ""));
        familyDetail.setFamilyPosition(checkValue(info.getFamilyPosition(), ""));
        familyDetail.setFamilyLocation(convertFamilyLocation(info.getFamilyLocation()));
        return familyDetail;
    }

    private static FamilyLocationModel convertFamilyLocation(FamilyLocation location) {
        FamilyLocationModel model = new FamilyLocationModel();
        if (null == location) return model;
        model.setCityCode(checkValue(location.getCityCode(), ""));
        model.setLatitude(NumberUtil.toDouble(checkValue(location.getLatitude(), "0.0")));
        model.setLongitude(NumberUtil.toDouble(checkValue(location.getLongitude(), "0.0")));
        return model;
    }

    /**
     * Includes ucUserId but not virtualUserFlag; the Flutter owner has virtualUserFlag but not
     * ucUserId.
     */
    private static H5FamilyOwner convertH5FamilyOwner(MemberInfo owner) {
        H5FamilyOwner familyOwner = new H5FamilyOwner();
        if (null == owner) return familyOwner;
        familyOwner.setAvatarUrl(checkValue(owner.getAvatar(), ""));
        familyOwner.setMobile(checkValue(owner.getMobile(), ""));
        familyOwner.setUserId(checkValue(owner.getUserId(), ""));
        familyOwner.setName(checkValue(owner.getName(), ""));
        familyOwner.setUcUserId(checkValue(owner.getUcUserId(), ""));
        return familyOwner;
    }

    private static FlutterFamilyOwner convertFlutterFamilyOwner(MemberInfo owner) {
        FlutterFamilyOwner familyOwner = new FlutterFamilyOwner();
        if (null == owner) return familyOwner;
        familyOwner.setAvatarUrl(checkValue(owner.getAvatar(), ""));
        familyOwner.setMobile(checkValue(owner.getMobile(), ""));
        familyOwner.setName(checkValue(owner.getName(), ""));
        familyOwner.setUserId(checkValue(owner.getUserId(), ""));
        familyOwner.setVirtualUserFlag(owner.getVirtualUserFlag());
        return familyOwner;
    }

    /**
     * Returns the array under key, or null when reading fails for any reason, including a missing
     * key, a non-array value or a null request. The failure is logged through FamilyPluginLogger,
     * whose logger() returns null until initLog has run.
     */
    public static JSONArray optJsonArray(JSONObject request, String key) {
        JSONArray ja = null;
        try {
            ja = request.getJSONArray(key);
        } catch (Exception e) {
            FamilyPluginLogger.logger().error("optJsonArray exception key:{},!", key);
        }
        return ja;
    }

    /**
     * The share uuids of the request; entries that are not non-blank strings are skipped, so the
     * list may come back empty.
     */
    public static List<String> getShareUuidList(JSONArray shareUuids) {
        List<String> list = new ArrayList<>();
        if (shareUuids == null) return list;
        for (int i = 0; i < shareUuids.length(); i++) {
            // opt does not throw for an index inside the array, and numbers or other non-string
            // values are dropped instead of being turned into text.
            Object uuid = shareUuids.opt(i);
            if (uuid instanceof String && !UpBaseHelper.isBlank((String) uuid)) {
                list.add((String) uuid);
            }
        }
        return list;
    }

    /**
     * Returns one name per entry in array order, and a null or empty array gives a zero-length
     * array. A JSONException from getString propagates to the caller.
     */
    public static String[] getRoomNames(JSONArray jsonArray) throws JSONException {
        String[] roomNames;
        if (jsonArray == null || jsonArray.length() == 0) {
            roomNames = new String[]{};
        } else {
            roomNames = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); ++i) {
                roomNames[i] = jsonArray.getString(i);
            }
        }
        return roomNames;
    }

    /**
     * Reduces each non-null device to its id and name. Null devices are skipped, so the result can
     * be shorter than the input.
     */
    public static List<BatchProcessDeviceList.DeviceModel> convertDeviceModelList(List<Device> deviceList) {
        List<BatchProcessDeviceList.DeviceModel> models = new ArrayList<>();
        if (Objects.isNull(deviceList)) return models;
        for (Device device : deviceList) {
            if (Objects.isNull(device)) continue;
            BatchProcessDeviceList.DeviceModel model = new BatchProcessDeviceList.DeviceModel();
            model.setDeviceId(device.deviceId());
            model.setDeviceName(device.deviceName());
            models.add(model);
        }
        return models;
    }

    /**
     * A null DeviceList returns the model without calling either setter. Otherwise the success and
     * failure lists are converted separately, and a null list becomes an empty one.
     */
    public static BatchProcessDeviceList convertBatchProcessDeviceList(DeviceList deviceList) {
        BatchProcessDeviceList batchProcessDeviceList = new BatchProcessDeviceList();
        if (Objects.isNull(deviceList)) return batchProcessDeviceList;
        List<BatchProcessDeviceList.DeviceModel> successList = convertDeviceModelList(deviceList.getSuccessList());
        List<BatchProcessDeviceList.DeviceModel> failureList = convertDeviceModelList(deviceList.getFailureList());
        batchProcessDeviceList.setSuccessList(successList);
        batchProcessDeviceList.setFailureList(failureList);
        return batchProcessDeviceList;
    }

    /**
     * Unlike the other list helpers, this returns null, not an empty list, for a null array.
     * getJSONObject throws JSONException if any element is not an object.
     */
    public static List<CreateFamilyArgs.RoomArgs> parseFamilyRoomArgs(JSONArray roomsJson) throws JSONException {
        if (roomsJson == null) {
            return null;
        }
        List<CreateFamilyArgs.RoomArgs> familyRoomArgs = new ArrayList<>();
        for (int i = 0; i < roomsJson.length(); ++i) {
            CreateFamilyArgs.RoomArgs roomArgs = parseRoomArgs(roomsJson.getJSONObject(i));
            // parseRoomArgs returns null only for a null object, so this check drops nothing else.
            if (roomArgs != null) {
                familyRoomArgs.add(roomArgs);
            }
        }
        return familyRoomArgs;
    }

    /**
     * Builds room args from the roomName and roomClass keys only; other room keys are ignored.
     */
    public static CreateFamilyArgs.RoomArgs parseRoomArgs(JSONObject roomJson) {
        if (roomJson == null) {
            return null;
        }
        return new CreateFamilyArgs.RoomArgs(JsonUtil.optString(roomJson, RoomKeys.ROOM_NAME), JsonUtil.optString(roomJson, RoomKeys.ROOM_CLASS));
    }

    /**
     * Replaces null only; an empty string is returned unchanged.
     */
    private static String checkValue(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }
}
