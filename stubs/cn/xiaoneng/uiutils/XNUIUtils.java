// Stand-in for cn.xiaoneng.uiutils.XNUIUtils of the Xiaoneng customer-service SDK (not in the tree, not served): only the
// member the app calls.
package cn.xiaoneng.uiutils;

import android.content.Context;

import cn.xiaoneng.chatcore.XNSDKCore;

public class XNUIUtils {

    /**
     * A chat page needs the SDK set up again when it comes back for a session id the core no longer holds (the process
     * was restarted); without a session id there is nothing to restore.
     */
    public static boolean checkNeedReInit(Context context, boolean isCall, String chatSessionId, int model) {
        return chatSessionId != null && XNSDKCore.getInstance().getChatSession(chatSessionId) == null;
    }
}
