/*
 * Holds the group-square page data: a discovery list, the group categories, a liked-groups list
 * and a recommended-groups list, with each of the three group lists paired with a hasMore value.
 * The JSON constructor reads them from the response's "data" object and stores each section
 * through its setter as soon as it is built. Every entry in the three group lists is mapped the
 * same way, to a Group with desc, icon, id, name, number, isAudit and isJoin. When "data" is
 * absent, or when the no-argument constructor is used, all four fields stay null.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.data.im.DiscoveryInfo;
import com.galdarix.uhome.uplus.data.im.GroupCategorie;
import com.galdarix.uhome.uplus.data.im.LikesGroup;
import com.galdarix.uhome.uplus.data.im.RecommendsGroups;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群广场所有信息
 */
public class HDGroupSquareInformation extends HDBaseResult {

	/**
	 * Pairs the discovered groups with the hasMore value read from the same "discoveryInfo"
	 * object; hasMore is 0 when that key is absent.
	 */
	private DiscoveryInfo discoveryInfo;
	private LikesGroup likesGroup;
	/**
	 * Categories come straight from a "groupCategories" array in "data", not from a wrapping
	 * object like the other three sections, and each entry holds only a code and a name.
	 */
	private List<GroupCategorie> groupCategories;
	private RecommendsGroups recommendsGroups;

	public RecommendsGroups getRecommendsGroups() {
		return recommendsGroups;
	}

	public void setRecommendsGroups(RecommendsGroups recommendsGroups) {
		this.recommendsGroups = recommendsGroups;
	}

	/**
	 * Parses four sections in order: discoveries, categories, likes and recommendations. Inside
	 * "data", the "discoveryInfo", "likeInfo" and "recommendInfo" objects must all be present. A
	 * missing one throws NullPointerException, and the sections already set are lost with the
	 * object. A missing "discoveries", "likes", "recommends" or "groupCategories" array gives an
	 * empty list. Unlike
	 * the other group parsers, this one declares no JSONException and records no retCode or
	 * retInfo.
	 */
	public HDGroupSquareInformation(JSONObject jsonObject) {
		JSONObject dataObj = jsonObject.optJSONObject("data");
		if (dataObj != null) {

			DiscoveryInfo					discovery 			  	 = new  DiscoveryInfo();
			JSONObject 	  discoveryInfoObj = dataObj.optJSONObject("discoveryInfo");
			JSONArray 	   discoveriesArray = discoveryInfoObj.optJSONArray("discoveries");
			List<Group> 	 		  groups = new ArrayList<Group>();
			for (int i = 0; discoveriesArray != null && i < discoveriesArray.length(); i++) {

				// A non-object element gives null here, and the following optString throws
				// NullPointerException; the same holds in the categories, likes and recommends
				// loops.
				JSONObject 		  groupObj = discoveriesArray.optJSONObject(i);
				Group 					 group = new Group();
				group.setDesc(groupObj.optString("desc"));
				group.setGroupIcon(groupObj.optString("groupIcon"));
				group.setGroupId(groupObj.optString("groupId"));
				group.setGroupName(groupObj.optString("groupName"));
				group.setGroupNo(groupObj.optString("groupNo"));
				group.setIsAudit(groupObj.optInt("isAudit"));
				group.setIsJoin(groupObj.optInt("isJoin"));
				groups.add(group);

			}// end for discoveries
			discovery.setGroup(groups);
			discovery.setHasMore(discoveryInfoObj.optInt("hasMore"));
			setDiscoveryInfo(discovery);
			List<GroupCategorie> groupCategories = new ArrayList<GroupCategorie>();
			JSONArray groupCategoriesArray = dataObj.optJSONArray("groupCategories");
			
			// Entries keep array order; for example, two category objects give a two-element list
			// holding their codes and names, and no other keys are read.
			for (int i = 0; groupCategoriesArray != null && i < groupCategoriesArray.length(); i++) {
				
				JSONObject 	categorieObj = groupCategoriesArray.optJSONObject(i);
				GroupCategorie groupCategorie = new GroupCategorie();
				groupCategorie.setCategoryCode(categorieObj.optString("categoryCode"));
				groupCategorie.setCategoryName(categorieObj.optString("categoryName"));
				groupCategories.add(groupCategorie);

			} // end for
			
			setGroupCategories(groupCategories);
			LikesGroup likesGroup = new  LikesGroup();
			JSONObject    likeInfo = dataObj.optJSONObject("likeInfo");
			// The array lookup is made on likeInfo without a null check on likeInfo itself, while
			// the array is guarded by the loop condition.
			JSONArray     likesArray = likeInfo.optJSONArray("likes");
			List<Group>  likeGroups = new ArrayList<Group>();
			
			for (int i = 0; likesArray != null && i < likesArray.length(); i++) {

				JSONObject 	 likesObj = likesArray.optJSONObject(i);
				Group 				   group = new Group();
				group.setDesc(likesObj.optString("desc"));
				group.setGroupIcon(likesObj.optString("groupIcon"));
				group.setGroupId(likesObj.optString("groupId"));
				group.setGroupName(likesObj.optString("groupName"));
				group.setGroupNo(likesObj.optString("groupNo"));
				group.setIsAudit(likesObj.optInt("isAudit"));
				group.setIsJoin(likesObj.optInt("isJoin"));
				likeGroups.add(group);

			}// end for likes
			
			likesGroup.setGroup(likeGroups);
			// hasMore comes from the likeInfo wrapper, not from the array, and optInt gives 0 when
			// it is absent.
			likesGroup.setHasMore(likeInfo.optInt("hasMore"));
			setLikesGroup(likesGroup);
			
			RecommendsGroups recommendsGroups = new RecommendsGroups();
			JSONObject recommendInfo = dataObj.optJSONObject("recommendInfo");
			JSONArray recommendsArray = recommendInfo.optJSONArray("recommends");
		
			List<Group>  recommendsGroupList =new ArrayList<Group>();
			for (int i = 0; recommendsArray != null && i < recommendsArray.length(); i++) {

				JSONObject 	 recommendsObj = recommendsArray.optJSONObject(i);
				Group 									 group = new Group();
				group.setDesc(recommendsObj.optString("desc"));
				group.setGroupIcon(recommendsObj.optString("groupIcon"));
				group.setGroupId(recommendsObj.optString("groupId"));
				group.setGroupName(recommendsObj.optString("groupName"));
				group.setGroupNo(recommendsObj.optString("groupNo"));
				group.setIsAudit(recommendsObj.optInt("isAudit"));
				group.setIsJoin(recommendsObj.optInt("isJoin"));
				recommendsGroupList.add(group);
			}
			recommendsGroups.setGroup(recommendsGroupList);
			recommendsGroups.setHasMore(recommendInfo.optInt("hasMore"));
			
			setRecommendsGroups(recommendsGroups);
		}//end if dataobj
	}
	/**
	 * Leaves all four sections null until the setters fill them.
	 */
	public HDGroupSquareInformation() {
		super();
	}
	public LikesGroup getLikesGroup() {
		return likesGroup;
	}
	public void setLikesGroup(LikesGroup likesGroup) {
		this.likesGroup = likesGroup;
	}
	public DiscoveryInfo getDiscoveryInfo() {
		return discoveryInfo;
	}
	public void setDiscoveryInfo(DiscoveryInfo discoveryInfo) {
		this.discoveryInfo = discoveryInfo;
	}
	public List<GroupCategorie> getGroupCategories() {
		return groupCategories;
	}
	public void setGroupCategories(List<GroupCategorie> groupCategories) {
		this.groupCategories = groupCategories;
	}

}
