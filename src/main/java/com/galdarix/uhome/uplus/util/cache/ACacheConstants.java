/*
 * Builds cache key strings. Some keys are fixed; others are derived from a group id, or from the
 * current user's id plus a panel name. Keys are plain concatenations, so distinct inputs must give
 * distinct strings, or two caches would share an entry.
 */
package com.galdarix.uhome.uplus.util.cache;

import android.content.Context;

import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

public class ACacheConstants {
    /**
     * 生态帖子热门缓存
     */
    public static String getCommunityHotCache() {
        return "community_main_hot";
    }

    public static String getCommunityNewCache() {
        return "community_main_new";
    }

    /**
     * 群信息缓存
     *
     * @param groupId
     * @return
     */
    public static String getComGroupInfoCache(String groupId) {
        // A groupId of "42" gives "community_group_info_42", and a null groupId gives the suffix
        // "null".
        return "community_group_info_" + groupId;
    }

    /**
     * 聊天中推送屏蔽内容缓存
     */
    public static final String KEY_INTERCEPT_CHAT_CONTENT = "intercept_chat_content";

    /**
     * 发现页广告
     */
    public static final String KEY_ADVERT_DISCOVERY = "advert_discovery";
    /**
     * 生活服务广告
     */
    public static final String KEY_ADVERT_SERVICE = "advert_service";

    public static final String KEY_DISCOVERY_H5_LIST = "discovery_h5_list";

    public static final String KEY_FAMILY_LIST = "family_list";// 家庭列表

    public static final String KEY_FAMILY_MEMBER_LIST = "family_member_list";// 家庭成员列表

    public static final String KEY_COMMUNITY_LIST = "community_list";// 小区列表

    public static String getPanelKey(Context context, String panelName) {
        User nowUser = UserManager.getInstance(context).getCurrentUser();
        // Assumes a current user is present. User id 7 with panel "light" gives "panel_7_light".
        return "panel_" + nowUser.getId() + "_" + panelName;
    }

    public static String getPanelPowerMac(Context context, String panelName) {
        User nowUser = UserManager.getInstance(context).getCurrentUser();
        // There is no underscore before the id here: id 7 with "light" gives
        // "panel_power_mac7_light".
        return "panel_power_mac" + nowUser.getId() + "_" + panelName;
    }

}
