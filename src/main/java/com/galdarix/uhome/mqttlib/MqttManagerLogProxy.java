/*
 * Routes the manager's error and warning logs either to android.util.Log or to the uplog hook
 * logger, as LogSysTool.isNeedOriginPrint decides for each tag and message.
 */
package com.galdarix.uhome.mqttlib;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class MqttManagerLogProxy {

    private MqttManagerLogProxy() {
    }

    /**
     * Returns the result of Log.e when the message is printed directly, otherwise 0; the hook
     * logger receives the tag in brackets before the message.
     */
    @Proxy("e")
    @TargetClass("android.util.Log")
    static int logError(String tag, String msg) {
        int res = 0;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            res = Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]"+ msg);
        }
        return res;
    }

    @Proxy("w")
    @TargetClass("android.util.Log")
    static int logWarn(String tag, String msg) {
        int res = 0;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            res = Log.w(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
        }
        return res;
    }
}
