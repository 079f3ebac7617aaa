// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
// No customer-service server is reachable here: a chat is never started.
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.util.Log;

import cn.xiaoneng.coreapi.ChatParamsBody;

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
}
