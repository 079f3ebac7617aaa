/*
 * Converts the data JSON of incoming chat messages into the SDK's text, media and URL message
 * beans and into the app's EventMessage. Each method copies fields under fixed key names with opt
 * getters, so a missing key gives 0 for the timestamp and an empty string for text instead of
 * failing. The three chat parsers share the same base fields and simpleOptions handling and then
 * add their own fields.
 */
package com.galdarix.uhome.uplus.util;

import com.getui.sdk.im.haier.bean.MediaMessage;
import com.getui.sdk.im.haier.bean.TextMessage;
import com.getui.sdk.im.haier.bean.URLMessage;
import com.galdarix.uhome.uplus.data.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageUtils {

	public static TextMessage parseToTM(JSONObject dataJson){
		TextMessage mTextMessage = new TextMessage();
		mTextMessage.setTimestamp(dataJson.optLong("timestamp"));
		mTextMessage.setFromUserId(dataJson.optString("fromUserId"));
		mTextMessage.setToUserId(dataJson.optString("toUserId"));
		mTextMessage.setGroupId(dataJson.optString("groupId"));
		mTextMessage.setText(dataJson.optString("text"));
		Object optionObj = dataJson.opt("simpleOptions");
		// Options are skipped when the key is absent or holds JSON null, whose text is null; any
		// other value that is not an array fails the JSONArray cast with a ClassCastException. The
		// media and URL parsers handle options the same way.
		if (optionObj != null && !optionObj.toString().equals("null")) {
			JSONArray optionJson = (JSONArray) optionObj;
			List<String> optionList = new ArrayList<String>();
			for (int i = 0; i < optionJson.length(); i++) {
				String option = optionJson.optString(i);
				optionList.add(option);
			}
			mTextMessage.setSimpleOptions(optionList);
		}
		mTextMessage.setAction(dataJson.optString("action"));
		return mTextMessage;
	}
	
	public static MediaMessage parseToMM(JSONObject dataJson){
		MediaMessage mMediaMessage = new MediaMessage();
		mMediaMessage.setTimestamp(dataJson.optLong("timestamp"));
		mMediaMessage.setFromUserId(dataJson.optString("fromUserId"));
		mMediaMessage.setToUserId(dataJson.optString("toUserId"));
		mMediaMessage.setGroupId(dataJson.optString("groupId"));
		mMediaMessage.setText(dataJson.optString("text"));
		Object optionObj = dataJson.opt("simpleOptions");
		if (optionObj != null && !optionObj.toString().equals("null")) {
			JSONArray optionJson = (JSONArray) optionObj;
			List<String> optionList = new ArrayList<String>();
			for (int i = 0; i < optionJson.length(); i++) {
				String option = optionJson.optString(i);
				optionList.add(option);
			}
			mMediaMessage.setSimpleOptions(optionList);
		}
		mMediaMessage.setAction(dataJson.optString("action"));
		// Media messages add mediaType and mediaUrl to the shared fields.
		mMediaMessage.setMediaType(dataJson.optString("mediaType"));
		mMediaMessage.setMediaUrl(dataJson.optString("mediaUrl"));
		return mMediaMessage;
	}
	
	public static URLMessage parseToUM(JSONObject dataJson){
		URLMessage mURLMessage = new URLMessage();
		mURLMessage.setTimestamp(dataJson.optLong("timestamp"));
		mURLMessage.setFromUserId(dataJson.optString("fromUserId"));
		mURLMessage.setToUserId(dataJson.optString("toUserId"));
		mURLMessage.setGroupId(dataJson.optString("groupId"));
		mURLMessage.setText(dataJson.optString("text"));
		Object optionObj = dataJson.opt("simpleOptions");
		if (optionObj != null && !optionObj.toString().equals("null")) {
			JSONArray optionJson = (JSONArray) optionObj;
			List<String> optionList = new ArrayList<String>();
			for (int i = 0; i < optionJson.length(); i++) {
				String option = optionJson.optString(i);
				optionList.add(option);
			}
			mURLMessage.setSimpleOptions(optionList);
		}
		mURLMessage.setAction(dataJson.optString("action"));
		mURLMessage.setUrl(dataJson.optString("url"));
		return mURLMessage;
	}
	
	/**
	 * Event messages carry no simpleOptions; extData is read with optString, so a nested JSON
	 * object arrives as its JSON text.
	 */
	public static EventMessage parseToEM(JSONObject dataJson){
		EventMessage mEventMessage = new EventMessage();
		mEventMessage.setTimestamp(dataJson.optLong("timestamp"));
		mEventMessage.setEventType(dataJson.optString("eventType"));
		mEventMessage.setUserId(dataJson.optString("userId"));
		mEventMessage.setGroupId(dataJson.optString("groupId"));
		mEventMessage.setDesc(dataJson.optString("desc"));
		mEventMessage.setExtData(dataJson.optString("extData"));
		return mEventMessage;
	}
}
