/*
 * Implements IMManager on top of the Getui push and IM SDKs as a single shared instance. On the
 * way out, send wraps a MsgInfo in a TextMessage, passes it to the SDK and records the outcome in
 * the message store. On the way in, receive reads the SDK's broadcast extras and dispatches on the
 * integer action to payload parsing, client-id handling, send feedback and bind or unbind answers.
 * Parsed payloads are rebroadcast within the app package under a separate action for each kind.
 * Bind results go back through the callbacks inherited from IMManager.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.getui.sdk.im.haier.bean.TextMessage;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.database.MessageXnDao;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.PushInfo;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;

public class IMGetuiManager extends IMManager {
    private static final String TAG = "IMGetuiManager";
    /**
     * Created once by getInstance and reused afterwards, so mContext stays the Context given on
     * that first call.
     */
    private static IMGetuiManager im;
    /**
     * getInstance re-reads this from the SDK's own getInstance on every call.
     */
    private static com.getui.sdk.im.haier.IMManager sim;
    private Context mContext;
    /**
     * initImSdk resets this to null, and receiveClientId sets it only in the branch where a rebind
     * is needed.
     */
    public static String clientId;
    /**
     * These state codes go to the bind and unbind callbacks: receiveClientId sends BIND_NEED or
     * BIND_UNNEED, receiveBindAnswer sends BIND_SUCCESS or BIND_FAILURE, and receiveUnbindAnswer
     * sends UNBIND_SUCCESS or UNBIND_FAILURE.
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
     * send uses this to check the network state after the SDK has accepted a message.
     */
    private NetManager nm;
    
    /**
     * 回复时action编号
     */
    private static final String IM_SEND_REPLY_ACTIONID = "10000";

    
    private IMGetuiManager(Context context) {
        super(context);
        mContext = context;
        nm = NetManager.getInstance(mContext);
    }

    /**
     * The context argument matters only on the first call, while im is still null.
     */
    public static IMGetuiManager getInstance(Context context){
        if(im == null){
            im = new IMGetuiManager(context);
        }
        sim = com.getui.sdk.im.haier.IMManager.getInstance();
        return im;
    }
    
    @Override
    public void initImSdk() {
        Log.i(TAG, "initialize");
        // Clearing clientId first keeps it null until receiveClientId reports a client id that
        // needs binding.
        clientId = null;
        
        ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
        HttpUtils mHttpUtils = HttpUtils.getInstance(mContext);
        // Passes app id, version, key and client id from ConfigurationUtils, together with the
        // current HttpUtils access token.
        sim.initialize(mContext, conUtils.appId, conUtils.appVersion, conUtils.appKey, conUtils.clientId,
                mHttpUtils.getAccessToken());
    }
    
    @Override
    public boolean bindAlias() {
        // Uses the current user's id as the alias; the asynchronous answer comes back as action
        // 10009 to receiveBindAnswer, which checks it against this same id.
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        boolean flag =  sim.bindAlias(userId);
        Log.d(TAG, "imsdk bind is " + flag);
        return flag;
    }
    
    @Override
    public boolean unBindAlias() {
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        boolean flag =  sim.unBindAlias(userId);
        Log.e(TAG, "imsdk unbind is " + flag);
        return flag;
    }
    
    @Override
    public void stopService(Context context) {
        PushManager.getInstance().stopService(context);
        Log.e(TAG, "imsdk stop service");
    }

    /**
     * Sends first, then updates storage according to state: 0 saves the MsgInfo as a new row, 1
     * updates an existing row's state and timestamp by message id, and 2 updates only its
     * optionAction. Any other state skips storage. The value returned is only the SDK's
     * sendMessage result.
     */
    @Override
    public boolean send(String taskId,MsgInfo imInfo, int state) {
        boolean flag = false;
        TextMessage localTextMessage = new TextMessage();
        localTextMessage.setTimestamp(System.currentTimeMillis());
        localTextMessage.setFromUserId(imInfo.getUserId());
        localTextMessage.setGroupId(imInfo.getHomeId());
        localTextMessage.setText(imInfo.getTextContent());
        localTextMessage.setAction("ACTION_CORTANA");
        flag = sim.sendMessage(localTextMessage, taskId);

        switch (state) {
        case 0:
            if (flag) {
                // Status 2 is set only when the SDK accepted the message and NetManager reports a
                // non-zero network state; for example, an accepted message with network state 0 is
                // still recorded as 1.
                if (nm.getNetworkState() != 0) {
                    imInfo.setSendStatus(2);
                    Log.d(TAG, "native IM send Msg succeed");
                } else {
                    imInfo.setSendStatus(1);
                    Log.d(TAG, "native IM send Msg failure");
                }
            } else {
                imInfo.setSendStatus(1);
                Log.d(TAG, "native IM send Msg failure");
            }
            // This goes through the overridden savMessage, so the unread listener is notified
            // after the insert.
            im.savMessage(imInfo);
            break;
        case 1:
            if (flag) {
                if (nm.getNetworkState() != 0) {
                    imInfo.setSendStatus(2);
                    Log.d(TAG, "native IM send Msg succeed");
                } else {
                    imInfo.setSendStatus(1);
                    Log.d(TAG, "native IM send Msg failure");
                }
            } else {
                imInfo.setSendStatus(1);
                Log.d(TAG, "native IM send Msg failure");
            }

            ContentValues valuesState = new ContentValues();
            // Reads back the status set just above, together with a fresh timestamp.
            valuesState.put("state", imInfo.getSendState());
            valuesState.put("timestamp",System.currentTimeMillis());
            im.updateMessageByMsgId(imInfo.getMsgId(), valuesState);
            break;
        case 2:
            // In state 2 the send result is not written to storage at all.
            ContentValues valuesOption = new ContentValues();
            valuesOption.put("optionAction", imInfo.getOptionAction());
            im.updateMessageByMsgId(imInfo.getMsgId(), valuesOption);
            break;
        default:
            break;
        }
        return flag;
    }

    @Override
    public void receive(Intent intent) {
        // Expects the intent to carry extras, and action codes not listed below are ignored.
        Bundle bundle = intent.getExtras();
        Log.i(TAG, "message id = " + bundle.getInt("action"));
        Log.i(TAG, "message bundle="+bundle);
        switch (bundle.getInt("action")) {
        case 10001:
            analyseMessage(mContext, bundle);
            break;
        case 10002:
            receiveClientId(bundle);
            break;
        case 10006:
            receiveMsgAnswer(bundle);
            break;
        case 10009:
            receiveBindAnswer(bundle);
            break;
        case 10010:
            receiveUnbindAnswer(bundle);
            break;
        default:
            break;
        }
    }

    /**
     * 透传
     * 
     * @param context
     * @param bundle
     */
    private void analyseMessage(Context context, Bundle bundle) {
        // When there is no payload, data stays null but is still passed to parseToJson, and any
        // exception that follows is caught at the end of this method.
        byte[] payload = bundle.getByteArray("payload");
        String data = null;
        if (payload != null) {
            data = new String(payload);
        }
        Log.i(TAG, "payload is " + data);
        HttpUtils httpUtils = HttpUtils.getInstance(context);
        JSONObject obj;
        try {
            obj = httpUtils.parseToJson(data);
            JSONObject dataObj = obj.optJSONObject(IMConstants.KEY_DATA);
            // 推送通知
            if (null == dataObj) {
                // Type 0 (or a missing type) goes to handleGeneralization whatever the bind state
                // is; any other type reaches Cortana only while the imBind preference is true.
                int typeObj = obj.optInt(IMConstants.KEY_DATA_MESSAGE_TYPE);
                if (typeObj == IMConstants.IM_PUSH_GENERALIZATION){
                    handleGeneralization(data);
                }else if (PreferencesUtils.getBoolean(mContext, "imBind", false)) {
                    handleCortanaSignals(data);
                }
            } else if (PreferencesUtils.getBoolean(mContext, "imBind", false)) {
                String typeStr = obj.optString(IMConstants.KEY_DATA_MESSAGE_TYPE);
                // SimpleEvent payloads are dispatched by a case-insensitive match on
                // data.eventType, and unmatched event types fall through to the generic event
                // broadcast.
                if (IMConstants.TYPE_DATA_MESSAGE_EVENT.equals(typeStr)) {
                    String eventType = dataObj.optString(IMConstants.KEY_DATA_EVENT_TYPE);
                    if ("UPLUS_HOME_USER_LOGIN".equalsIgnoreCase(eventType)) {
                        handleKicked(dataObj);
                    } else if ("UPLUS_ORDER_DEVEXIT".equalsIgnoreCase(eventType)) {
                        handleDeviceDevexit(data);
                    } else if ("UPLUS_UNBINDDEV_CHANGE".equalsIgnoreCase(eventType)) {
                        handleDeviceDevsync(data);
                    } else if ("SMARTSCENE_STATUS_WARN".equalsIgnoreCase(eventType)) {
                        handleDeviceAlarm(data);
                    } else if ("SMARTSCENE_STATUS_REMIND".equalsIgnoreCase(eventType)) {
                        handleDeviceRemind(data);
                    }else {
                        handlerEvent(data);
                    }
                } else {
                    // 群聊消息
                    handleConversation(data);
                    // The whole payload is rebroadcast first, and after that the data object's
                    // taskFrameId is handed to Cortana handling.
                    handleCortanaTaskFrameId(dataObj);
                }
            }
        } catch (Exception e) {
            // Parse and dispatch errors are only printed, and the message is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Compares the new client id with the stored "cid" preference and the current user id with the
     * stored "loginId"; only when both match is binding skipped. When no bind callback is set,
     * nothing is reported and clientId is left unchanged.
     */
    public void receiveClientId(Bundle bundle) {
        String cid = bundle.getString("clientid");
        Log.d(TAG, "im cliendId is " + cid);
        String oldCid = PreferencesUtils.getString(mContext, "cid", "");
        if (null != mOnBindReceiver) {
            String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
            String loginId = PreferencesUtils.getString(mContext, "loginId", "");
            if (oldCid.equals(cid) && userId.equals(loginId)) {
                /**
                 * 无需绑定
                 */
                mOnBindReceiver.onBind(IMGetuiManager.IM_STATE_BIND_UNNEED);
            } else {
                /**
                 * 需要绑定
                 */
                mOnBindReceiver.onBind(IMGetuiManager.IM_STATE_BIND_NEED);
                // clientId is recorded only in this branch; when cid and user are unchanged it
                // keeps its earlier value, which is null after initImSdk.
                clientId = cid;
            }
        }
    }

    public void receiveBindAnswer(Bundle bundle) {
        boolean result = bundle.getBoolean("result");
        String alias = bundle.getString("alias");
        String errorCode = bundle.getString("errorCode");
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        if (null != mOnBindReceiver) {
            // Success needs both a true result and an alias equal to the current user id; for
            // example, a true result with another user's alias reports BIND_FAILURE.
            if (result && userId.equals(alias)) {
                mOnBindReceiver.onBind(IM_STATE_BIND_SUCCESS);
            } else {
                mOnBindReceiver.onBind(IM_STATE_BIND_FAILURE);
            }
        }
        Log.d(TAG, "server return bind:" + result + ";return parameter errorCode:" + errorCode + ", alias：" + alias);
    }

    public void receiveUnbindAnswer(Bundle bundle) {
        // Re-reads the unbind callback through getOnUnBindReceiver before using it.
        mOnUnBindReceiver = getOnUnBindReceiver();
        boolean unBindResult = bundle.getBoolean("result");
        String unErrorCode = bundle.getString("errorCode");
        if (null != mOnUnBindReceiver) {
            // A false result with errorCode "10007" is also reported as UNBIND_SUCCESS; any other
            // failure reports UNBIND_FAILURE.
            if (unBindResult || (!unBindResult && "10007".equals(unErrorCode))) {
                mOnUnBindReceiver.onUnBind(IM_STATE_UNBIND_SUCCESS);
            } else {
                mOnUnBindReceiver.onUnBind(IM_STATE_UNBIND_FAILURE);
            }
        }
        Log.d(TAG, "server return unbind:" + unBindResult + ";return parameter errorCode:" + unErrorCode);
    }

    /**
     * Handles send feedback: the row whose task id matches gets a new timestamp and a state taken
     * from actionid, and the reply callback, if one is set, gets the outcome as a boolean.
     */
    public void receiveMsgAnswer(Bundle bundle) {
        // 处理消息反馈响应
        String appid = bundle.getString("appid");
        String taskid = bundle.getString("taskid");
        String actionid = bundle.getString("actionid");
        String msgResult = bundle.getString("result");
        boolean msgSendResult = false;
        long timestamp = System.currentTimeMillis();
        Log.e(TAG, "send message feed back：appid:" + appid + ";taskid:" + taskid + ";actionid:" + actionid + ";result:"
                + msgResult + ";timestamp:" + timestamp + ";");

        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);

        // Only an actionid equal to IM_SEND_REPLY_ACTIONID counts as success and writes state 0;
        // any other actionid, including null, writes state 1 and reports false.
        if (IMGetuiManager.IM_SEND_REPLY_ACTIONID.equals(actionid)) {

            msgSendResult = true;
            values.put("state", 0);
            Log.e(TAG,"successful taskId:"+taskid);
        } else {
            values.put("state", 1);
            Log.e(TAG,"failing taskId:"+taskid);
        }
        updateMessageByTaskId(taskid,values);
        if (mOnMsgReplyReceiver != null) {
            mOnMsgReplyReceiver.onMsgReplyReceiver(msgSendResult);
        }
    }

    @Override
    protected boolean savMessage(MsgInfo imInfo) {
        MessageXnDao dbHelper = MessageXnDao.getInstance(mContext);
        MessageXnDao.OnUnreadMessageListener listener = dbHelper.getOnUnreadMessageListener();
        // The base class does the insert; afterwards the listener, if one is set, receives the
        // unread count for the message's home id, even when the insert failed.
        boolean flag = super.savMessage(imInfo);
        if (listener != null) {
            String homeId = imInfo.getHomeId();
            int unreadCount = dbHelper.queryUnreadMessageCounts(homeId);
            listener.onUnread(unreadCount);
        }
        return flag;
    }

    

    /**
     * 解析推送内容并广播给 GeneralizationReceiver
     * 
     * @param data
     */
    private void handleGeneralization(String data) {
        // Builds a PushInfo from the raw JSON and broadcasts it to GeneralizationReceiver; if
        // parsing or building the PushInfo fails, it returns without broadcasting.
        PushInfo pushInfo = null;
        HttpUtils httpUtils = HttpUtils.getInstance(mContext);
        try {
            JSONObject object = httpUtils.parseToJson(data);
            pushInfo = new PushInfo(object);

            long currentTime = System.currentTimeMillis();
            pushInfo.setTime(String.valueOf(currentTime));
            String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
            pushInfo.setUserId(userId);
            pushInfo.setUnread(0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(GeneralizationReceiver.ACTION);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(mContext.getPackageName());

        Bundle bundle = new Bundle();
        bundle.putSerializable(GeneralizationReceiver.DATA, pushInfo);
        intent.putExtras(bundle);

        mContext.sendBroadcast(intent);
    }

    /**
     * 收到群聊消息，广播该消息，由应用的 BroadcastReceiver的子类（接收者）接收
     * 
     * @param data
     *            消息
     */
    public void handleConversation(String data) {
        // Forwards the raw JSON string under "data" with the conversation action.
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.conversation");
        intent.setPackage(mContext.getPackageName());

        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        intent.putExtras(bundle);

        mContext.sendBroadcast(intent);
    }
    
    /**
     * 广播家庭聊天消息
     * @param familyId
     * @param msg
     */
    public void handleConversationEM(String familyId, String msg) {
        // Uses the same action as handleConversation but carries familyId and msg extras instead
        // of data, so receivers tell the two shapes apart by their extras.
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.conversation");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("familyId", familyId);
        intent.putExtra("msg", msg);
        mContext.sendBroadcast(intent);
    }

    /**
     * 广播事件消息
     * 
     * @param data
     */
    public void handlerEvent(String data) {
        // Catches SimpleEvent payloads whose eventType has no handler of its own.
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.event");
        intent.setPackage(mContext.getPackageName());

        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        intent.putExtras(bundle);

        mContext.sendBroadcast(intent);
    }

    /**
     * 处理被踢下线事件
     * 
     * @param dataObj
     */
    private void handleKicked(JSONObject dataObj) {
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.kicked");
        intent.setPackage(mContext.getPackageName());

        Bundle bundle = new Bundle();
        // Only the data object's JSON is sent, whereas the other event handlers send the whole
        // payload.
        bundle.putString("data", dataObj.toString());
        intent.putExtras(bundle);

        mContext.sendBroadcast(intent);
    }

    private void handleDeviceDevexit(String data) {
        Intent intent = new Intent();
        // Handles UPLUS_ORDER_DEVEXIT events.
        intent.setAction("com.galdarix.uhome.uplus.order");
        intent.setPackage(mContext.getPackageName());
        
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        intent.putExtras(bundle);
        
        mContext.sendBroadcast(intent);
    }
    
    private void handleDeviceDevsync(String data) {
        Intent intent = new Intent();
        // Handles UPLUS_UNBINDDEV_CHANGE events.
        intent.setAction("com.galdarix.uhome.uplus.sync");
        intent.setPackage(mContext.getPackageName());
        
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        intent.putExtras(bundle);
        
        mContext.sendBroadcast(intent);
    }
    
    private void handleDeviceAlarm(String data) {
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.dev_alarm");
        intent.setPackage(mContext.getPackageName());
        
        Bundle bundle = new Bundle();
        // The alarm broadcast is the only one tagged with a "source" extra, set to "SOURCE_PUSH".
        bundle.putString("source", "SOURCE_PUSH");
        bundle.putString("data", data);
        intent.putExtras(bundle);
        
        mContext.sendBroadcast(intent);
    }
    
    private void handleDeviceRemind(String data) {
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.dev_remind");
        intent.setPackage(mContext.getPackageName());
        
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        intent.putExtras(bundle);
        
        mContext.sendBroadcast(intent);
    }
    
    private void handleCortanaSignals(String data) {
        //将信号量转发给 Cortana SDK
        CortanaUtil mCortanaUtil = CortanaUtil.getInstance();
        if (mCortanaUtil != null) {
            mCortanaUtil.sendSignalsToCortanaSDK(data);
        }
    }
    
    private void handleCortanaTaskFrameId(JSONObject dataObj) {
        String taskFrameId =  dataObj.optString(IMConstants.KEY_DATA_TASKFRAMEID);
        // An empty taskFrameId, or one whose length is not 5, is stored through setTaskFrameId. A
        // 5-character id is sent on as a flag that is true only for "00000"; for example, "12345"
        // sends false.
        if (TextUtils.isEmpty(taskFrameId) || taskFrameId.length()!=5) {
            CortanaUtil.setTaskFrameId(taskFrameId);
        } else {
            CortanaUtil mCortanaUtil = CortanaUtil.getInstance();
            if (mCortanaUtil != null) {
                mCortanaUtil.sendMessageToCortanaSDK(
                        "00000".equals(taskFrameId));
            }
        }
    }
}
