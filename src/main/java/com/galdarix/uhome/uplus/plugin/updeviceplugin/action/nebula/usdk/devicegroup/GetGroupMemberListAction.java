/*
 * Returns the members of the group held by the device the action runs on, enriched with server
 * data when it is available. The call reads the member list synchronously from the uSDK, converts
 * each member to a base info, stores the request's deviceId, and emits one SUCCESS result.
 * handleResult looks up the device's family and fetches that family's group members from the
 * device manager. It keeps only devices tagged with this group id that also match a uSDK member.
 * Any lookup miss, empty answer or error falls back to the plain uSDK list.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.SeverAndUsdkUpDeviceToJsonArrayWithConnectionAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupMemberListAction extends AbstractDeviceGroupAction<List<UpDeviceBaseInfo>> {

    public static final String NAME = GetGroupMemberListAction.class.getName();
    public static final String ACTION = "getGroupMemberListForDevice";

    @Override
    public String getAction() {
        return ACTION;
    }

    public GetGroupMemberListAction(PluginPlatform platform) {
        super(platform);
        setCallInterface(call);
    }

    /**
     * Shared between call and handleResult: call sets it from the params before emitting, and
     * handleResult reads it, so it always holds the id from the most recent call.
     */
    private String deviceId;

    private CallInterface<List<UpDeviceBaseInfo>> call = new CallInterface<List<UpDeviceBaseInfo>>() {
        @Override
        public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> call(UsdkDeviceDelegate device, JSONObject params) {
            return Observable.create(e -> {
                List<UsdkDeviceDelegate> deviceList = device.getGroupMemberList();
                List<DeviceBaseInfo> baseInfoList = new ArrayList<>();
                // A null member list gives an empty list rather than an error, and members that
                // fail conversion are skipped.
                if (deviceList != null) {
                    for (UsdkDeviceDelegate usdkDev : deviceList) {
                        DeviceBaseInfo baseInfo = convertUsdkDevToDevBaseInfo(usdkDev);
                        if (baseInfo == null) {
                            continue;
                        }
                        baseInfoList.add(baseInfo);
                    }
                }
                UpDeviceResult devResult = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, baseInfoList);
                Log.logger().info("GetGroupMemberList.execute end, baseInfoList.size() = {}, result = {} ", baseInfoList.size(), devResult.toString());
                // Stored before onNext so the id is already set when the item leaves the stream.
                deviceId = JsonUtil.optString(params, "deviceId");
               e.onNext(devResult);
               e.onComplete();
            });
        }

        @Override
        public void handleResult(List<UpDeviceBaseInfo> result) throws JSONException {
            try {
                String deviceFamilyId = DeviceHelper.getDeviceFamilyId(DeviceHelper.getDevice(deviceId));
                // With no family id, whether null or empty, no server lookup is made and the uSDK
                // list is returned as is.
                if (deviceFamilyId == null || "".equals(deviceFamilyId)) {
                    handleDeviceBaseInfoListResult(result);
                    return;
                }
                // The server query and the filtering run on the io scheduler, and the reply is
                // sent from the ui scheduler.
                UpPluginDeviceManager.getInstance().getDeviceManager().getGroupMemberList(deviceFamilyId)
                        .map(groupMemberListResult -> {
                            List<UpDevice> updateResult = new ArrayList<>();
                            // An empty server list gives an empty result, which the subscriber
                            // takes as its cue to fall back.
                            if (groupMemberListResult.getExtraData().size() == 0) {
                                return updateResult;
                            }
                            List<UpDevice> groupDevices = new ArrayList<>();
                            for (UpDevice device : groupMemberListResult.getExtraData()) {
                                // Only server devices whose DI-Basic.deviceGroupId extra equals
                                // the stored deviceId belong to this group.
                                if (device.getInfo().getExtra("DI-Basic.deviceGroupId") != null && device.getInfo().getExtra("DI-Basic.deviceGroupId").equals(deviceId)) {
                                    groupDevices.add(device);
                                }
                            }
                            // The output follows the order of the uSDK list, and each match has
                            // the uSDK base info merged into it. For uSDK members [X, Y] and
                            // server group devices [Y, Z], the result is just [Y].
                            for (UpDeviceBaseInfo info : result) {
                                for (UpDevice device : groupDevices) {
                                    if (info.deviceId() != null && info.deviceId().equals(device.deviceId())) {
                                        device.getInfo().updateBaseInfo(info);
                                        updateResult.add(device);
                                    }
                                }
                            }
                            return updateResult;
                        }).subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                        .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                        .subscribe(resultDevice -> {
                            Log.logger().info("GetGroupMemberList.execute server data end, result.size() = {}, result = {} ", resultDevice.size(), resultDevice.toString());
                            // With no server match, the reply falls back to the uSDK list, so the
                            // caller still gets the members the device reported.
                            if (resultDevice.size() == 0) {
                                handleDeviceBaseInfoListResult(result);
                                return;
                            }
                            JSONArray array = SeverAndUsdkUpDeviceToJsonArrayWithConnectionAdapter.execute(resultDevice);
                            invokeSuccessResult(array);
                        }, throwable -> {
                            // A server error is logged at info level and answered with the uSDK
                            // list instead of a failure.
                            Log.logger().info("GetGroupMemberList.execute server data failed, error = {} ", throwable.toString());
                            handleDeviceBaseInfoListResult(result);
                        });
            } catch (UpDeviceNotFoundException e) {
                // A device that can't be found during the family lookup also ends in the uSDK
                // list.
                handleDeviceBaseInfoListResult(result);
            }
        }
    };

    /**
     * Maps a uSDK member to a base info with a fixed source label. A null device gives null, a
     * null type becomes "", and parent and sub ids are set only when the device has a parent. For
     * a member under parent P1 with sub id 2, parentId is "P1" and subId is "2"; otherwise both
     * stay null.
     */
    private DeviceBaseInfo convertUsdkDevToDevBaseInfo(UsdkDeviceDelegate device) {
        if (device == null) {
            return null;
        }
        String deviceId = device.getDeviceId();
        String deviceType = device.getType() != null ? device.getType() : "";
        String parentId = null;
        String subId = null;
        if (device.getParentDevice() != null) {
            parentId = device.getParentDevice().getDeviceId();
            subId = Integer.toString(device.getSubDeviceId());
        }
        return new DeviceBaseInfo("haier-usdk", deviceId, device.getUplusId(),
                deviceType, device.getTypeCode(), device.getModel(), device.getProductCode(), parentId, subId);
    }

}
