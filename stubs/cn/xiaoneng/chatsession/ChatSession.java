// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
// No customer-service server is reachable here: visitor messages are not published.
package cn.xiaoneng.chatsession;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.xiaoneng.chatcore.XNSDKCore;
import cn.xiaoneng.coreapi.ChatBaseUser;

/** One chat with the customer-service side: its id, the setting it was opened for and its members by uid. */
public class ChatSession {

    /** The settings the customer-service side sent for this chat; enableevaluation 1 lets the visitor rate it. */
    public static class ChatScene {
        public int enableevaluation;
    }

    public final XNSDKCore _core;
    public final ChatScene _chatScene = new ChatScene();
    public final Map<String, ChatBaseUser> _chatUsers = new LinkedHashMap<>();

    private final String mChatSessionId;
    private final String mSettingId;

    public ChatSession(XNSDKCore core, String chatSessionId, String settingId) {
        _core = core;
        mChatSessionId = chatSessionId;
        mSettingId = settingId;
    }

    public String getChatSessionId() {
        return mChatSessionId;
    }

    public String getSettingId() {
        return mSettingId;
    }

    public void publishVisitorMSGWithACK(String message) {
        Log.w("ChatSession", "no customer-service server: visitor message of " + mChatSessionId + " not published");
    }
}
