/*
 * Connects the push/IM SDK to the app's message store and to its bind flow. initImSdk resets the
 * shared static state (isAllowBind, clientId and the imBind preference), initializes the SDK with
 * the configured credentials, and starts a one-second timer that closes the bind window if no
 * client id arrives within about 30 seconds. The SDK delivers results as intents to
 * receiveMessage, which dispatches on the integer "action" extra. Payloads go through
 * analyseMessage, either to the login client-id check or to trimMessage. Client-id, send-feedback,
 * bind and unbind results are reported to the listener fields held by the IMManager base. The
 * timer and the client-id case of receiveMessage read and write clientId and isAllowBind under the
 * class lock.
 */
package com.galdarix.uhome.uplus.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.getui.sdk.im.haier.bean.TextMessage;
import com.galdarix.uhome.uplus.data.EventMessage;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.ui.ForceLogoutActivity;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.HttpUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Singleton that implements IMManager's abstract SDK operations and receiveMessage, and stores
 * messages through the base class's provider helpers.
 */
public class IMGetuiManager extends com.galdarix.uhome.uplus.manager.IMManager {

    private final String TAG = "IMGetuiManager";
    private Context mContext;
    /**
     * Single shared instance; getInstance creates it on the first call and keeps that call's
     * context for good, so contexts passed later are ignored.
     */
    private static IMGetuiManager im;
    /**
     * SDK-side manager, fetched again from the SDK on every getInstance call and used by every SDK
     * operation here, so getInstance must run before initImSdk or any bind or send.
     */
    private static com.getui.sdk.im.haier.IMManager sim;
    /**
     * Client id shared across threads: initImSdk and the timeout clear it, case 10002 sets it only
     * when a bind is needed, and checkClientId overwrites it from a login event.
     */
    public static String clientId;

    /**
     * States reported through OnBindReceiver.onBind and OnUnBindReceiver.onUnBind; receiveMessage
     * reports NEED, UNNEED, SUCCESS and FAILURE for binding, and the two unbind results.
     */
    public static final int IM_STATE_GET_CLIENTID = 0;
    public static final int IM_STATE_BIND_NEED = 1;
    public static final int IM_STATE_BIND_UNNEED = 2;
    public static final int IM_STATE_BIND_SUCCESS = 3;
    public static final int IM_STATE_BIND_FAILURE = 4;
    public static final int IM_STATE_BIND_TIMEOUT = 5;
    public static final int IM_STATE_UNBIND_SUCCESS = 6;
    public static final int IM_STATE_UNBIND_FAILURE = 7;
    public static final int IM_STATE_UNBIND_TIMEOUT = 8;
    /**
     * Gate that lets only the first client id after initImSdk be handled; case 10002 clears it
     * when it consumes an id, and the timer clears it on timeout.
     */
    public static boolean isAllowBind = true;

    private IMGetuiManager(Context context) {
        super(context);
        this.mContext = context;
    }

    public static IMGetuiManager getInstance(Context context) {
        if (im == null) {
            im = new IMGetuiManager(context);
        }
        sim = com.getui.sdk.im.haier.IMManager.getInstance();
        return im;
    }

    @Override
    public void initImSdk() {
        Log.i(TAG, "initialize");

        // The shared flags are reset before sim.initialize, so a client id delivered right after
        // initialization is accepted and the timer starts from a clean state. Setting imBind to
        // false makes receiveMessage drop payloads until the preference is stored as true again.
        isAllowBind = true;
        clientId = null;
        PreferencesUtils.putBoolean(mContext, "imBind", false);
        ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
        HttpUtils mHttpUtils = HttpUtils.getInstance(mContext);
        sim.initialize(mContext, conUtils.appId, conUtils.appVersion, conUtils.appKey, conUtils.clientId, mHttpUtils.getAccessToken());

        // stop allowing the bind if no client id arrives within about 30 seconds
        final Timer connect = new Timer("connect");
        // The first tick runs at once (delay 0) and then every 1000 ms. Ticks 1 to 30 raise
        // connectTimer from 0 to 30, and tick 31, about 30 seconds in, takes the timeout branch.
        connect.schedule(new TimerTask() {
            private int connectTimer = 0;

            public void run() {
                synchronized (IMGetuiManager.class) {
                // A non-empty client id stops this and later ticks, so the timeout cannot erase it.
                if (!TextUtils.isEmpty(clientId)) {
                    connect.cancel();
                    return;
                }
                if (connectTimer < 30) {

                    connectTimer++;
                } else {
                    Log.d(TAG, "IM bind user time out handleMessage = IM_BIND_TIMEOUT");
                    // Once the gate is closed, any later client-id intent is ignored until
                    // initImSdk runs again.
                    isAllowBind = false;
                    clientId = null;


                    connect.cancel();
                }
                }
            }
        }, 0, 1000);
    }


    @Override
    public boolean bindAlias() {
        // Bind and unbind both use the current user's id as the alias. The returned flag is only
        // the SDK call's result; the server's answer to a bind is handled in case 10009, which
        // compares the returned alias with this same id.
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        boolean flag = sim.bindAlias(userId);
        Log.d(TAG, "imsdk bind is" + flag);
        return flag;
    }

    @Override
    public boolean unBindAlias() {
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        boolean flag = sim.unBindAlias(userId);
        Log.e(TAG, "imsdk unbind is" + flag);
        return flag;
    }

    @Override
    public void stopService(Context context) {
        // Stops the service through the push SDK's PushManager rather than through sim.
        PushManager.getInstance().stopService(context);
        Log.e(TAG, "imsdk stop service");
    }

    @Override
    public boolean sendMessage(MsgInfo info, String messageId) {
        // Maps the stored message onto an SDK text message: the sender is the user id, the group
        // is the home id, and the timestamp is the local send time.
        TextMessage localTextMessage = new TextMessage();
        localTextMessage.setTimestamp(System.currentTimeMillis());
        localTextMessage.setFromUserId(info.getUserId());
        localTextMessage.setGroupId(info.getHomeId());
        localTextMessage.setText(info.getTextContent());
        return sim.sendMessage(localTextMessage, messageId);
    }

    @Override
    public void receiveMessage(Intent intent) {

        Bundle bundle = intent.getExtras();
        Log.i(TAG, "recevie mesage");
        Log.i(TAG, "message id = " + bundle.getInt("action"));
        Log.i(TAG, "message bundle=" + bundle);
        switch (bundle.getInt("action")) {

            case 10001:
                byte[] byt = bundle.getByteArray("payload");
                // Payload bytes are decoded with the platform default charset; a missing payload
                // is passed on as null.
                String payload = byt == null ? null : new String(byt);
                Log.i(TAG, "payload is " + payload);

                // Payloads are dropped unless the imBind preference is true, and initImSdk sets it
                // to false.
                if (!PreferencesUtils.getBoolean(mContext, "imBind", false)) {
                    Log.e(TAG, "im is not bind");
                    break;
                }
                analyseMessage(mContext, payload);

                break;
            case 10002:
                Log.i(TAG, "get clientid isImInitialize=" + isAllowBind);
                synchronized (IMGetuiManager.class) {
                // Only the first client id after initImSdk passes. The flag is cleared before the
                // receiver check, so the id is consumed even when no bind receiver is registered.
                if (isAllowBind) {
                    isAllowBind = false;
                    String cid = bundle.getString("clientid");
                    // 第三方应用需要自己处理接收到的 clientid
                    Log.d(TAG, "im cliendId is " + cid);
                    String oldCid = PreferencesUtils.getString(mContext, "cid", "");

                    if (mOnBindReceiver != null) {
                        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
                        String loginId = PreferencesUtils.getString(mContext, "loginId", "");
                        // No rebind is needed when both the client id and the user match the
                        // stored "cid" and "loginId" preferences. For example, stored cid "a",
                        // received "a" and a userId equal to loginId reports UNNEED, and this
                        // break leaves the switch with clientId still unset; otherwise NEED is
                        // reported and clientId records the new id.
                        if (oldCid.equals(cid) && userId.equals(loginId)) {
                            mOnBindReceiver.onBind(IM_STATE_BIND_UNNEED);
                            break;
                        }
                        mOnBindReceiver.onBind(IM_STATE_BIND_NEED);
                        clientId = cid;

                    }
                }
                }

                break;

            case 10006:
                String appid = bundle.getString("appid");
                String taskid = bundle.getString("taskid");
                String actionid = bundle.getString("actionid");
                String msgResult = bundle.getString("result");
                long timestamp = System.currentTimeMillis();
                Log.e(TAG, "send message feed back：appid:" + appid + ";taskid:" + taskid + ";actionid:" + actionid
                        + ";result:" + msgResult + ";timestamp:" + timestamp + ";");

                boolean flag = false;
                ContentValues values = new ContentValues();
                values.put("timestamp", timestamp);
                // Action id "10000" marks the send as delivered (state 0, reply true); any other
                // value, null included, marks it failed (state 1, reply false). The row is found
                // by task id, and its timestamp is replaced with the feedback time.
                if ("10000".equals(actionid)) {
                    values.put("state", 0);
                    flag = true;
                    Log.e(TAG, "successful taskId:" + taskid);
                } else {
                    values.put("state", 1);
                    Log.e(TAG, "failing taskId:" + taskid);
                }
                putMessageByTaskId(taskid, values);
                if (mOnMsgReplyReceiver != null) {
                    mOnMsgReplyReceiver.onMsgReplyReceiver(flag);
                }

                break;
            case 10009:
                boolean result = bundle.getBoolean("result");
                String alias = bundle.getString("alias");
                String errorCode = bundle.getString("errorCode");
                String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
                if (mOnBindReceiver != null) {

                    // Success needs both a true result and an alias equal to the current user's
                    // id; a true result for a different alias is reported as failure.
                    if (result && userId.equals(alias)) {
                        mOnBindReceiver.onBind(IM_STATE_BIND_SUCCESS);
                    } else {
                        mOnBindReceiver.onBind(IM_STATE_BIND_FAILURE);
                    }
                }

                Log.d(TAG, "server return bind:" + result + ";return parameter errorCode:" + errorCode + ", alias：" + alias);

                break;

            case 10010:
                mOnUnBindReceiver = getOnUnBindReceiver();
                boolean unBindResult = bundle.getBoolean("result");
                String unErrorCode = bundle.getString("errorCode");
                if (mOnUnBindReceiver != null) {

                    // Error code "10007" is treated like success, so a failed unbind carrying that
                    // code still reports IM_STATE_UNBIND_SUCCESS.
                    if (unBindResult || (!unBindResult && "10007".equals(unErrorCode))) {
                        mOnUnBindReceiver.onUnBind(IM_STATE_UNBIND_SUCCESS);
                    } else {
                        mOnUnBindReceiver.onUnBind(IM_STATE_UNBIND_FAILURE);
                    }
                }

                Log.d(TAG, "server return unbind:" + unBindResult + ";return parameter errorCode:" + unErrorCode);

                break;
            default:
                break;
        }
    }

    /**
     * Routes a payload by data.eventType, compared case-insensitively: login events go to
     * checkClientId and everything else goes to trimMessage. A payload with no data object fails
     * on the null; that failure, like any exception from either branch (such as a non-numeric home
     * id in trimMessage), is only printed.
     */
    private void analyseMessage(Context context, String payload) {
        HttpUtils mHttpUtils = HttpUtils.getInstance(context);
        try {
            JSONObject j = mHttpUtils.parseToJson(payload);
            JSONObject data = j.optJSONObject("data");
            String eventType = data.optString("eventType");
            if ("UPLUS_HOME_USER_LOGIN".equalsIgnoreCase(eventType)) {
                checkClientId(context, data);
            } else {

                trimMessage(context, payload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the payload into a MsgInfo stamped with the local receive time, then keeps it only if
     * it belongs to the current user's home or is a kick-out event; a parse failure returns here
     * with nothing stored. flag is passed as the receiver's refresh argument and turns false only
     * when an invite updates an existing row instead of inserting one.
     */
    private void trimMessage(Context context, String payload) {
        HttpUtils mHttpUtils = HttpUtils.getInstance(context);
        JSONObject mJsonObject;
        MsgInfo info;
        boolean flag = true;
        try {
            mJsonObject = mHttpUtils.parseToJson(payload);
            info = new MsgInfo(context, mJsonObject);
            info.setTimestamp(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (isMyMessage(info) || "UPLUS_HOME_USER_KICKOUT".equals(info.getEventType())) {
            // Duplicate invites are matched on home id, event type and extra data together. A
            // match gets its timestamp and contents refreshed and its optionAction cleared,
            // instead of a second row being added.
            if ("UPLUS_HOME_USER_INVITE".equals(info.getEventType())) {
                List<KeyValuePair> wheres = new ArrayList<KeyValuePair>();
                wheres.add(new KeyValuePair("homeId", info.getHomeId()));
                wheres.add(new KeyValuePair("eventType", info.getEventType()));
                wheres.add(new KeyValuePair("eventExtData", info.getEventExtData()));
                int counts = getMessageCounts(wheres);
                if (counts != 0) {
                    flag = false;
                    ContentValues values = new ContentValues();
                    values.put("timestamp", System.currentTimeMillis() + "");
                    values.put("eventContent", info.getEventContent());
                    values.put("optionContent", info.getOptionContent());
                    values.put("optionAction", "");
                    putMessage(wheres, values);
                } else {
                    saveMessage(info);
                }
            } else {
                saveMessage(info);
            }
            if ("UPLUS_HOME_USER_KICKOUT".equals(info.getEventType())
                    || "UPLUS_HOME_USER_INVITE_AGREE".equals(info.getEventType())) {
                // Kick-out and invite-accept events move the current user to the message's home,
                // then delete every stored message of that home (deleteAll true) through the
                // protocol's IM manager. The home id must parse as a long.
                if (!TextUtils.isEmpty(info.getHomeId())) {
                    long homeId = Long.parseLong(info.getHomeId());
                    UserManager.getInstance(context)
                            .getCurrentUser()
                            .setHomeId(context, homeId);
                    IMManager im = IMFactory.produce(context, IMFactory.getProtocol());
                    im.deleteMessageByHomeId(info.getHomeId(), true);
                }
            }

            // Type 4 messages are also broadcast as an EventMessage built from the same JSON.
            if (info.getMsgType() == 4) {
                EventMessage em = new EventMessage(mJsonObject);
                sendEventMsgBroadcast(em);
            }
            if (mOnMsgReceiver != null) {
                mOnMsgReceiver.onMsgReceiver(info, flag);
            }
            // With notifications off, only type 4 messages make a sound, through showRemind.
            if (isNotify()) {
                showNotifaction(context, info);
            } else {
                if (info.getMsgType() == 4) {
                    showRemind();
                }
            }
        }
    }

    /**
     * Forces a logout when the client id in the login event's extData differs, ignoring case, from
     * the locally configured one. The received value overwrites the shared clientId. If extData
     * fails to parse, the previous clientId is compared instead; a null clientId never matches, so
     * it also forces a logout.
     */
    private void checkClientId(Context context, JSONObject data) {
        HttpUtils mHttpUtils = HttpUtils.getInstance(context);
        try {

            JSONObject optData = mHttpUtils.parseToJson(data.optString("extData"));
            clientId = optData.optString("clientId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfigurationUtils conUtils = new ConfigurationUtils(context);
        Log.i(TAG, "checkClientId,native clientId is" + conUtils.clientId
                + ", receiving clientId=" + clientId);
        if (!conUtils.clientId.equalsIgnoreCase(clientId)) {
            Intent it = new Intent(context, ForceLogoutActivity.class);
            // The new-task flag lets the activity start from a context that may not be an
            // Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }

    }
}
