/*
 * Holds one recommended news entry (title, subtitle, two image URLs keyed ios2xUrl and ios3xUrl,
 * link address, order code, login flag and publish status), either read from a JSON object or set
 * through accessors. Each JSON key maps one-to-one onto the field of the same name.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.basic.log.Log;

import org.json.JSONObject;

public class HDRecommendNewsResult extends HDBaseResult {

	private static final String TAG = "HDRecommendNewsResult";

	private String title;
	private String subTitle;
	private String ios2xUrl;
	private String ios3xUrl;
	private String linkAddr;
	private int orderCode;
	private int isLogin;
	private int publishStatus;
	
	/**
	 * Leaves every field at its default, for callers that fill the entry through setters.
	 */
	public HDRecommendNewsResult() {
	}

	public HDRecommendNewsResult(JSONObject newsJsonObject) {
		// A null object only logs at debug level; every field keeps its default, null for strings
		// and 0 for ints.
		if (newsJsonObject == null) {
			Log.d(TAG, "jsonObject is null, cannot get service switch from json!");
		} else {
			// Missing string keys become empty strings and missing int keys become 0, so a
			// non-null object leaves every string field non-null.
			setTitle(newsJsonObject.optString("title"));
			setSubTitle(newsJsonObject.optString("subTitle"));
			setIos2xUrl(newsJsonObject.optString("ios2xUrl"));
			setIos3xUrl(newsJsonObject.optString("ios3xUrl"));
			setLinkAddr(newsJsonObject.optString("linkAddr"));
			setOrderCode(newsJsonObject.optInt("orderCode"));
			setIsLogin(newsJsonObject.optInt("isLogin"));
			setPublishStatus(newsJsonObject.optInt("publishStatus"));
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getIos2xUrl() {
		return ios2xUrl;
	}

	public void setIos2xUrl(String ios2xUrl) {
		this.ios2xUrl = ios2xUrl;
	}

	public String getIos3xUrl() {
		return ios3xUrl;
	}

	public void setIos3xUrl(String ios3xUrl) {
		this.ios3xUrl = ios3xUrl;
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
