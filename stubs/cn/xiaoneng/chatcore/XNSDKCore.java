// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
// No customer-service server is reachable here: sessions are kept only as the app hands them in, nothing is sent.
package cn.xiaoneng.chatcore;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.xiaoneng.chatsession.ChatSession;
import cn.xiaoneng.coreapi.SystemMessageBody;
import cn.xiaoneng.coreapi.TextMessageBody;

public class XNSDKCore {

    private static final String TAG = "XNSDKCore";
    private static final XNSDKCore INSTANCE = new XNSDKCore();

    /** Open chat sessions by chat session id. */
    private final Map<String, ChatSession> mSessions = new ConcurrentHashMap<>();

    public static XNSDKCore getInstance() {
        return INSTANCE;
    }

    public void addChatSession(ChatSession session) {
        mSessions.put(session.getChatSessionId(), session);
    }

    public ChatSession getChatSession(String chatSessionId) {
        return chatSessionId == null ? null : mSessions.get(chatSessionId);
    }

    public void stopChatBySetting(String settingId) {
        Iterator<ChatSession> it = mSessions.values().iterator();
        while (it.hasNext()) {
            ChatSession session = it.next();
            if (settingId != null && settingId.equals(session.getSettingId())) {
                it.remove();
            }
        }
    }

    public void stopChatBySession(String chatSessionId) {
        if (chatSessionId != null) {
            mSessions.remove(chatSessionId);
        }
    }

    public void destroyAllChatSession() {
        mSessions.clear();
    }

    public void sendTextMessage(String chatSessionId, TextMessageBody body) {
        Log.w(TAG, "no customer-service server: text message of " + chatSessionId + " not sent");
    }

    public void sendSystemMessage(String chatSessionId, SystemMessageBody body) {
        Log.w(TAG, "no customer-service server: system message " + body.msgsubtype + " of " + chatSessionId + " not sent");
    }
}
