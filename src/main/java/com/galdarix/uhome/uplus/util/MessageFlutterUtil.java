/*
 * Defines message names shared with the Flutter side. It sends a message as an in-app local
 * broadcast that carries its name and data as string extras under fixed keys.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.log.Log;

import java.util.HashMap;
import java.util.Map;

public class MessageFlutterUtil {
    public static final String START_PAGE = "startPage";
    public static final String POP_AD = "popAd";
    public static final String JUMP_MAIN_TAB_VALUE = "flutter_package_main_jump_tabbar";
    public static final String JUMP_MAIN_TAB_INDEX_VALUE = "flutter_package_main_jump_tabbar_index";
    public static final String OUTSIDE_JUMP_JOIN_FAMILY_VALUE = "flutter_package_main_join_family"; //家庭跳转
    public static final String OUTSIDE_JUMP_INVITE_CODE_VALUE = "flutter_package_main_join_family_code"; //家庭跳转


    public static final String STARTPAGE_POPAD_IS_IN_WHITELIST = "startpage_popad_is_in_whitelist"; //是否在白名单

    /**
     * Receivers must register for this action on the same LocalBroadcastManager, because local
     * broadcasts never leave the app process.
     */
    public static final String ACTION_COMMON_EVENT_MESSAGE = "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE";
    public static final String MESSAGE_NAME_KEY = "messageName";
    public static final String MESSAGE_DATA_KEY = "messageData";

    public static void sendLocalBroadcast(Context context, String msgName, String msgData) {
        // The map is only a staging step: each entry becomes one extra, so msgName lands under
        // MESSAGE_NAME_KEY and msgData under MESSAGE_DATA_KEY. A null value is put as a null
        // extra.
        Map<String, String> data = new HashMap<>(2);
        data.put(MESSAGE_NAME_KEY, msgName);
        data.put(MESSAGE_DATA_KEY, msgData);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(ACTION_COMMON_EVENT_MESSAGE);
        for (String key : data.keySet()) {
            intent.putExtra(key, data.get(key));
        }
        localBroadcastManager.sendBroadcast(intent);
        Log.logger().info("sendmsg to flutter:" + data.toString());
    }
}
