/*
 * Implements the family data source against the cloud. Each method builds a request, calls the
 * matching FamilyApi endpoint and maps the answer into an UpBaseResult. A failed answer becomes a
 * FAILURE result, while errors raised by the api Observable pass through the maps unchanged. Most
 * requests are ordered maps built by body(), with floorBody for floor calls and two small request
 * classes for device and role calls. Answers take one of three routes: text results through
 * toText, typed data through toResult, and per-device success and failure lists through
 * toDeviceResult.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDeviceResult;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 家庭数据源的云端实现: 经 FamilyApi 取家庭列表与详情, 管理家庭, 成员, 楼层, 房间与家庭中的设备, 答复加入家庭.
 */
public class RemoteFamilyDataSource implements FamilyDataSource {

    private final FamilyApi familyApi;

    public RemoteFamilyDataSource(FamilyApi familyApi) {
        this.familyApi = familyApi;
    }

    @Override
    public Observable<UpBaseResult<List<FamilyInfo>>> refreshFamilyList() {
        // Only the answer's success flag decides the code. On success, missing data or a missing
        // list gives an empty list rather than null.
        return familyApi.getFamilyList().map(body -> {
            if (!body.isSuccess()) {
                return new UpBaseResult<List<FamilyInfo>>(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo());
            }
            List<FamilyInfo> list = new ArrayList<>();
            if (body.getData() != null && body.getData().getFamilyList() != null) {
                for (GetFamilyListRespBody.Family family : body.getData().getFamilyList()) {
                    // 没有 familyId 的家庭丢弃.
                    if (family.getFamilyId() != null) {
                        // The parsed Family itself is returned as FamilyInfo, with no copy; for
                        // example, three families where one lacks an id yield a list of two.
                        list.add(family);
                    }
                }
            }
            return new UpBaseResult<>(UpBaseCode.SUCCESS, list, body.getRetCode(), body.getRetInfo());
        });
    }

    @Override
    public Observable<UpBaseResult<String>> deleteFamilyAsAdmin(String familyId) {
        // No device ids are sent. On success the result data echoes the given familyId, because
        // the answer's own data isn't read.
        return familyApi.deleteFamilyAsAdmin(new FamilyDevicesReqBody(familyId, null))
                .map(body -> new UpBaseResult<>(body.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE,
                        body.isSuccess() ? familyId : null, body.getRetCode(), body.getRetInfo()));
    }

    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> unbindDevicesFromFamily(String familyId, List<Device> devices) {
        // Devices are reduced to their ids, and a null device list sends an empty id list. Unbind
        // and remove share the body and answer shape and differ only in endpoint.
        return toDeviceResult(familyApi.unbindDevicesFromFamily(new FamilyDevicesReqBody(familyId, deviceIds(devices))));
    }

    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> removeDevicesFromFamily(String familyId, List<Device> devices) {
        return toDeviceResult(familyApi.removeDevicesFromFamily(new FamilyDevicesReqBody(familyId, deviceIds(devices))));
    }

    @Override
    public Observable<UpBaseResult<String>> modifyMemberRole(String familyId, String memberId, String memberRole, boolean virtual) {
        MemberRoleReqBody req = new MemberRoleReqBody(familyId, memberId, memberRole);
        // virtual selects the virtual-member endpoint; both endpoints take the same body, and
        // success echoes memberId as the result data.
        return (virtual ? familyApi.modifyVirtualMemberRole(req) : familyApi.modifyMemberRole(req))
                .map(body -> new UpBaseResult<>(body.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE,
                        body.isSuccess() ? memberId : null, body.getRetCode(), body.getRetInfo()));
    }

    @Override
    public Observable<UpBaseResult<FamilyInfo>> queryFamilyInfo(String familyId) {
        // The answer's data is cast to FamilyInfo; null data gives null result data even on
        // success.
        return familyApi.queryFamilyInfo(body("familyId", familyId))
                .map(answer -> toResult(answer, answer.getData() == null ? null : (FamilyInfo) answer.getData()));
    }

    @Override
    public Observable<UpBaseResult<String>> createFamily(CreateFamilyArgs args) {
        // The location goes as a nested map built by the same helper, and rooms go as the value
        // args.getRoomArgs() returns, unchanged.
        return toText(familyApi.createFamily(body("familyName", args.getName(), "familyPosition", args.getPosition(),
                "familyLocation", body("longitude", args.getLongitude(), "latitude", args.getLatitude(),
                        "cityCode", args.getCityCode()), "rooms", args.getRoomArgs())));
    }

    @Override
    public Observable<UpBaseResult<String>> updateFamilyInfo(String familyId, CreateFamilyArgs args) {
        // Same body as createFamily plus familyId, but without rooms, so this call sends no room
        // changes.
        return toText(familyApi.updateFamilyInfo(body("familyId", familyId, "familyName", args.getName(),
                "familyPosition", args.getPosition(), "familyLocation", body("longitude", args.getLongitude(),
                        "latitude", args.getLatitude(), "cityCode", args.getCityCode()))));
    }

    @Override
    public Observable<UpBaseResult<String>> changeFamilyAdmin(String familyId, String memberId) {
        return toText(familyApi.changeFamilyAdmin(body("familyId", familyId, "memberId", memberId)));
    }

    @Override
    public Observable<UpBaseResult<String>> exitFamilyAsAdmin(String familyId, String memberId) {
        return toText(familyApi.exitFamilyAsAdmin(body("familyId", familyId, "memberId", memberId)));
    }

    @Override
    public Observable<UpBaseResult<String>> exitFamilyAsMember(String familyId) {
        return toText(familyApi.exitFamilyAsMember(body("familyId", familyId)));
    }

    @Override
    public Observable<UpBaseResult<FamilyMember>> queryFirstJoinMember(String familyId) {
        // The answer's data is cast to FamilyMember, with the same null handling as
        // queryFamilyInfo.
        return familyApi.queryFirstJoinMember(body("familyId", familyId))
                .map(answer -> toResult(answer, answer.getData() == null ? null : (FamilyMember) answer.getData()));
    }

    @Override
    public Observable<UpBaseResult<String>> inviteMember(String familyId, String userId, String memberName) {
        return toText(familyApi.inviteMember(body("familyId", familyId, "userId", userId, "memberName", memberName)));
    }

    @Override
    public Observable<UpBaseResult<String>> deleteMember(String familyId, String memberId) {
        return toText(familyApi.deleteMember(body("familyId", familyId, "memberId", memberId)));
    }

    @Override
    public Observable<UpBaseResult<String>> addVirtualMember(String familyId, String virtualUCId, String memberName) {
        return toText(familyApi.addVirtualMember(body("familyId", familyId, "virtualUCId", virtualUCId, "memberName", memberName)));
    }

    @Override
    public Observable<UpBaseResult<String>> modifyVirtualMember(VirtualMemberArgs args) {
        // isCreator goes in as whatever args.isCreator() returns; the map keeps the keys in the
        // order written here.
        return toText(familyApi.modifyVirtualMember(body("familyId", args.getFamilyId(), "memberId", args.getId(),
                "memberName", args.getNickName(), "isCreator", args.isCreator(), "avatarUrl", args.getAvatarUrl(),
                "birthday", args.getBirthday())));
    }

    @Override
    public Observable<UpBaseResult<String>> createFloor(String familyId, FloorArgs args) {
        // floorBody with a null floorId: the map still holds the floorId key with a null value,
        // because body() never drops nulls.
        return toText(familyApi.createFloor(floorBody(familyId, null, args)));
    }

    @Override
    public Observable<UpBaseResult<String>> editFloor(String familyId, String floorId, FloorArgs args) {
        return toText(familyApi.editFloor(floorBody(familyId, floorId, args)));
    }

    @Override
    public Observable<UpBaseResult<String>> deleteFloor(String familyId, String floorId) {
        return toText(familyApi.deleteFloor(body("familyId", familyId, "floorId", floorId)));
    }

    @Override
    public Observable<UpBaseResult<String>> createRoom(String familyId, RoomArgs args) {
        // The room type goes under the key roomClass, and the floor comes from args rather than
        // from a parameter.
        return toText(familyApi.createRoom(body("familyId", familyId, "floorId", args.getFloorId(),
                "roomName", args.getName(), "roomClass", args.getType())));
    }

    @Override
    public Observable<UpBaseResult<String>> updateRoomName(String familyId, String roomId, String roomName) {
        return toText(familyApi.updateRoomName(body("familyId", familyId, "roomId", roomId, "roomName", roomName)));
    }

    @Override
    public Observable<UpBaseResult<String>> removeRoom(String familyId, String roomId) {
        return toText(familyApi.removeRoom(body("familyId", familyId, "roomId", roomId)));
    }

    @Override
    public Observable<UpBaseResult<List<Room>>> refreshRoomList(String familyId, String floorId) {
        return familyApi.getRoomList(body("familyId", familyId, "floorId", floorId))
                .map(answer -> toResult(answer, answer.getData() == null ? null : new ArrayList<Room>(answer.getData())));
    }

    @Override
    public Observable<UpBaseResult<String>> saveRoomsOrder(String familyId, String floorId, String[] roomNames) {
        // roomNames goes in as the array itself, so its element order is the order sent.
        return toText(familyApi.saveRoomsOrder(body("familyId", familyId, "floorId", floorId, "roomNames", roomNames)));
    }

    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> moveDevicesToRoom(String familyId, String roomId, List<Device> devices) {
        return toDeviceResult(familyApi.moveDevicesToRoom(body("familyId", familyId, "roomId", roomId, "deviceIds", deviceIds(devices))));
    }

    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> moveDevicesToFamily(String familyId, String newFamilyId, List<Device> devices) {
        // Both the current and the target family ids are sent, together with the device ids.
        return toDeviceResult(familyApi.moveDevicesToFamily(body("familyId", familyId, "newFamilyId", newFamilyId,
                "deviceIds", deviceIds(devices))));
    }

    @Override
    public Observable<UpBaseResult<String>> replyToFamilyInvitation(String inviterId, String applyId, String familyId, boolean agree) {
        // agree goes in as a boolean value, not as text.
        return toText(familyApi.replyToFamilyInvitation(body("inviterId", inviterId, "applyId", applyId,
                "familyId", familyId, "agree", agree)));
    }

    @Override
    public Observable<UpBaseResult<String>> replyJoinFamily(String applicationId, boolean agree) {
        return toText(familyApi.replyJoinFamily(body("applicationId", applicationId, "agree", agree)));
    }

    /**
     * 请求体: 依次为键与值.
     */
    private static Map<String, Object> body(Object... keysAndValues) {
        // LinkedHashMap keeps keys in argument order; a repeated key keeps its first position but
        // takes its last value.
        Map<String, Object> body = new LinkedHashMap<>();
        // Steps through the arguments in pairs. With an odd count the last key has no value and is
        // dropped, so ("a", 1, "b") gives {a=1}. A key that isn't a String fails the cast with
        // ClassCastException.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    private static Map<String, Object> floorBody(String familyId, String floorId, FloorArgs args) {
        // Shared by createFloor and editFloor, which differ only in whether floorId is null.
        return body("familyId", familyId, "floorId", floorId, "floorOrderId", args.getFloorOrderId(),
                "floorName", args.getFloorName(), "floorLabel", args.getFloorLabel(), "floorLogo", args.getFloorLogo(),
                "floorPicture", args.getFloorPicture());
    }

    /**
     * 成功时数据为答复数据的文本(json 对象为其 json 串), 失败时带云端的错误码与说明.
     */
    private static Observable<UpBaseResult<String>> toText(Observable<CommonDataResponse<JsonElement>> response) {
        return response.map(answer -> {
            JsonElement data = answer.getData();
            // A JSON primitive is unwrapped, so the string "abc" comes out as abc without quotes,
            // while an object {"id":"7"} is kept as its JSON text. JSON null and missing data both
            // give null.
            return toResult(answer, data == null || data.isJsonNull() ? null
                    : data.isJsonPrimitive() ? data.getAsString() : data.toString());
        });
    }

    private static <T> UpBaseResult<T> toResult(CommonResponse body, T data) {
        // Data passes through only on success, and a failed answer yields null data whatever it
        // carried. The code and info are copied in both cases.
        return new UpBaseResult<>(body.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, body.isSuccess() ? data : null,
                body.getRetCode(), body.getRetInfo());
    }

    private static List<String> deviceIds(List<Device> devices) {
        // Always returns a list, empty for a null input, in the same order as the devices; a null
        // element throws at device.deviceId().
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
            // A successful answer always yields a Data object. Missing answer data gives one with
            // both lists null rather than no result data.
            FamilyDeviceResult.Data result = data == null ? new FamilyDeviceResult.Data(null, null)
                    : new FamilyDeviceResult.Data(data.getSuccessDevices(), data.getFailureDevices());
            return new UpBaseResult<>(UpBaseCode.SUCCESS, result, body.getRetCode(), body.getRetInfo());
        });
    }
}
