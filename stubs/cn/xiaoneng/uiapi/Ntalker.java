// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
// No customer-service server is reachable here: a chat is never started.
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.util.Log;

import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.avr.audio.IXNStatusListener;
import cn.xiaoneng.wulian.server.IClientCMDListener;

public class Ntalker {

    /** Returned when the chat could not be started. */
    public static final int NOT_STARTED = -1;

    private static final Ntalker INSTANCE = new Ntalker();

    public static Ntalker getInstance() {
        return INSTANCE;
    }

    public int startChat(Context context, String settingId, String settingName, String kfUid, String kfName,
                         ChatParamsBody chatParams, EChatType chatType) {
        Log.w("Ntalker", "no customer-service server: " + chatType + " with " + settingId + " not started");
        return NOT_STARTED;
    }

    private IClientCMDListener mClientCMDListener;
    private IXNStatusListener mXNStatusListener;

    /** The receiver that may take a command before the SDK runs it (0 from it lets the SDK run it too). */
    public void setClientCMDListener(IClientCMDListener listener) {
        mClientCMDListener = listener;
    }

    public IClientCMDListener getClientCMDReceiver() {
        return mClientCMDListener;
    }

    public void setXNStatusListener(IXNStatusListener listener) {
        mXNStatusListener = listener;
    }

    public int initSDK(Context context, String siteId, String appKey, int serverType) {
        Log.w("Ntalker", "no customer-service server: site " + siteId + " set up locally only");
        return 0;
    }

    public void enableDebug(boolean debug) {
        Log.i("Ntalker", "debug " + debug);
    }

    /** The visitor the chats are opened for. */
    public int login(String uid, String uname, int userLevel) {
        GlobalParam.getInstance()._uid = uid;
        return 0;
    }

    public int logout() {
        GlobalParam.getInstance()._uid = null;
        return 0;
    }

    public int startAction(TrailActionBody trail) {
        Log.w("Ntalker", "no customer-service server: page visit " + trail.url + " not reported");
        return NOT_STARTED;
    }

    /** The audio model (1-based) the next call uses. */
    public void selectAudioModel(int model) {
        AudioHelper.getInstance().selectAudioModel(model);
    }

    public int startChat(Context context, String settingId, String settingName, String kfUid, String kfName,
                         ChatParamsBody chatParams, EChatType chatType, Class<?> chatActivity) {
        return startChat(context, settingId, settingName, kfUid, kfName, chatParams, chatType);
    }

    public int startChat(Context context, String settingId, String settingName, String kfUid, String kfName,
                         ChatParamsBody chatParams) {
        return startChat(context, settingId, settingName, kfUid, kfName, chatParams, EChatType.ONLINE_CHAT);
    }

    public int startIntelligentService(Context context, String settingId, String settingName, ChatParamsBody chatParams,
                                       String productionKey, String productionSecret, String productionCode,
                                       String faqId, String phoneNum, String userId, String accessToken) {
        Log.w("Ntalker", "no customer-service server: intelligent service with " + settingId + " not started");
        return NOT_STARTED;
    }

    /** No call is ever running here. */
    public int stopCallChat() {
        return NOT_STARTED;
    }
}
