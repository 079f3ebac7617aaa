// Stand-in for cn.xiaoneng.uicore.XNSDKUICore of the Xiaoneng customer-service SDK (not in the tree, not served): only the
// members the app calls. No customer-service server is reachable here: no chat session is opened.
package cn.xiaoneng.uicore;

import android.content.Context;
import android.util.Log;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.EChatType;

public class XNSDKUICore {

    private static final XNSDKUICore INSTANCE = new XNSDKUICore();

    /** What the chat UI keeps of the current session; _evaluateFlagNum counts the pending evaluation prompts. */
    public static class ChatSessionData {
        public int _evaluateFlagNum;
    }

    private final ChatSessionData mCurrentData = new ChatSessionData();

    public static XNSDKUICore getInstance() {
        return INSTANCE;
    }

    public ChatSessionData getCurrentChatSessionData() {
        return mCurrentData;
    }

    public void getChatSessionAndChatData(Context context, boolean showUI, boolean reInit, String chatSessionId,
                                          String settingId, String settingName, String kfUid, String kfName,
                                          ChatParamsBody chatParams, EChatType chatType, Class<?> chatActivity) {
        Log.w("XNSDKUICore", "no customer-service server: " + chatType + " with " + settingId + " not opened");
    }
}
