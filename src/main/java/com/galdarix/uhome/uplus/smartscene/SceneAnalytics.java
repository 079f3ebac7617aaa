/*
 * Translates a UI resource identifier into a fixed analytics event code and reports it through
 * Analytics.onEvent, ignoring identifiers that have no code.
 */
package com.galdarix.uhome.uplus.smartscene;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;

public class SceneAnalytics {
    public static void onEvent(Context context, int indentify) {
        String eventId = getSceneCode(indentify);
        // An unmapped identifier makes map.get return null, and isEmpty treats that as empty, so
        // no event is sent.
        if (!TextUtils.isEmpty(eventId)) {
            Analytics.onEvent(context, eventId);
        }
    }

    private static String getSceneCode(int indentify) {
        // The lookup map is rebuilt on every call.
        HashMap<Integer, String> map = new HashMap<Integer, String>() {
            {
                // The keys mix view ids and string ids, so callers may pass either kind.
                put(R.id.back_iocn, "1004003010");//智能添加-首页
                put(R.string.item_smart_one_key_exit_text4, "1004003007");//智能添加-设备添加页
                put(R.string.item_smart_one_key_exit_text3, "1004003008");//智能添加-场景添加页
            }
        };
        return map.get(indentify);
    }
}
