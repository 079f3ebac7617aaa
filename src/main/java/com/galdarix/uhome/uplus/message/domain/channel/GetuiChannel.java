/*
 * Wraps the IMManager SDK as a singleton Channel. init must run first to set the context and
 * create the two subjects, and then bindAlias initializes the SDK with the client id and access
 * token. SDK events arrive as Bundles through receive, which dispatches on their action code. A
 * client-id event decides whether the alias must be bound, and bind and unbind feedback drive
 * bindPhase, which keeps the last bound alias and cid in the "MAIN" SharedPreferences. Payload
 * events and send results are pushed to the subjects returned by receiveMessage and
 * sendFeedbackMessage.
 */
package com.galdarix.uhome.uplus.message.domain.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.getui.sdk.im.haier.IMManager;
import com.getui.sdk.im.haier.bean.TextMessage;
import com.galdarix.uhome.uplus.message.Log;
import com.galdarix.uhome.uplus.message.domain.Channel;
import com.galdarix.uhome.uplus.message.domain.ChannelSource;
import com.galdarix.uhome.uplus.message.domain.FeedbackMessage;
import com.galdarix.uhome.uplus.message.domain.model.IMMessage;
import com.galdarix.uhome.uplus.message.domain.model.ReceiptMessage;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class GetuiChannel implements Channel {

    /**
     * Set in init; sim, context and both subjects stay null until init runs, so init must come
     * before any other call.
     */
    private IMManager sim;
    private Context context;
    /**
     * Set true on bind success or when no bind is needed, and false on bind failure or unbind.
     */
    private boolean isBind = false;
    /**
     * Stored by bindAlias; receiveClientId ignores client-id events while it is null, and its
     * alias is compared with the stored alias and with the bind feedback.
     */
    private BindInfo bindInfo;
    /**
     * Cid from the latest client-id event that needed a bind; it is saved together with the alias
     * only when bind success arrives.
     */
    private String targetBindCid;

    /**
     * Emits payload strings of push events; as a PublishSubject it delivers only what arrives
     * after a subscriber joins, and drops events when there are no subscribers.
     */
    private PublishSubject<String> reciverObservable;
    /**
     * Carries local send failures from sendIMMessage and the server results from action 10006.
     */
    private PublishSubject<FeedbackMessage> sendFeedbackObservale;

    // 需要绑定 相关标示符
    public static final int IM_STATE_BIND_NEED = 1;
    // 不需要绑定 相关标示符
    public static final int IM_STATE_BIND_UNNEED = 2;
    // 绑定成功后 相关标示符
    public static final int IM_STATE_BIND_SUCCESS = 3;
    // 绑定失败后 相关标示符
    public static final int IM_STATE_BIND_FAILURE = 4;
    // 解绑成功后 相关标示符
    public static final int IM_STATE_UNBIND_SUCCESS = 6;

    // 发送消息成功时的actionId
    private static final String IM_SEND_REPLY_ACTIONID = "10000";

    /**
     * Both keys live in the "MAIN" preferences and hold the last successfully bound pair; failure
     * and unbind overwrite them with empty strings.
     */
    private static final String KEY_BIND_ALIAS = "getui_bind_alias";
    private static final String KEY_BIND_CID = "getui_bind_cid";

    private static GetuiChannel sInstance;

    private GetuiChannel() {
    }

    public static GetuiChannel getInstance() {
        if (sInstance == null) {
            synchronized (GetuiChannel.class) {
                if (sInstance == null) {
                    // The instance is created on the first call; GetuiReciever reaches the same
                    // object through getInstance, so init must have been called on it.
                    sInstance = new GetuiChannel();
                }
            }
        }
        return sInstance;
    }

    public void stop() {
    }

    public void init(Context context) {
        Log.logger().debug("init");
        this.context = context;
        sim = IMManager.getInstance();
        // Each init replaces both subjects, so subscriptions taken before a second init stop
        // getting events.
        reciverObservable = PublishSubject.create();
        sendFeedbackObservale = PublishSubject.create();
    }

    /**
     * Only stores bindInfo and initializes the SDK; the alias is bound later, when a client-id
     * event (action 10002) reaches receiveClientId. Returns the SDK's init result.
     */
    public boolean bindAlias(BindInfo bindInfo, String accessToken, String appId, String appVer, String appKey) {
        this.bindInfo = bindInfo;
        boolean initResult = sim.initialize(context, appId, appVer, appKey, bindInfo.clientId, accessToken);
        Log.logger().info("imsdk init is {}", initResult);
        return initResult;
    }

    /**
     * 调用个推SDK绑定别名
     */
    private boolean realBindAlias() {
        // The outcome of this request arrives later as action 10009 and is handled by
        // bindFeedback.
        boolean bindAlias = sim.bindAlias(bindInfo.alias);
        Log.logger().info("imsdk bind is {}", bindAlias);
        return bindAlias;
    }

    public boolean unBindAlias() {
        // Reads bindInfo, so bindAlias must have run; the stored binding is cleared only when the
        // 10010 feedback reports success or code 10007.
        boolean unbind = sim.unBindAlias(bindInfo.alias);
        Log.logger().info("imsdk unbind is {}", unbind);
        return unbind;
    }


    /**
     * 接受的getui广播为geui消息中心，处理消息分发
     */
    public void receive(Bundle bundle) {
        Log.logger().info("message id = {}, bundle :{} ", bundle.getInt("action"), bundle);
        // Bundle.getInt yields 0 for a missing action, which falls to the default branch like any
        // other unknown code.
        switch (bundle.getInt("action")) {

            // 收到推送
            case 10001:
                analyseMessage(bundle);
                return;

            // 设置cid
            case 10002:
                receiveClientId(bundle);
                return;

            // 发送反馈
            case 10006:
                sendFeedback(bundle);
                return;

            // 绑定反馈
            case 10009:
                bindFeedback(bundle);
                return;

            // 与个推服务器解绑反馈
            case 10010:
                unbindFeedback(bundle);
                return;

            default:
                return;
        }
    }

    @Override
    public void sendIMMessage(IMMessage message) {
        // A null message is reported with code 90000 and an empty send id, and the method returns
        // before reading any body.
        if (message == null) {
            Log.logger().warn("message type error. msg: {}", message);
            reportSendResult(new FeedbackMessage("", "90000",
                    "accept IMMessage, param is null", ChannelSource.GETUI));
            return;
        }
        TextMessage textMessage = new TextMessage();
        // The timestamp is the local time at the moment of sending.
        textMessage.setTimestamp(System.currentTimeMillis());
        textMessage.setFromUserId(message.getBody().getFromUserId());
        textMessage.setGroupId(message.getBody().getToGroupId());
        textMessage.setText(message.getBody().getText());
        textMessage.setAction(message.getBody().getAction());

        boolean result = sim.sendMessage(textMessage, message.getSendId());
        Log.logger().debug("sendImMessage message result {}", result);
        // Only an immediate false from the SDK is reported here, with code 10001 and the send id;
        // the server's answer arrives later as action 10006.
        if (!result) {
            reportSendResult(new FeedbackMessage(message.getSendId(), "10001",
                    "call getui im sendImMessage error;", ChannelSource.GETUI));
        }
    }

    @Override
    public void sendPushMessage(String message) {
        Log.logger().warn("not support sendPushMessage");
    }

    @Override
    public void sendReceiptMessage(ReceiptMessage message) {
        Log.logger().warn("not support sendReceiptMessage");
    }

    @Override
    public Observable<String> receiveMessage() {
        return reciverObservable;
    }

    @Override
    public Observable<FeedbackMessage> sendFeedbackMessage() {
        return sendFeedbackObservale;
    }

    private void reportSendResult(FeedbackMessage result) {
        // With no subscriber the PublishSubject drops the feedback.
        sendFeedbackObservale.onNext(result);
    }

    private void bindPhase(int phase) {
        Log.logger().info("bind phase {}", phase);
        switch (phase) {
            // Clears the stored pair, then issues another bind request; its return value is not
            // checked here, so the next step comes from the next 10009 feedback.
            case (IM_STATE_BIND_FAILURE):
                Log.logger().debug("GETUI bind user failure handleMessage = IM_BIND_ERROR");
                saveBindInfo("", "");
                isBind = false;
                realBindAlias();
                break;
            // Persisting the pair lets a later client-id event with the same cid and alias take
            // the UNNEED path without calling the SDK.
            case (IM_STATE_BIND_SUCCESS):
                Log.logger().debug("GETUI bind user success handleMessage = IM_BIND_SUCCEED");
                saveBindInfo(bindInfo.alias, targetBindCid);
                isBind = true;
                break;
            case (IM_STATE_BIND_NEED):
                Log.logger().debug("GETUI start bind user handleMessage = IM_BIND_NEED");
                // If the SDK rejects the request at once, the failure branch clears the stored
                // pair and requests the bind again.
                if (!realBindAlias()) {
                    bindPhase(IM_STATE_BIND_FAILURE);
                }
                break;
            case (IM_STATE_BIND_UNNEED):
                Log.logger().debug("GETUI unneed bind user handleMessage = IM_BIND_UNNEED");
                isBind = true;
                break;
            // Clearing the stored pair makes the next client-id event bind again.
            case (IM_STATE_UNBIND_SUCCESS):
                Log.logger().debug("GETUI unbind user failure handleMessage = IM_UNBIND_ERROR");
                saveBindInfo("", "");
                isBind = false;
                break;
            default:
                break;
        }
    }

    /**
     * 获取ClientID
     */
    private void receiveClientId(Bundle bundle) {
        String clientID = bundle.getString("clientid");
        Log.logger().debug("receive cliendId is {}, old cid is {}", clientID, getLastBindCid());
        // Client-id events before bindAlias are dropped, and nothing replays them later.
        if (bindInfo == null) {
            Log.logger().info("not cal bindAlias");
            return;
        }
        // Example: stored cid "A" and alias "u1"; an event with cid "A" while bindInfo.alias is
        // "u1" goes to UNNEED, while cid "B" sets targetBindCid to "B" and starts a bind. After a
        // failure the stored values are empty, so a non-empty cid always rebinds.
        if (clientID.equals(getLastBindCid()) && TextUtils.equals(bindInfo.alias, getLastBindAlias())) {
            bindPhase(IM_STATE_BIND_UNNEED);
            return;
        }
        targetBindCid = clientID;
        bindPhase(IM_STATE_BIND_NEED);
    }

    /**
     * 解析绑定结果 : result为true且别名一致说明绑定成功，
     * 其他情况都认为失败
     */
    private void bindFeedback(Bundle bundle) {
        boolean result = bundle.getBoolean("result");
        String alias = bundle.getString("alias");
        // Feedback that names a different alias counts as a failure and triggers another bind
        // request.
        if (result && TextUtils.equals(bindInfo.alias, alias)) {
            bindPhase(IM_STATE_BIND_SUCCESS);
        } else {
            bindPhase(IM_STATE_BIND_FAILURE);
        }
        Log.logger().info("server bind ressult {}", bundle);
    }

    private void unbindFeedback(Bundle bundle) {
        boolean unBindResult = bundle.getBoolean("result");
        String unErrorCode = bundle.getString("errorCode");
        // Any other failure leaves the stored binding untouched.
        if (unBindResult || "10007".equals(unErrorCode)) {
            // result true 解绑成功或者 errorCode10007 失败，由于没有绑定
            bindPhase(IM_STATE_UNBIND_SUCCESS);
        }
        Log.logger().info("server unbind return {}", bundle);
    }

    private void sendFeedback(Bundle bundle) {
        // 服务器实际返回的是提交任务的结果。10000是成功，其他都是失败
        String taskid = bundle.getString("taskid");
        String actionid = bundle.getString("actionid");
        Log.logger().debug("sendImMessage message feed back {} ", bundle);
        // A missing or different actionid counts as failure; in both cases the taskid becomes the
        // feedback's id and success carries code 00000.
        boolean result = IM_SEND_REPLY_ACTIONID.equals(actionid);
        reportSendResult(result ? new FeedbackMessage(taskid, "00000",
                "sendImMessage success", ChannelSource.GETUI) : new FeedbackMessage(taskid,
                IM_SEND_REPLY_ACTIONID, "sendImMessage failure from server", ChannelSource.GETUI));
    }

    private void analyseMessage(Bundle bundle) {
        byte[] payload = bundle.getByteArray("payload");
        // A missing payload becomes an empty string, and empty payloads are not emitted; bytes are
        // decoded with the platform default charset, UTF-8 on Android.
        String receMsg = payload == null ? "" : new String(payload);
        Log.logger().info("payload is " + receMsg);
        if (!TextUtils.isEmpty(receMsg)) {
            handleMessage(receMsg);
        }
    }

    /**
     * 消息处理
     */
    private void handleMessage(String msg) {
        reciverObservable.onNext(msg);
    }

    private String getLastBindAlias() {
        // Returns "" when nothing has been saved yet, which never equals a real stored pair.
        return context.getSharedPreferences("MAIN", Context.MODE_PRIVATE).getString(KEY_BIND_ALIAS, "");
    }

    private String getLastBindCid() {
        return context.getSharedPreferences("MAIN", Context.MODE_PRIVATE).getString(KEY_BIND_CID, "");
    }

    private void saveBindInfo(String alias, String cid) {
        SharedPreferences pre = context.getSharedPreferences("MAIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor proEditor = pre.edit();
        proEditor.putString(KEY_BIND_ALIAS, alias);
        proEditor.putString(KEY_BIND_CID, cid);
        // commit writes synchronously, so the pair is in place before the next client-id event
        // reads it.
        proEditor.commit();
    }

    /**
     * 绑定信息
     */
    public static class BindInfo {
        /**
         * Read directly by GetuiChannel: alias is what gets bound, and clientId is passed to the
         * SDK's initialize.
         */
        String alias;
        String clientId;

        public BindInfo(String alias, String clientId) {
            this.alias = alias;
            this.clientId = clientId;
        }
    }
}
