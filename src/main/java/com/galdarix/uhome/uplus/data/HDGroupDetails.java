/*
 * Holds the parsed result of a group-detail response: basic group data with its mute window, one
 * elite entry with its contents, one notice, the member list, and the response's retCode and
 * retInfo. The JSON constructor builds every part into locals first and assigns the fields through
 * the setters only at the end, so a response that fails mid-parse produces no object rather than a
 * half-filled one. The other constructors and the setters let callers fill the same fields
 * directly.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.data.im.GroupContents;
import com.galdarix.uhome.uplus.data.im.GroupElite;
import com.galdarix.uhome.uplus.data.im.GroupGag;
import com.galdarix.uhome.uplus.data.im.GroupInfo;
import com.galdarix.uhome.uplus.data.im.GroupNotice;
import com.galdarix.uhome.uplus.data.im.GroupUsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群详情
 * @ClassName: HDGroupDetails
 */
public class HDGroupDetails extends HDBaseResult {

	/**
	 * Carries the Group built from top-level "data" fields, plus remindSwitch, type and the
	 * GroupGag; the notice is kept apart in its own field and is not attached here.
	 */
	private GroupInfo groupInfo;
	/**
	 * Filled from the "contents" array nested inside "elite", not from "data"; the entries are not
	 * also set on the GroupElite, so callers read them here.
	 */
	private List<GroupContents> contentsList;
	private GroupElite groupElite;
	private GroupNotice groupNotice;
	private List<GroupUsers> groupUsers;
	/**
	 * Holds retCode and retInfo taken from the outer response object, beside "data", not from
	 * inside it.
	 */
	private SaasBaseResult saasBaseResult;
	

	/**
	 * @param groupInfo
	 * @param groupElite
	 * @param groupNotice
	 * @param groupUsers
	 * @param contentsList
	 * @param saasBaseResult
	 */
	public HDGroupDetails(GroupInfo groupInfo, GroupElite groupElite,
			GroupNotice groupNotice, List<GroupUsers> groupUsers,
			List<GroupContents> contentsList,
			SaasBaseResult saasBaseResult) {
		this.groupInfo = groupInfo;
		this.groupElite = groupElite;
		this.groupNotice = groupNotice;
		this.groupUsers = groupUsers;
		this.contentsList = contentsList;
		this.saasBaseResult = saasBaseResult;
	}
	
	
	/**
	 * Leaves every field null; the fields are filled later through the setters.
	 */
	public HDGroupDetails() {
		super();
	}


	public List<GroupUsers> getGroupUsers() {
		return groupUsers;
	}

	public void setGroupUsers(List<GroupUsers> groupUsers) {
		this.groupUsers = groupUsers;
	}


	/**
	 * Parses one group-detail response. Nothing is set when "data" is missing or is not an object,
	 * so retCode and retInfo are not recorded either. Inside "data", the "gag" and "elite"
	 * objects and the "notice" object must all be present. optJSONObject returns null otherwise,
	 * and the next call on it throws NullPointerException. A missing "contents" or "users" array
	 * gives an empty list. Absent scalar fields take the optString and optInt defaults,
	 * which is 0 for the ints.
	 */
	public HDGroupDetails(JSONObject jsonObject) throws JSONException {
		JSONObject dataObj = jsonObject.optJSONObject("data");
		if (dataObj != null) {
			
			GroupInfo groupInfo = new GroupInfo();
			Group group = new Group();
			group.setDesc(dataObj.optString("desc"));
			group.setGroupIcon(dataObj.optString("groupIcon"));
			group.setGroupId(dataObj.optString("groupId"));
			group.setGroupName(dataObj.optString("groupName"));
			group.setGroupNo(dataObj.optString("groupNo"));
			// The JSON key "maxusers" feeds memberMaxSize, while the other keys match their setter
			// names.
			group.setMemberMaxSize(dataObj.optInt("maxusers"));
			group.setIsAudit(dataObj.optInt("isAudit"));
			groupInfo.setGroup(group);// 设置群基本信息
			groupInfo.setRemindSwitch(dataObj.optInt("remindSwitch"));
			groupInfo.setType(dataObj.optInt("type"));
			GroupGag groupGag = new GroupGag();
			JSONObject gagObj = dataObj.optJSONObject("gag");
			// The gag window is attached to groupInfo, so callers reach it through getGroupInfo
			// and not through a field of this class.
			groupGag.setBeginTime(gagObj.optString("beginTime"));
			groupGag.setEndTime(gagObj.optString("endTime"));
			groupInfo.setGroupGag(groupGag);// 设置群禁言信息
			JSONObject groupElite = dataObj.optJSONObject("elite");
			GroupElite				   elite  = new GroupElite();
			elite.setEliteId(groupElite.optString("eliteId"));
			elite.setHasMore(groupElite.optInt("hasMore"));
			elite.setNickname(groupElite.optString("nickname"));
			elite.setTime(groupElite.optString("time"));
			elite.setTitle(groupElite.optString("title"));
			elite.setUserId(groupElite.optString("userId"));//设置精华基础信息
			JSONArray contets = groupElite.optJSONArray("contents");//精华内容数组  实体对象
			List<GroupContents> contentsList  = new ArrayList<GroupContents>();
			
			// The null check sits in the loop condition, so a missing array skips the loop; for
			// example, a three-element array yields three GroupContents in array order, with sort
			// copied as given and not used to reorder them.
			for (int i = 0; contets != null && i < contets.length(); i++) {
				GroupContents contents = new GroupContents();
				// An element that is not a JSON object gives null here, and the next optString
				// call throws NullPointerException.
				JSONObject contetsObj = contets.optJSONObject(i);
				contents.setDesc(contetsObj.optString("desc"));
				contents.setImageUrl(contetsObj.optString("imageUrl"));
				contents.setSort(contetsObj.optInt("sort"));
				contentsList.add(contents);
			}
			
			
			
			// Parsed into its own GroupNotice and stored in the groupNotice field, not attached to
			// groupInfo.
			JSONObject groupNotice = dataObj.optJSONObject("notice");
			GroupNotice notice  = new GroupNotice();
			notice.setAuthor(groupNotice.optString("author"));
			notice.setContent(groupNotice.optString("content"));
			notice.setHasMore(groupNotice.optInt("hasMore"));
			notice.setImageUrl(groupNotice.optString("imageUrl"));
			notice.setIsTop(groupNotice.optInt("isTop"));
			notice.setNoticeId(groupNotice.optString("noticeId"));
			notice.setNoticeLink(groupNotice.optString("noticeLink"));
			notice.setSubTitle(groupNotice.optString("subTitle"));
			notice.setTime(groupNotice.optString("time"));
			notice.setTitle(groupNotice.optString("title"));
			JSONArray  groupUsersArray = dataObj.optJSONArray("users");
			List<GroupUsers> groupUsers = new ArrayList<GroupUsers>();
			for (int i = 0; groupUsersArray != null && i < groupUsersArray.length(); i++) {

				GroupUsers user = new GroupUsers();
				// As with contents, a non-object element here leads to NullPointerException on the
				// next line.
				JSONObject userObj = groupUsersArray.optJSONObject(i);
							
				user.setAvatar(userObj.optString("avatar"));
				user.setIsManager(userObj.optInt("isManager"));
				user.setNickname(userObj.optString("nickname"));
				user.setUserId(userObj.optString("userId"));
				groupUsers.add(user);

			}
			// Reads from jsonObject, the outer response, because retCode and retInfo sit beside
			// "data" rather than in it.
			SaasBaseResult	saasBaseResult = new SaasBaseResult();
			saasBaseResult.setRetCode(jsonObject.optString("retCode"));
			saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));
			
			setSaasBaseResult(saasBaseResult);
			setGroupElite(elite);
			setGroupInfo(groupInfo);
			setGroupNotice(notice);
			setGroupUsers(groupUsers);
			setContentsList(contentsList);
		}
	}
	
	
	public SaasBaseResult getSaasBaseResult() {
		return saasBaseResult;
	}

	public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
		this.saasBaseResult = saasBaseResult;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public List<GroupContents> getContentsList() {
		return contentsList;
	}

	public void setContentsList(List<GroupContents> contentsList) {
		this.contentsList = contentsList;
	}


	public GroupElite getGroupElite() {
		return groupElite;
	}


	public void setGroupElite(GroupElite groupElite) {
		this.groupElite = groupElite;
	}


	public GroupNotice getGroupNotice() {
		return groupNotice;
	}


	public void setGroupNotice(GroupNotice groupNotice) {
		this.groupNotice = groupNotice;
	}

	

}
