/*
 * Holds commodity data: a list parsed from a JSON reply, an optional single commodity, a custom
 * block, an owned integral count and a link to more items. The JSON constructor fills only
 * moreLink and commList; custom, comm and ownIntegral keep their defaults until their setters run.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HDCommResult extends HDBaseResult {
	private Custom custom =null;
	private Commodity comm;
	private List<Commodity> commList;
	private int ownIntegral;
	private String moreLink;

	public HDCommResult() {
	}

	/**
	 * commList is always a new list, which is empty when the commodity array is missing. Each
	 * Commodity receives the userId and the moreUrl value, which is read before the loop.
	 */
	public HDCommResult(JSONObject jsn, String userId) {
		moreLink = jsn.optString("moreUrl");
		commList = new ArrayList<>();
		JSONArray jsnArr = jsn.optJSONArray("commodity");
		for(int i = 0; jsnArr != null && i < jsnArr.length(); i ++) {
			Commodity commodity = new Commodity(jsnArr.optJSONObject(i), userId, moreLink);
			commList.add(commodity);
		}
	}

	public Custom getCustom() {
		return custom;
	}

	public void setCustom(Custom custom) {
		this.custom = custom;
	}

	public Commodity getComm() {
		return comm;
	}

	public void setComm(Commodity comm) {
		this.comm = comm;
	}

	public void setComm(JSONObject comJsn, int type) {
		this.comm = new Commodity(comJsn, type);
	}

	public List<Commodity> getCommList() {
		return commList;
	}

	public void setCommList(List<Commodity> commList) {
		this.commList = commList;
	}

	public int getOwnIntegral() {
		return ownIntegral;
	}

	public void setOwnIntegral(int ownIntegral) {
		this.ownIntegral = ownIntegral;
	}

	public void setMoreLink(String moreLink) {
		this.moreLink = moreLink;
	}

	public String getMoreLink() {
		return moreLink;
	}
}
