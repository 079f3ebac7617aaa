/*
 * Exposes one shared instance that forwards a video-transfer request to VideoTransfer. It converts
 * that call's error-object callback into a plain code and message for an IsolationCallback. Debug
 * text goes through a nested helper that prints it with android.util.Log or hands it to a hook
 * logger.
 */
package com.galdarix.uhome.usdk.isolation;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.usdk.api.VideoTransfer;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class IsolationManager {

    /**
     * Holder class: it is initialized only on first access from getInstance, so the instance is
     * created once, lazily, with no explicit locking.
     */
    private static class SingletonFactory {
        private static IsolationManager sInstance = new IsolationManager();
    }

    public static IsolationManager getInstance() {
        return SingletonFactory.sInstance;
    }

    public void videoTransfer(final String sn, final String hex, final int type, final IsolationCallback callback) {
        // Without a callback the request is never sent; the method only logs and returns.
        if (null == callback) {
            _lancet.logDebug("IsolationManager", "IsolationCallback is null");
            return;
        }
        VideoTransfer.sendRequest(sn, hex, type, (uSDKError error, String snCallback) -> {
            // Success is reported as code 0 with an empty message. The serial passed on is the one
            // from the transfer callback, not the argument.
            int code = 0;
            String msg = "";
            if (null != error) {
                code = error.getCode();
                msg = error.getDescription();
            }
            callback.onCallback(snCallback, code, msg);
        });
    }

    private static final class _lancet {
        private _lancet() {
        }

        @Proxy("d")
        @TargetClass("android.util.Log")
        static int logDebug(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            }
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
