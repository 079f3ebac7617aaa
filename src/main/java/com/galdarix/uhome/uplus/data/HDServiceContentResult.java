/*
 * Holds one service content entry (version, circle name, two image URLs, link address, order code,
 * login flag and publish status), built from a JSON object plus a separately passed version, or
 * filled through setters.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.basic.log.Log;

import org.json.JSONObject;

public class HDServiceContentResult extends HDBaseResult{
	/**
	 * The simple class name, used to label debug log lines.
	 */
	private static final String TAG = HDServiceContentResult.class.getSimpleName();
	
	private String version;
	private String circleName;
	private String imageUrlone;
	private String imageUrlTwo;
	private String linkAddress;
	private int orderCode;
	private int isLogin;
	private int publishStatus;
	
	public HDServiceContentResult() {
	}

	public HDServiceContentResult(JSONObject data, String version) {
		// With null data nothing is stored, not even the version argument, so every field stays
		// null or 0.
		if (data == null) {
			Log.d(TAG, "jsonObject is null, cannot get service switch from json!");
		} else {
			// version comes from the caller rather than the JSON, so entries parsed together can
			// share it.
			setVersion(version);
			setCircleName(data.optString("circleName"));
			// These keys differ from the field names: "ios2xUrl" fills imageUrlone, "ios3xUrl"
			// fills imageUrlTwo and "linkAddr" fills linkAddress.
			setImageUrlone(data.optString("ios2xUrl"));
			setImageUrlTwo(data.optString("ios3xUrl"));
			setLinkAddress(data.optString("linkAddr"));
			setOrderCode(data.optInt("orderCode"));
			setIsLogin(data.optInt("isLogin"));
		}
	}
	
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getCircleName() {
		return circleName;
	}
	
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	
	public String getImageUrlone() {
		return imageUrlone;
	}
	
	public void setImageUrlone(String imageUrlone) {
		this.imageUrlone = imageUrlone;
	}
	
	public String getImageUrlTwo() {
		return imageUrlTwo;
	}
	
	public void setImageUrlTwo(String imageUrlTwo) {
		this.imageUrlTwo = imageUrlTwo;
	}
	
	public String getLinkAddress() {
		return linkAddress;
	}
	
	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	public int getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(int orderCode) {
		this.orderCode = orderCode;
	}
	
	public int getIsLogin() {
		return isLogin;
	}
	
	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	public int getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(int publishStatus) {
		this.publishStatus = publishStatus;
	}
	
}
