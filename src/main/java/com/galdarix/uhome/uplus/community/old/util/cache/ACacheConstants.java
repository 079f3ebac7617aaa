/*
 * Supplies cache entry names: fixed keys for the intercepted chat content, the circle list and the
 * hot and new main lists, plus one name per group detail.
 */
package com.galdarix.uhome.uplus.community.old.util.cache;

public class ACacheConstants {
	public static final String KEY_INTERCEPT_CHAT_CONTENT = "intercept_chat_content";// 拦截聊天内容
	public static final String KEY_COMMUNITY_LIST = "community_list";// 圈子列表
	public static String getCommunityHotCache(){
		return "community_main_hot";
	}
	public static String getCommunityNewCache(){
		return "community_main_new";
	}

	/**
	 *  获取圈子详情缓存名
	 * @param groupId 群组id
     */
	public static String getComGroupInfoCache(String groupId){
		// The id is appended as is, so groupId "42" gives "community_group_info_42" and a null id
		// gives "community_group_info_null".
		return "community_group_info_" + groupId;
	}
}
