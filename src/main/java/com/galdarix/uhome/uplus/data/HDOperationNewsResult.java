/*
 * Holds one operation news entry (tag name, title, link address, order code, login flag and
 * publish status), either parsed from a JSON object or filled through setters. The JSON
 * constructor copies each key straight into the field of the same name. A null object only logs a
 * debug line and leaves the strings null and the ints 0.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.basic.log.Log;

import org.json.JSONObject;

public class HDOperationNewsResult extends HDBaseResult {

	private static final String TAG = null;

	private String tagName;
	private String title;
	private String linkAddr;
	private int orderCode;
	private int isLogin;
	private int publishStatus;

	public HDOperationNewsResult() {
	}

	public HDOperationNewsResult(JSONObject newsJsonObject) {
		if (newsJsonObject == null) {
			Log.d(TAG, "jsonObject is null, cannot get service switch from json!");
		} else {
			// Absent string keys become empty strings and absent int keys become 0, so after this
			// branch no string field is null.
			setTagName(newsJsonObject.optString("tagName"));
			setTitle(newsJsonObject.optString("title"));
			setLinkAddr(newsJsonObject.optString("linkAddr"));
			setOrderCode(newsJsonObject.optInt("orderCode"));
			setIsLogin(newsJsonObject.optInt("isLogin"));
			setPublishStatus(newsJsonObject.optInt("publishStatus"));
		}
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkAddr() {
		return linkAddr;
	}

	public void setLinkAddr(String linkAddr) {
		this.linkAddr = linkAddr;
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
