/*
 * Collects the parts of a home page response: an order summary, an applied-service summary,
 * service recommendations, a life-service list, a community result and an after-sale item. Each
 * part can be assigned directly, or built from org.json input by an overloaded setter that takes a
 * JSONObject or JSONArray and replaces the field with a newly built object. Parts that are never
 * set stay null. setRecommendResult and setUplusLifeList let JSONException reach the caller, while
 * setOrder catches it.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HDHomePageInfo extends HDBaseResult{
	private OrderInfo order;
	/**
	 * Reuses OrderInfo, but its JSON setter fills only moreLink, count, status, content and
	 * detailLink.
	 */
	private OrderInfo applyServiceInfo;
	private ServiceRecommResult recommendResult;
	private List<ServiceContent> uplusLifeList;
	private HDCommResult commResult;
	private ItemInfo afterSale;
	
	
	public OrderInfo getOrder() {
		return order;
	}
	public void setOrder(OrderInfo order) {
		this.order = order;
	}
	public OrderInfo getApplyServiceInfo() {
		return applyServiceInfo;
	}
	public void setApplyServiceInfo(OrderInfo applyServiceInfo) {
		this.applyServiceInfo = applyServiceInfo;
	}
	public ServiceRecommResult getRecommendResult() {
		return recommendResult;
	}
	public void setRecommendResult(ServiceRecommResult recommendResult) {
		this.recommendResult = recommendResult;
	}
	public List<ServiceContent> getUplusLifeList() {
		return uplusLifeList;
	}
	public void setUplusLifeList(List<ServiceContent> uplusLifeList) {
		this.uplusLifeList = uplusLifeList;
	}
	public HDCommResult getCommResult() {
		return commResult;
	}
	public void setCommResult(HDCommResult commResult) {
		this.commResult = commResult;
	}
	
	
	
	
	/**Json to java*/
	public void setOrder(JSONObject jsnOrder){
		// Builds a fresh OrderInfo on each call; absent string keys give empty strings and an
		// absent count gives 0, so a sparse object still builds.
		order = new OrderInfo();
		order.setChannel(jsnOrder.optString("channel"));
		order.setContent(jsnOrder.optString("content"));
		order.setCount(jsnOrder.optInt("count"));
		order.setMoreLink(jsnOrder.optString("moreLink"));
		order.setStatus(jsnOrder.optString("status"));
		// The status text and the detail link come from differently named keys, "statusValue" and
		// "orderUrl".
		order.setStatusDesc(jsnOrder.optString("statusValue"));
		order.setDetailLink(jsnOrder.optString("orderUrl"));
		order.setProductionUrl(jsnOrder.optString("productionUrl"));
		//订单名称，订单时间是列表
		if(jsnOrder.optJSONArray("productions") != null){
			// Products are read only when "productions" is an array. If a JSONException is thrown on an
			// element, it is printed and the loop stops, keeping the products already added.
			try {
				JSONArray productionArray = jsnOrder.optJSONArray("productions");
				for (int i= 0 ; i< productionArray.length(); i++) {
					JSONObject produJsonObject = productionArray.getJSONObject(i);
					// Production is an inner class, so each entry is created through order.new and
					// bound to this OrderInfo.
					order.addProduction(order.new Production(produJsonObject.optString("name"), produJsonObject.optString("time")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**Json to java*/
	public void setApplyServiceInfo(JSONObject jsnApply){
		applyServiceInfo = new OrderInfo();
		applyServiceInfo.setMoreLink(jsnApply.optString("moreLink"));
		applyServiceInfo.setCount(jsnApply.optInt("count"));
		applyServiceInfo.setStatus(jsnApply.optString("status"));
		applyServiceInfo.setContent(jsnApply.optString("content"));
		applyServiceInfo.setDetailLink(jsnApply.optString("detailLink"));
	}
	/**Json to java*/
	public void setRecommendResult(JSONObject jsnRecomm) throws JSONException{
		recommendResult = new ServiceRecommResult(jsnRecomm);
	}
	/**Json to java*/
	public void setUplusLifeList(JSONArray jsnArrLife) throws JSONException{
		// The new list is assigned before the loop, so if an element throws, the field keeps the
		// entries added so far and the exception reaches the caller.
		uplusLifeList = new ArrayList<ServiceContent>();
		for (int i = 0 ; i < jsnArrLife.length(); i++) {
			ServiceContent serviceContent = new ServiceContent(jsnArrLife.getJSONObject(i));
			uplusLifeList.add(serviceContent);
		}
	}
	/**Json to java*/
	public void setHDCommResult(JSONObject jsn, String userId) {
		// userId is handed to HDCommResult together with the JSON.
		commResult = new HDCommResult(jsn, userId);
	}
	
	public ItemInfo getAfterSale() {
		return afterSale;
	}
	public void setAfterSale(ItemInfo afterSale) {
		this.afterSale = afterSale;
	}
	// 字段: title, subTitle, imageLink, updateTime, redPoint
	public void setAfterSale(JSONObject jsn){
		afterSale = new ItemInfo();
		afterSale.setName(jsn.optString("title"));
		afterSale.setDesc(jsn.optString("subTitle"));
		afterSale.setUpdateTimeStr(jsn.optString("updateTime"));
		// isLogin is fixed to 1 and type to 0, whatever the JSON holds.
		afterSale.setIsLogin(1);
		afterSale.setImgUrl(jsn.optString("imageLink"));
		afterSale.setRedPointSwitch(jsn.optInt("redPoint"));
		afterSale.setType(0);
	}
	
}
