/*
 * Handles a button press on a pushed device authorization request by comparing the pressed callId
 * with the request's callId. On a match, the device named in the params is either unbound or
 * shared, by adding the requesting user to the device's family. On a mismatch, the request is
 * rejected. Each path that completes pushes a JSON reply to the message hub, addressed to the
 * request's clientId, with a status flag for success or failure. The RxJava work runs on the io
 * scheduler, and replies are sent from the main thread. buildMessage writes srcAppId into the
 * incoming message's params map, so each reply also changes the request object.
 */
package com.galdarix.uhome.uplus.message.devauthor;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnbindDevice;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Share;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevicePermAuth;
import com.galdarix.uhome.uplus.family.domain.usecase.AddMemberDirectly;
import com.galdarix.uhome.uplus.family.domain.usecase.CreateFamilyShareDevice;
import com.galdarix.uhome.uplus.family.domain.usecase.ShareDeviceToFamily;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.message.display.BtnFunc;
import com.galdarix.uhome.uplus.message.display.PushMessage;
import com.galdarix.uhome.uplus.message.domain.ChannelSource;
import com.galdarix.uhome.uplus.message.domain.MessageManager;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyDevAuthorAction implements BtnFunc {

    /**
     * Dispatches on apiType only when callId matches. A matching callId with any apiType other
     * than the two handled ones does nothing and sends no reply.
     */
    @Override
    public void excute(Context context, PushMessage message, int callId) {
        PushMessage.BodyBean.ExtDataBean.ApiBean apiBean = message.getBody().getExtData().getApi();
        if (callId == apiBean.getCallId()) {
            if ("REQUEST_BIND".equals(apiBean.getApiType())) {
                applyDevUnbind(context,message);
            } else if ("REQUEST_DEVICE_CONTROL".equals(apiBean.getApiType())){
                applyDevShare(context,message);
            }
        } else {
            rejectApply(context,message);
        }
    }

    /**
     * Looks up the cached device by the deviceId param with a blocking call on the caller's
     * thread. If that lookup throws, the method logs and returns without sending any reply.
     */
    public void applyDevUnbind(Context context,PushMessage message) {
        Log.logger().debug("执行设备绑定");
        PushMessage.BodyBean.ExtDataBean extData = message.getBody().getExtData();
        PushMessage.BodyBean.ExtDataBean.ApiBean api = extData.getApi();
        String optDeviceId = (String) api.getParams().get("deviceId");
        DeviceInfo deviceInfo = null;
        try {
             // blockingSingle waits for exactly one emission. An error, or an empty source,
             // surfaces as the caught exception.
             deviceInfo = DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(optDeviceId).blockingSingle();
        } catch (Exception e) {
            Log.logger().error("not found device mac = {}", optDeviceId);
            return;
        }
        final UpLegacyDevice info = deviceInfo!=null?deviceInfo.getDevice():null;
        // No reply is sent when the device has no UpDevice; a failed unbind replies false.
        if (info != null) {
            // The product's bizId serves as the unbind request key and as the key removed from
            // UnreadDeviceDao after success.
            final String bizId = deviceInfo.getProduct().getBizId();
            UnbindDevice.RequestValues requestValues = new UnbindDevice.RequestValues(bizId, optDeviceId);
            UnbindDevice unbindDevice = DeviceBindInjection.provideUnbindDevice();
            unbindDevice.executeUseCase(requestValues)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), throwable -> {
                        Log.logger().debug("unBindCurrentDevice onError");
                        sendMessage(buildMessage(context,message,false));
                    }, () -> {
                        sendMessage(buildMessage(context,message,true));
                        Log.logger().debug("unBindCurrentDevice onNext");
                        // The unread entry is deleted before the red point is refreshed, so the
                        // refresh no longer counts the unbound device.
                        UnreadDeviceDao.getInstance(context).delete(bizId);
                        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(context);
                    });
        }
    }

    /**
     * Reads deviceId, userid and username from the request params. The casts expect String values,
     * or null when a key is absent.
     */
    public void applyDevShare(Context context,PushMessage message) {
        String deviceId = (String) message.getBody().getExtData().getApi().getParams().get("deviceId");
        String userid = (String) message.getBody().getExtData().getApi().getParams().get("userid");
        String username = (String) message.getBody().getExtData().getApi().getParams().get("username");

        DeviceInjection.getInstance().provideGetRelevantDeviceInfo().executeUseCase(deviceId)
                .flatMap(deviceItem -> {
                    Observable<String> familyObservable;
                    // 当前设备没有家庭，先创建家庭并共享设备
                    if (TextUtils.isEmpty(deviceItem.getRelation().getFamilyId())) {
                        // Blocks inside the stream to fetch the current user. The family name is
                        // the nickname followed by the create_family_name string; for nickname
                        // "Ann" it begins with "Ann".
                        User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
                        String nickName = user.getNickName();
                        String familyName = nickName + context.getString(R.string.create_family_name);
                        familyObservable = createFamilyShareDevice(familyName, deviceItem);
                    } else {
                        // 当前设备已有家庭
                        String familyId = deviceItem.getRelation().getFamilyId();
                        familyObservable = Observable.just(familyId);
                    }
                    return familyObservable;
                })
                .flatMap(familyId -> addToFamily(familyId, userid, username))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(empty -> sendMessage(buildMessage(context,message,true)), throwable -> {
                    // A failure whose message equals "E31105" is still answered with status true.
                    // Any other error is answered with status false.
                    if ("E31105".equals(throwable.getMessage())){
                        sendMessage(buildMessage(context,message,true));
                    }else {
                        sendMessage(buildMessage(context,message,false));
                    }
                });
    }

    /**
     * Replies with status false without touching any device or family.
     */
    public void rejectApply(Context context,PushMessage message) {
        sendMessage(buildMessage(context,message,false));
    }

    /**
     * 创建家庭并共享设备
     */
    private Observable<String> createFamilyShareDevice(String familyName, DeviceInfo deviceItem) {
        // The share grants control and view but not set. The string emitted by the use case is
        // taken as the new family id.
        ShareDevicePermAuth permAuth = new ShareDevicePermAuth();
        permAuth.setControl(true);
        permAuth.setSet(false);
        permAuth.setView(true);
        Share share = new Share(deviceItem.getDeviceId(), deviceItem.getBasic().getDisplayName(), permAuth);
        CreateFamilyShareDevice createFamilyShareDevice = FamilyInjection.provideCreateFamilyShareDevice();
        CreateFamilyShareDevice.RequestValues request = new CreateFamilyShareDevice.RequestValues(familyName, share);
        Observable<String> familyObservable = createFamilyShareDevice.executeUseCase(request);
        return familyObservable;
    }

    /**
     * 将设备共享到家庭
     */
    private Observable<String> shareDevice(String familyId, DeviceInfo deviceItem) {
        ShareDevicePermAuth permAuth = new ShareDevicePermAuth();
        permAuth.setControl(true);
        permAuth.setSet(false);
        permAuth.setView(true);
        Share share = new Share(deviceItem.getDeviceId(), deviceItem.getBasic().getDisplayName(), permAuth);
        ShareDeviceToFamily shareDeviceToFamily = FamilyInjection.provideShareDeviceToFamily();
        ShareDeviceToFamily.RequestValues request = new ShareDeviceToFamily.RequestValues(familyId, Arrays.asList(share));
        // The use case's emission is replaced with familyId, so callers receive the family id, the
        // same output shape as createFamilyShareDevice.
        Observable<String> familyObservable = shareDeviceToFamily.executeUseCase(request).map(empty -> familyId);
        return familyObservable;
    }


    /**
     * 邀请用户加入指定家庭
     */
    private Observable<com.galdarix.uhome.uplus.base.Void> addToFamily(final String familyId, String userid, String username) {
        // Adds the user straight into the family. The Void item it emits is what triggers the true
        // reply in applyDevShare.
        AddMemberDirectly addMemberDirectly = FamilyInjection.provideAddMemberDirectly();
        AddMemberDirectly.RequestValues request = new AddMemberDirectly.RequestValues(familyId, userid, username);
        Observable<com.galdarix.uhome.uplus.base.Void> addFamilyMemberDirectly = addMemberDirectly.executeUseCase(request);
        return addFamilyMemberDirectly;
    }

    /**
     * Every reply goes out on the MESSAGE_HUB channel.
     */
    private void sendMessage(String msg){
        MessageManager.getInstance().push(msg, ChannelSource.MESSAGE_HUB);
    }

    /**
     * Produces {dst:{type:0, Id:[clientId]}, message:{msgName, body:{extData:{status,
     * api:{apiType, params}}}}}. Nested objects are attached before they are filled, which works
     * because JSONObject keeps references to them.
     */
    private String buildMessage(Context context,PushMessage msg,boolean status) {
        JSONObject parmas = new JSONObject();
        JSONObject paramsdest = new JSONObject();
        JSONObject parmasMessage = new JSONObject();
        JSONArray array = new JSONArray();
        // The clientId param, wrapped in a one-element array, is the only destination id of the
        // reply.
        array.put(msg.getBody().getExtData().getApi().getParams().get("clientId"));

        JSONObject parmasBody = new JSONObject();
        JSONObject parmasExtData = new JSONObject();
        JSONObject parmasExtDataApi = new JSONObject();
        try {
            paramsdest.put("type",0);
            paramsdest.put("Id", array);
            parmas.put("dst",paramsdest);
            parmasMessage.put("msgName",msg.getMsgName());
            parmasMessage.put("body",parmasBody);
            parmasBody.put("extData",parmasExtData);
            parmasExtData.put("status",status);
            parmasExtData.put("api",parmasExtDataApi);
            parmasExtDataApi.put("apiType",msg.getBody().getExtData().getApi().getApiType());

            // srcAppId is put into the original params map before that map is copied into the
            // reply. The reply carries it, and the incoming message keeps it as well.
            msg.getBody().getExtData().getApi().getParams().put("srcAppId", CommonUtils.getAppId(context));

            parmasExtDataApi.put("params",new JSONObject(msg.getBody().getExtData().getApi().getParams()));

            parmas.put("message",parmasMessage);

        } catch (JSONException e) {
            // On a JSONException the partly built object is still returned, possibly without its
            // message part.
            e.printStackTrace();
        }

        return parmas.toString();
    }
}
