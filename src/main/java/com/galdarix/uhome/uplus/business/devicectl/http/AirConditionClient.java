/*
 * Sends air-conditioner recipe requests through AirConditionModel, using the context and shared
 * HTTP headers set by initEnv. initEnv must run before either request method, because both pass
 * the stored context to model.fetch. modifyRecipeTimes turns an on command map and an off command
 * map into a one-recipe JSON array under "DATA_KEY" in the request map. getRecipeTimes sends the
 * request map as given.
 */
package com.galdarix.uhome.uplus.business.devicectl.http;

import android.content.Context;

import com.galdarix.uhome.im.http.AModel;
import com.galdarix.uhome.im.http.IHttpCallBack;
import com.galdarix.uhome.uplus.business.devicectl.http.model.AirConditionModel;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirConditionClient {

	private static AirConditionClient airConditionClient;
	private Context context;

	/**
	 * Lazily creates the single shared instance; later calls return the same object.
	 */
	public static AirConditionClient getInstance() {
		if (airConditionClient == null) {
			airConditionClient = new AirConditionClient();
		}
		return airConditionClient;
	}

	/**
	 * 初始化全局环境变量
	 * 
	 * @param context
	 */
	public AirConditionClient initEnv(Context context) {
		// Loads MyConfig first, because the appId and appKey headers below are read from it.
		MyConfig.init(context);
		this.context = context;
		// The access token is read from preferences when initEnv is called, so requests after a
		// token change use the old header unless initEnv runs again.
		String token = PreferencesUtils.getString(context, "accessToken", "");
		ConfigurationUtils cUtils = new ConfigurationUtils(context);
		String clientId = cUtils.clientId;
		AModel.asyncHttpClient.addHeader("clientId", clientId);
		AModel.asyncHttpClient.addHeader("accessToken", token);
		AModel.asyncHttpClient.addHeader("Content-Type", "application/json");
		AModel.asyncHttpClient.addHeader("Content-Encoding", "utf-8");
		AModel.asyncHttpClient.addHeader("appId", MyConfig.getConfig("appId"));
		AModel.asyncHttpClient.addHeader("appKey", MyConfig.getConfig("appKey"));
		return airConditionClient;
	}

	/**
	 * 设置空调菜谱中的时间段（现默认菜谱中含有2个时间段）
	 * 
	 * @param iHttpCallBack
	 * @param requestData
	 *            (http请求参数)
	 * @param times
	 *            (菜谱开始时间和结束时间)
	 * @param openControlValues
	 *            (开状态时的控制命令)
	 * @param closeControlValues
	 *            (关状态时的控制命令)
	 */
	public void modifyRecipeTimes(IHttpCallBack iHttpCallBack,
			Map<String, String> requestData, String[] times,
			Map<String, String> openControlValues,
			Map<String, String> closeControlValues) {
		// times must hold at least two entries, start then end; index 0 goes with the on commands
		// and index 1 with the off commands.
		AirConditionModel model = new AirConditionModel(iHttpCallBack);

		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			object.put("name", "空调");
			object.put("sort", 1);
			object.put("actived", 1);

			JSONArray jsonArray = new JSONArray();

			JSONObject jsonObject = new JSONObject();
			JSONObject jsonObject2 = new JSONObject();

			{
				JSONObject values = new JSONObject();
				// switchStatus is lifted out of the values map to sit beside it; for example,
				// {switchStatus:"1", temp:"26"} becomes values {temp:"26"} with switchStatus "1".
				for (String key : openControlValues.keySet()) {
					if (!"switchStatus".equals(key)) {
						values.put(key, openControlValues.get(key));
					}
				}
				jsonObject.put("values", values);
			}
			jsonObject.put("time", times[0]);
			jsonObject.put("switchStatus", openControlValues
					.get("switchStatus"));

			{
				JSONObject values = new JSONObject();
				for (String key : closeControlValues.keySet()) {
					if (!"switchStatus".equals(key)) {
						values.put(key, closeControlValues.get(key));
					}
				}
				jsonObject2.put("values", values);
			}
			jsonObject2.put("time", times[1]);
			jsonObject2.put("switchStatus",
					closeControlValues.get("switchStatus"));

			jsonArray.put(jsonObject);
			jsonArray.put(jsonObject2);
			object.put("timeRecipe", jsonArray);
			array.put(object);

			// The body is a one-element JSON array whose recipe holds two time slots; the caller's
			// map is changed in place.
			requestData.put("DATA_KEY", array.toString());
		} catch (JSONException e) {
			// If building the JSON fails, the exception is only printed and the request is still
			// sent.
			e.printStackTrace();
		}
		// Uses request code 10002, kept distinct from the 10001 used by getRecipeTimes.
		model.fetch(10002, context, requestData);
	}

	/**
	 * 获取空调菜谱列表
	 * 
	 * @param iHttpCallBack
	 * @param requestData
	 */
	public void getRecipeTimes(IHttpCallBack iHttpCallBack,
			Map<String, String> requestData) {
		AirConditionModel model = new AirConditionModel(iHttpCallBack);
		model.fetch(10001, context, requestData);
	}
}
