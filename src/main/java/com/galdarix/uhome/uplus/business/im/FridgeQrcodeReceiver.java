/*
 * Handles fridge QR-code push messages, replying through MessageHub with the request's own content
 * plus a status flag. A REQUEST_BIND message unbinds the named device and replies with the unbind
 * result. A REQUEST_DEVICE_CONTROL message shares the device with a family and then adds the
 * requesting member to it. To do that, the device is looked up among bound devices, the list is
 * refreshed once if the device is missing, and a family is created together with the share when
 * the device has none. Each failure path along the way replies with status false.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.upengine.log.Log;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicelist.DevicePerm;
import com.galdarix.uhome.uplus.business.devicelist.PermAuth;
import com.galdarix.uhome.uplus.business.devicelist.share.DeviceBriefInfo;
import com.galdarix.uhome.uplus.business.devicelist.share.DeviceShareManager;
import com.galdarix.uhome.uplus.business.devicelist.share.ShareDevice;
import com.galdarix.uhome.uplus.business.devicelist.share.ShareDeviceReq;
import com.galdarix.uhome.uplus.business.devicelist.share.ShareResult;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DeviceListResult;
import com.galdarix.uhome.uplus.data.DeviceShareRequestData;
import com.galdarix.uhome.uplus.data.DeviceShareResponseData;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.message.entity.ExtData;
import com.galdarix.uhome.uplus.message.entity.ExtDataApi;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.MessageHub;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 扫冰箱二维码
 */
public class FridgeQrcodeReceiver implements OnReceiveInterface {
    private static final String TAG = FridgeQrcodeReceiver.class.getName();
    /**
     * A new instance is created on each receive call and later read by getMsgJsonString for the
     * app id. Replies built in async callbacks therefore use whatever instance the latest receive
     * call set.
     */
    ConfigurationUtils configUtil;

    @Override
    public boolean receive(Context ctx, Message msg) {
        configUtil = new ConfigurationUtils(ctx);
        ExtData extData = msg.getBody().getExtData();
        ExtDataApi api = extData.getApi();
        if ("REQUEST_BIND".equals(api.getApiType())) {
            requestDeviceBind(ctx, msg);
        } else if ("REQUEST_DEVICE_CONTROL".equals(api.getApiType())) {
            requestDeviceControl(ctx, msg);
        }
        // Both branches finish asynchronously. The return value is false regardless of the api
        // type, and other api types get no reply.
        return false;
    }

    /**
     * Replies at once with status false, without looking at the api type.
     */
    public boolean receive2(Context ctx, Message msg) {
        configUtil = new ConfigurationUtils(ctx);
        sendMsg(ctx, msg, false);
        return false;
    }

    private void requestDeviceBind(final Context ctx, final Message msg) {
        Log.d(TAG, "执行设备绑定");
        ExtData extData = msg.getBody().getExtData();
        ExtDataApi api = extData.getApi();
        // The deviceId parameter must be a String, or this cast throws ClassCastException.
        String deviceId = (String) api.getParams().get("deviceId");

        PushDevieUnbindService.unbind(ctx, deviceId, new PushDeviceUnbindListener() {
            @Override
            public void onUnbind(boolean status) {
                sendMsg(ctx, msg, status);
            }
        });
    }

    /**
     * Builds the reply JSON in the shape
     * {"dst":{"type":0,"Id":[clientId]},"message":{"msgName":…,"body":{"extData":{"status":…,"api":{"apiType":…,"params":{…,"srcAppId":appId}}}}}}.
     * Child objects are attached before they are filled; this works because put keeps the
     * reference, so later puts still appear in the output. "srcAppId" is added to the request's
     * own params map, so the request keeps that entry afterwards.
     */
    private String getMsgJsonString(Message pmsg) {
        JSONObject parmas = new JSONObject();
        JSONObject paramsdest = new JSONObject();
        JSONObject parmasMessage = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(pmsg.getBody().getExtData().getApi().getParams().get("clientId"));
        JSONObject parmasBody = new JSONObject();
        JSONObject parmasExtData = new JSONObject();
        JSONObject parmasExtDataApi = new JSONObject();
        try {
            paramsdest.put("type", 0);
            paramsdest.put("Id", array);
            parmas.put("dst", paramsdest);
            parmasMessage.put("msgName", pmsg.getMsgName());
            parmasMessage.put("body", parmasBody);
            parmasBody.put("extData", parmasExtData);
            parmasExtData.put("status", pmsg.getBody().getExtData().isStatus());
            parmasExtData.put("api", parmasExtDataApi);
            parmasExtDataApi.put("apiType", pmsg.getBody().getExtData().getApi().getApiType());
            pmsg.getBody().getExtData().getApi().getParams().put("srcAppId", configUtil.appId);
            parmasExtDataApi.put("params", new JSONObject(pmsg.getBody().getExtData().getApi().getParams()));
            parmas.put("message", parmasMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parmas.toString();
    }

    private void requestDeviceControl(final Context ctx, final Message msg) {
        Log.d(TAG, "执行设备分享");

        final String mac = (String) msg.getBody().getExtData().getApi().getParams().get("deviceId");
        // The deviceId parameter is used as the device mac, and "userid" as the member to add.
        final String memberId = (String) msg.getBody().getExtData().getApi().getParams().get("userid");

        // Starts with hasLoadAlready set to false, so a missing device triggers one list refresh
        // before giving up.
        getFamilyId(ctx, msg, mac, memberId, false);
    }

    /**
     * Shares the device with an existing family using authType "home", with control and view
     * rights but no set right. On success the member is added; on error the reply is false and the
     * no-network toast is shown.
     */
    private void shareToFamily(final Context ctx, final Message msg,
                               String mac, final String familyId, final String memberId) {
        UpLegacyDevice device = DeviceManager.getInstance().getDeviceByMac(mac);
        CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) device.getCloudDevice();

        ShareDeviceReq shareDeviceReq = new ShareDeviceReq();
        ShareDevice shareDevice = new ShareDevice();
        DeviceBriefInfo devInfo = new DeviceBriefInfo();
        devInfo.deviceId = cloudExtendDevice.deviceId();
        devInfo.deviceName = cloudExtendDevice.getName();
        devInfo.deviceType = cloudExtendDevice.deviceType();
        devInfo.online = cloudExtendDevice.isOnline();
        devInfo.wifiType = cloudExtendDevice.getTypeId();
        DevicePerm perm = new DevicePerm();
        PermAuth auth = new PermAuth();
        auth.control = true;
        auth.set = false;
        auth.view = true;
        perm.auth = auth;
        perm.authType = "home";

        shareDevice.devName = cloudExtendDevice.getName();
        shareDevice.devFamilyId = familyId;
        shareDevice.devInfo = devInfo;
        shareDevice.permission = perm;

        shareDeviceReq.shareDev = shareDevice;

        DeviceShareManager.getInstance(ctx).memberShareToFamily(shareDeviceReq)
                .subscribe(new Subscriber<AppServerResponse<ShareResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendMsg(ctx, msg, false);
                        new MToast(ctx, ctx.getString(R.string.network_none));
                    }

                    @Override
                    public void onNext(AppServerResponse<ShareResult> response) {
                        // The response content is not inspected; any emitted response proceeds to
                        // adding the member.
                        addToFamily(ctx, msg, familyId, memberId);
                    }
                });
    }

    /**
     * Picks the next step. If no device is found after a reload, it shows a toast and replies
     * false. If no device is found on the first try, it refreshes the list and comes back here
     * with hasLoadAlready true. A device with an empty family id gets a new family together with
     * the share; otherwise the device is shared into its existing family.
     */
    private void getFamilyId(final Context ctx, final Message msg,
                             String mac, final String memberId, boolean hasLoadAlready) {
        UpLegacyDevice device = DeviceManager.getInstance().getBindDeviceByMac(mac);
        if (device == null) {
            if (hasLoadAlready) {
                new MToast(ctx, R.string.device_list_load_fail);
                sendMsg(ctx, msg, false);
            } else {
                loadDeviceList(ctx, msg, mac, memberId);
            }
        } else {
            CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) device.getCloudDevice();
            String familyId = cloudExtendDevice.getFamilyId();
            if (TextUtils.isEmpty(familyId)) {
                createFamilyAndShareDevice(ctx, msg, mac, memberId);
            } else {
                shareToFamily(ctx, msg, mac, familyId, memberId);
            }
        }
    }

    private void loadDeviceList(final Context ctx, final Message msg, final String mac, final String memberId) {
        DeviceManager deviceManager =
                UserManager.getInstance(ctx).getCurrentUser().getDeviceManager();
        // If the current user has no device manager, nothing happens and no reply is sent.
        if (deviceManager != null) {
            deviceManager.refreshDeviceList(ctx, true, new UplusResultCallback<DeviceListResult>() {
                @Override
                public void onResult(DeviceListResult result) {
                    // Called whatever the refresh result is. The true flag makes this the last
                    // attempt, so a device that is still missing ends in a false reply rather than
                    // another refresh.
                    getFamilyId(ctx, msg, mac, memberId, true);
                }
            });
        }
    }

    /**
     * In one request, creates a family named from the user's nickname plus create_family_name and
     * shares the mac into it with control and view rights but no set right. The family id from the
     * response is then used to add the member.
     */
    private void createFamilyAndShareDevice(final Context context, final Message msg, String mac,
                                            final String memberId) {
        //1，家庭创建
        DeviceShareRequestData reqData = new DeviceShareRequestData();
        String nickName = UserManager.getInstance(context).getCurrentUser().getNickName();
        reqData.setFamilyName(nickName + context.getString(R.string.create_family_name));

        //2，分享设备
        DeviceShareRequestData.ShareDeviceInfo shareDeviceInfo = new DeviceShareRequestData.ShareDeviceInfo();
        shareDeviceInfo.setDeviceId(mac);
        shareDeviceInfo.setName(nickName + context.getString(R.string.create_family_name));

        DeviceShareRequestData.ShareDeviceInfo.Permission permAuth = new DeviceShareRequestData.ShareDeviceInfo.Permission();
        permAuth.setControl(true);
        permAuth.setSet(false);
        permAuth.setView(true);
        shareDeviceInfo.setPermission(permAuth);
        reqData.setShareDeviceInfo(shareDeviceInfo);

        DeviceBindManager.getInstance(context).doDeviceShare(reqData)
                .subscribe(new Subscriber<AppServerResponse<DeviceShareResponseData>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "doDeviceShare onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "doDeviceShare onError");
                        sendMsg(context, msg, false);
                        new MToast(context, context.getString(R.string.network_none));
                    }

                    @Override
                    public void onNext(
                            AppServerResponse<DeviceShareResponseData> serverResponse) {
                        com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "doDeviceShare onNext");

                        String faimilyId = serverResponse.getData().getFamilyId();
                        com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "=====faimilyId :===" + faimilyId);
                        addToFamily(context, msg, faimilyId, memberId);
                    }
                });
    }

    /**
     * Adds memberId, with the "username" parameter as its name, to the given family. Success
     * replies true.
     */
    private void addToFamily(final Context context, final Message msg, String faimilyId, String memberId) {
        ExtData extData = msg.getBody().getExtData();
        ExtDataApi api = extData.getApi();
        String userName = (String) api.getParams().get("username");
        HomeManager.getInstance(context).addMember(faimilyId, memberId, userName, new ResultHandler() {
            @Override
            public void onSuccess(UplusResult uplusResult) {
                sendMsg(context, msg, true);
            }

            @Override
            public void onFailure(HDError error, UplusResult uplusResult) {
                // Error code E31105 is handled the same as success: it replies true with no toast.
                // Every other failure shows fail_to_add_family and replies false.
                if ("E31105".equals(error.getCode())) {
                    sendMsg(context, msg, true);
                } else {
                    new MToast(context, R.string.fail_to_add_family);
                    sendMsg(context, msg, false);
                }
            }
        });
    }

    /**
     * The status is written into the request message before serialization so that getMsgJsonString
     * copies it into the reply. The request object keeps the new status afterwards.
     */
    private void sendMsg(Context context, Message msg, boolean status) {
        msg.getBody().getExtData().setStatus(status);
        MessageHub.sendMessage(context,getMsgJsonString(msg));
    }
}
