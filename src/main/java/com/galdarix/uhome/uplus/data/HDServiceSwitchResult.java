package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.basic.log.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 服务开关实体
 */
public class HDServiceSwitchResult extends HDBaseResult implements Serializable{

	private static final String TAG = HDServiceSwitchResult.class
			.getSimpleName();
	
	private String name;
	
	private String switchType;
	
	private int status;
	
	public HDServiceSwitchResult() {
		super();
	}

	/**
	 * the constructor of HDServiceSwitchResult
	 * @param jsonObject the param of the json 
	 */
	public HDServiceSwitchResult(JSONObject jsonObject) {
		if (jsonObject == null) {
			Log.d(TAG, "jsonObject is null, cannot get service switch from json!");
		} else {
			// Missing keys give an empty string for name and switchType and 0 for status, so
			// absent and empty values look the same.
			this.setName(jsonObject.optString("name"));
			this.setSwitchType(jsonObject.optString("switchType"));
			this.setStatus(jsonObject.optInt("status"));
		}
	}
	
	/**
	 * 获取服务开关名称
	 * @return 服务开关名称
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 设置服务开关名称
	 * @param  name 服务开关名称
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 获取服务开关类型
	 * @return 服务开关类型
	 */
	public String getSwitchType() {
		return switchType;
	}
	
	/**
	 * 设置服务开关类型
	 * @param switchType 服务开关类型
	 */
	public void setSwitchType(String switchType) {
		this.switchType = switchType;
	}
	
	/**
	 * 获取服务开关状态
	 * @return 服务开关状态
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * 设置服务开关状态
	 * @param status 服务开关状态
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
