/*
 * Parses the home-page group elite response: each element of the "elites" array in "data" becomes
 * a GroupElite that carries its group's id, name and icon along with its own contents list. Unlike
 * the group-detail parser, this one records retCode and retInfo whether or not "data" is present,
 * while groupElite stays null without "data".
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.data.im.GroupContents;
import com.galdarix.uhome.uplus.data.im.GroupElite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *首页获取群精华信息数据解析
 *
 */
public class HDHomePageGroupEssence extends HDBaseResult {
	
	/**
	 * Null until a "data" object is parsed, and an empty list when "data" has no elites.
	 */
	private List<GroupElite> groupElite;
	private SaasBaseResult saasBaseResult;
	
	public HDHomePageGroupEssence() {
		super();
	}

	public HDHomePageGroupEssence(JSONObject jsonObject){
			JSONObject dataObj = jsonObject.optJSONObject("data");
			
			if(dataObj!=null){
				// A missing "elites" or "contents" array gives an empty list.
				JSONArray  jsonArray = dataObj.optJSONArray("elites");
				
				List<GroupElite> groupElites = new ArrayList<GroupElite>();
				
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					
				
					// A non-object element gives null here, and the first optString call throws
					// NullPointerException.
					JSONObject groupInfo = jsonArray.optJSONObject(i);
					GroupElite groupElite = new GroupElite();
					groupElite.setEliteId(groupInfo.optString("eliteId"));
					groupElite.setIsTop(groupInfo.optInt("isTop"));
					groupElite.setNickname(groupInfo.optString("nickname"));
					groupElite.setTime(groupInfo.optString("time"));
					groupElite.setTitle(groupInfo.optString("title"));
					groupElite.setUserId(groupInfo.optString("userId"));
					groupElite.setGroupIcon(groupInfo.optString("groupIcon"));
					groupElite.setGroupId(groupInfo.optString("groupId"));
					groupElite.setGroupName(groupInfo.optString("groupName"));
					
					// Reads the same element as groupInfo; the contents are attached to each
					// GroupElite in array order, so two content objects give a two-entry list.
					JSONArray contenetsArray = jsonArray.optJSONObject(i).optJSONArray("contents");
					List<GroupContents> contentsList=new ArrayList<GroupContents>();
					for(int j=0;contenetsArray!=null && j<contenetsArray.length();j++){
						JSONObject contentsObj = contenetsArray.optJSONObject(j);
						GroupContents contents=new GroupContents();
						contents.setDesc(contentsObj.optString("desc"));
						contents.setImageUrl(contentsObj.optString("imageUrl"));
						contents.setSort(contentsObj.optInt("sort"));
						contentsList.add(contents);
					}
					groupElite.setContentsList(contentsList);
					
					groupElites.add(groupElite);
				}
				
				setGroupElite(groupElites);
			}
			
			// Built outside the data branch from the outer object, so a response with retCode but
			// no "data" still yields a SaasBaseResult.
			SaasBaseResult saasBaseResult = new SaasBaseResult();
			
			saasBaseResult.setRetCode(jsonObject.optString("retCode"));
			saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));
			setSaasBaseResult(saasBaseResult);
			
		
	}
	
	public SaasBaseResult getSaasBaseResult() {
		return saasBaseResult;
	}
	public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
		this.saasBaseResult = saasBaseResult;
	}
	
	public List<GroupElite> getGroupElite() {
		return groupElite;
	}
	public void setGroupElite(List<GroupElite> groupElite) {
		this.groupElite = groupElite;
	}



}
