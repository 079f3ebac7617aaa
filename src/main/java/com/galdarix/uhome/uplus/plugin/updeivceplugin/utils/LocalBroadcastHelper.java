/*
 * Sends a map of string pairs as extras on an in-process broadcast, using LocalBroadcastManager
 * and the given action. A null context or map only logs a warning, and nothing is sent.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

public class LocalBroadcastHelper {

    /**
     * 以广播方式发送给flutter
     *
     * @param context  上下文
     * @param action   广播标识
     * @param dataMap  消息数据
     */
    public static void sendBroadcast(Context context, String action, Map<String, String> dataMap) {
        Log.logger().info("call sendMessage to flutter. context = {}, dataMap = {}", context, dataMap);
        if ((context != null) && (dataMap != null)) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
            Intent intent = new Intent(action);
            for (String key : dataMap.keySet()) {
                // Null or blank keys are skipped; null values are still put into the intent.
                if (StringsUtil.isNullOrBlank(key)) {
                    continue;
                }
                intent.putExtra(key, dataMap.get(key));
            }
            Log.logger().info("sendMessage to flutter. intent = {}", intent);
            localBroadcastManager.sendBroadcast(intent);
        } else {
            Log.logger().warn("sendMessage params has error. context = {}, dataMap = {}", context, dataMap);
        }
    }
}
