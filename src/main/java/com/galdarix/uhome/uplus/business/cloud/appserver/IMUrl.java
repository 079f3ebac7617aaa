package com.galdarix.uhome.uplus.business.cloud.appserver;

import com.galdarix.uhome.uplus.business.cloud.UrlBase;

/**
 * Addresses of the IM group requests that IMProtocal sends (groups, members, announcements, group
 * essence, message switch, copywriting). Each path is named after the request that uses it, on the
 * cloud platform's base address ({@link UrlBase#URL_BASE_HTTPS}); the system property
 * upcloud.server (e.g. http://127.0.0.1:8080) replaces the base, as in HCUrl.
 */
public class IMUrl {

	/** The group essence requests; they share one path and differ in what follows it. */
	public enum OperationType {
		GET_GROUP_ESSENCE, ADD_GROUP_ESSENCE, DELETE_GROUP_ESSENCE, TOP_GROUP_ESSENCE, UPDATE_GROUP_ESSENCE
	}

	/** The value of a group's message switch. */
	public enum SwitchMessage {
		MESSAGE_ON, MESSAGE_OFF
	}

	private static String build(String template, Object... args) {
		return UrlBase.httpsBase() + String.format(template, args);
	}

	public static String getGroupDetailsUrl(String groupId) {
		return build("/im/v1/groups/%s", groupId);
	}

	public static String getUserGroupListUrl() {
		return build("/im/v1/user/groups");
	}

	public static String userActicationUrl(String userId) {
		return build("/im/v1/users/%s/activation", userId);
	}

	public static String getGetGroupAnnouncementUrl() {
		return build("/im/v1/groups/announcement");
	}

	public static String userReplyGroupUrl(String groupId) {
		return build("/im/v1/groups/%s/reply", groupId);
	}

	public static String applyForJoinGroupUrl(String groupId) {
		return build("/im/v1/groups/%s/apply", groupId);
	}

	public static String deleteGroupMemberUrl(String groupId) {
		return build("/im/v1/groups/%s/members/delete", groupId);
	}

	/**
	 * Get and add address the essence list; delete, top and update address one essence by its id
	 * (eliteId), which the other two leave empty.
	 */
	public static String getGroupEssenceUrl(OperationType type, String eliteId) {
		switch (type) {
		case DELETE_GROUP_ESSENCE:
			return build("/im/v1/essences/%s/delete", eliteId);
		case TOP_GROUP_ESSENCE:
			return build("/im/v1/essences/%s/top", eliteId);
		case UPDATE_GROUP_ESSENCE:
			return build("/im/v1/essences/%s/update", eliteId);
		case ADD_GROUP_ESSENCE:
			return build("/im/v1/essences/add");
		case GET_GROUP_ESSENCE:
		default:
			return build("/im/v1/essences");
		}
	}

	public static String getGroupSquareInformationUrl() {
		return build("/im/v1/groups/square");
	}

	public static String userOutGroupUrl(String groupId) {
		return build("/im/v1/groups/%s/quit", groupId);
	}

	public static String searchGroupUrl() {
		return build("/im/v1/groups/search");
	}

	public static String getDomainWhiteListUrl() {
		return build("/im/v1/domains/whitelist");
	}

	public static String getRecommendUserGroupUrl() {
		return build("/im/v1/groups/recommend");
	}

	public static String getEssenceDetailsUrl(String eliteId) {
		return build("/im/v1/essences/%s", eliteId);
	}

	public static String setUserGroupBusinessCardUrl(String groupId) {
		return build("/im/v1/groups/%s/card", groupId);
	}

	public static String switchGroupMessage(String groupId) {
		return build("/im/v1/groups/%s/message/switch", groupId);
	}

	public static String invitationUserJoinGroupUrl(String groupId) {
		return build("/im/v1/groups/%s/invite", groupId);
	}

	public static String homePageGroupEssenceUrl() {
		return build("/im/v1/essences/homepage");
	}

	public static String getGeneralCopywriter() {
		return build("/im/v1/copywriting");
	}
}
