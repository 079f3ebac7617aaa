package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.business.cloud.appserver.IMUrl;
import com.galdarix.uhome.uplus.data.im.GroupContents;
import com.galdarix.uhome.uplus.data.im.GroupElite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加 删除 置顶获取群精华 请求结果解析类
 * @ClassName: HDGroupEssence 
 */
public class HDGroupEssence extends HDBaseResult{
	
	private List<GroupElite> groupElite;
	private SaasBaseResult saasBaseResult;
	
	

	public HDGroupEssence() {
		super();
	}
	/**
	 * The operation type decides what is parsed. GET_GROUP_ESSENCE reads the elites of "data" and
	 * ADD_GROUP_ESSENCE the new eliteId. The other listed types record retCode and retInfo only,
	 * and any other type leaves saasBaseResult null.
	 * A null type throws NullPointerException at the switch.
	 */
	public HDGroupEssence(IMUrl.OperationType type, JSONObject jsonObject)
			throws JSONException {

		JSONObject dataObj = jsonObject.optJSONObject("data");

		switch (type) {
		case GET_GROUP_ESSENCE:// 获取群精华

			if (null != dataObj) {//如果不为空

				// A missing "elites" or "contents" array gives an empty list.
				JSONArray elitesArray = dataObj.optJSONArray("elites");
				List<GroupElite> groupElites = new ArrayList<GroupElite>();
				for (int i = 0; elitesArray != null && i < elitesArray.length(); i++) {
					GroupElite elite = new GroupElite();
					elite.setEliteId(elitesArray.optJSONObject(i).optString("eliteId"));
					elite.setIsTop(elitesArray.optJSONObject(i).optInt("isTop"));
					elite.setNickname(elitesArray.optJSONObject(i).optString("nickname"));
					elite.setTime(elitesArray.optJSONObject(i).optString("time"));
					elite.setTitle(elitesArray.optJSONObject(i).optString("title"));
					elite.setUserId(elitesArray.optJSONObject(i).optString("userId"));
					
					JSONArray contenetsArray = elitesArray.optJSONObject(i).optJSONArray("contents");
					List<GroupContents> contentsList=new ArrayList<GroupContents>();
					for(int j=0;contenetsArray!=null && j<contenetsArray.length();j++){
						JSONObject contentsObj = contenetsArray.optJSONObject(j);
						GroupContents contents=new GroupContents();
						contents.setDesc(contentsObj.optString("desc"));
						contents.setImageUrl(contentsObj.optString("imageUrl"));
						contents.setSort(contentsObj.optInt("sort"));
						contentsList.add(contents);
					}
					elite.setContentsList(contentsList);
					groupElites.add(elite);
				}
				// When "data" is absent the list stays null rather than empty.
				setGroupElite(groupElites);
			}
			
			initSaasBaseResult(jsonObject);
			break;
		case ADD_GROUP_ESSENCE://添加群精华
			
			if (null != dataObj) {
				GroupElite eli = new GroupElite();
				eli.setEliteId(dataObj.optString("eliteId"));
				List<GroupElite> addedElites = new ArrayList<GroupElite>();
				addedElites.add(eli);
				setGroupElite(addedElites);
			}
			initSaasBaseResult(jsonObject);
			break;
			
		case DELETE_GROUP_ESSENCE://删除群精华
			initSaasBaseResult(jsonObject);
			break;
			
		case TOP_GROUP_ESSENCE://设置群精华状态
			initSaasBaseResult(jsonObject);
			break;
			
		case UPDATE_GROUP_ESSENCE://更新群精华状态
			initSaasBaseResult(jsonObject);
			break;

		default:
			break;
		}

	
		
	}
	
	/**
	 * 设置 通用返回结果
	 * @param jsonObject 请求返回的JSON
	 * @Title: initSaasBaseResult
	 */
	public void initSaasBaseResult(JSONObject jsonObject){
		// Replaces any earlier result. Both values come from the top-level object, not from
		// "data".
		SaasBaseResult saasBaseResult = new SaasBaseResult();
		saasBaseResult.setRetCode(jsonObject.optString("retCode"));
		saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));
		setSaasBaseResult(saasBaseResult);
	}

	public List<GroupElite> getGroupElite() {
		return groupElite;
	}


	public void setGroupElite(List<GroupElite> groupElite) {
		this.groupElite = groupElite;
	}


	public SaasBaseResult getSaasBaseResult() {
		return saasBaseResult;
	}

	public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
		this.saasBaseResult = saasBaseResult;
	}


	

}
