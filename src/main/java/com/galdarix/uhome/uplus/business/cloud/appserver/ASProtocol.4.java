package com.galdarix.uhome.uplus.business.cloud.appserver;

import android.content.Context;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDDevType;
import com.galdarix.uhome.uplus.data.HDDevTypeListResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDNewNoteVersionResult;
import com.galdarix.uhome.uplus.data.HDNoteInfoResult;
import com.galdarix.uhome.uplus.data.HDNoteListResult;
import com.galdarix.uhome.uplus.data.HDNoteVersionResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDVersionUpdate;
import com.galdarix.uhome.uplus.data.NoteInfo;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import java.util.ArrayList;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * These are the app-server calls. Each one sends a signed request, and every outcome is reported
 * through the callback as a result object plus an HDError. A result is filled only when retCode is
 * "00000".
 */
public class ASProtocol {

	/**检查版本更新
	 * */
	public void checkForUpdate(final Context context, final HCCallback<HDVersionUpdate> handler) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				HDVersionUpdate versionUpdate = new HDVersionUpdate();
				try {
					JSONObject returnJson = null;
					// A non-200 status is replaced by an empty object, so isReturnOK fails and
					// HDError is built from the status code alone.
					if (statusCode == 200) {
						returnJson = utils.parseToJson(responseString);
					} else {
						returnJson = new JSONObject();
					}
					HDError error = HDError.parseToHDError(returnJson, statusCode);
					// Both conditions must hold: the status-derived error must be OK and the body
					// must carry the success code. Otherwise the empty HDVersionUpdate is returned
					// as it is.
					if (ErrorType.OK == error.getErrorType() && isReturnOK(returnJson)) {
						JSONObject jsonData = returnJson.getJSONObject("data");
						versionUpdate.parserJson(jsonData);
					}
					// On failure the handler still receives a non-null, unfilled HDVersionUpdate,
					// unlike the note methods, whose error paths pass null.
					handler.onResult(versionUpdate, error);
				} catch (Exception e) {
					Log.e("ASProtocol", "err:" + e);
					if (handler != null) {
						handler.onResult(versionUpdate, HDError.parseJsonError(e.toString()));
					}
				}
			}
		};
		JSONObject jsonObject = new JSONObject();
		try {
			ConfigurationUtils cfg = new ConfigurationUtils(context);
			jsonObject.put("appId", cfg.appId);
			jsonObject.put("version", cfg.appVersion);
			jsonObject.put("channel", cfg.appChannel);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			// The signature and the body come from the same unchanged object, so they describe the
			// same text. Any put after this point would make them differ.
			HttpRequestManager.post(context, ASUrl.getUpdateUrl(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entity, callback);
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.onResult(new HDVersionUpdate(), HDError.parseJsonError(e.toString()));
			}
		}
	}

	/**返回码为"00000"时表示成功
	 * */
	private boolean isReturnOK(JSONObject returnJson) {
		boolean result = false;
		if (returnJson != null && returnJson.has("retCode")) {
			try {
				if ("00000".equals(returnJson.getString("retCode"))) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**获取记事列表
	 * @param currPage:页码
	 * */
	public void getNoteList(final Context mContext, long homeId, String userId, String deviceType, int currPage, final HCCallback<HDNoteListResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("homeId", homeId);
			jsonObject.put("userId", userId);
			jsonObject.put("deviceType", deviceType);
			jsonObject.put("currPage", currPage);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.getNoteList(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entity,  new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
							try {
								HDNoteListResult data = new HDNoteListResult();
								JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
								HDError error = HDError.parseToHDError(returnJson, statusCode);
								// Only the server's retCode is checked here, not the
								// status-derived error. A missing "data" leaves the result
								// unfilled without raising an error.
								if (isReturnOK(returnJson)) {
									JSONObject jsonInfo = returnJson.optJSONObject("data");
									if (jsonInfo != null) {
										// The value is discarded, but a missing or non-integer
										// currPage throws here, so the caller gets JSON_ERROR with
										// a null result instead of a list.
										jsonInfo.getInt("currPage");
										JSONArray jsonArray = jsonInfo.getJSONArray("noteInfo");
										ArrayList<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject infoObject = jsonArray.getJSONObject(i);
											NoteInfo info = new NoteInfo(infoObject);
											noteInfos.add(info);
										}
									}
								}
								callback.onResult(data, error);
							} catch (Exception e) {
								dealwithJSONError(e, callback);
							}
						}
					});
		} catch (Exception e) {
			// This catches failures while building the JSON, encoding the entity or starting the
			// post. Response-side failures are handled inside the callback.
			dealwithRequestError(e, callback);
		}
	}
	/**获取记事详情
	 * */
	public void getDetailNoteInfo(final Context mContext, long homeId, String userId, String noteId, final HCCallback<HDNoteInfoResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("homeId", homeId);
			jsonObject.put("userId", userId);
			jsonObject.put("noteId", noteId);
			HttpEntity entitys = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.getDetailNoteInfo(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entitys, new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
							try {
								HDNoteInfoResult info = new HDNoteInfoResult();
								JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
								if (isReturnOK(returnJson)) {
									JSONObject jsonData = returnJson.getJSONObject("data");
									JSONObject jsonInfo = jsonData.getJSONObject("noteInfo");
									NoteInfo intoData = new NoteInfo(jsonInfo);
									info.setNoteInfo(intoData);
								}
								// The error is derived only after parsing succeeds. A malformed
								// "data" block goes to the catch and is reported as JSON_ERROR
								// instead.
								HDError err = HDError.parseToHDError(returnJson, statusCode);
								callback.onResult(info, err);
							} catch (Exception e) {
								dealwithJSONError(e, callback);
							}
						}
					});
		}catch (Exception e) {
			dealwithRequestError(e, callback);
		}
	}
	
	/**新增记事
	 * */
	public void saveNoteInfo(final Context mContext, ArrayList<NoteInfo> list, final HCCallback<HDNewNoteVersionResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			// An empty list sends an empty "noteInfoList" array. A null list throws, and the
			// caller gets REQUEST_PARAMETER_ERROR.
			for (NoteInfo noteInfo : list) {
				JSONObject object = new JSONObject();
				object.put("homeId", noteInfo.getHomeId());
				object.put("userId", noteInfo.getUserId());
				// The key spellings ("reminder_time", "istop", "deviceType") are what this
				// endpoint reads. The top flag is "isTop" in setTopNote, so keys must not be
				// unified.
				object.put("reminder_time", noteInfo.getReminderTime());
				object.put("deviceType", noteInfo.getDeviceTypeCode());
				if(noteInfo.getTitle()!=null){
					object.put("title", noteInfo.getTitle());
				}
				// The top flag goes out as the string "1" or "0", not as a JSON boolean.
				if(noteInfo.isTop()){
					object.put("istop", "1");
				} else{
					object.put("istop", "0");
				}
				object.put("status", noteInfo.getStatus());
				object.put("content", noteInfo.getContent());
				jsonArray.put(object);
			}
			jsonObject.put("noteInfoList", jsonArray);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.saveNoteInfo(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entity, new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
							try {
								Log.d("ASProtocol", "saveNoteInfo : " + responseString);
								HDNewNoteVersionResult result = new HDNewNoteVersionResult();
								JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
								HDError error = HDError.parseToHDError(returnJson, statusCode);
								if (isReturnOK(returnJson)) {
									JSONObject jsonData = returnJson.getJSONObject("data");
									// "noteVersion" is required and throws if absent. The per-note
									// "noteId" and "version" use optString and become empty
									// strings when missing.
									String version = jsonData.getString("noteVersion");
									JSONArray jsonArray = jsonData.getJSONArray("noteInfoList");
									ArrayList<HDNewNoteVersionResult.NoteVersion> versions = new ArrayList<HDNewNoteVersionResult.NoteVersion>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										String noteId = object.optString("noteId");
										String versionOne = object.optString("version");
										HDNewNoteVersionResult.NoteVersion noteVersion = new HDNewNoteVersionResult.NoteVersion(noteId, versionOne);
										versions.add(noteVersion);
									}
									result.setNoteVersion(version);
									result.setList(versions);
								}
								callback.onResult(result, error);
							} catch (Exception e) {
								dealwithJSONError(e, callback);
							}
						}
					});
		} catch (Exception e) {
			dealwithRequestError(e, callback);
		}
	}
	
	/**编辑记事
	 * */
	public void forceUpdateNoteInfo(final Context mContext, NoteInfo noteInfo, final HCCallback<HDNoteVersionResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try{
			JSONObject object = new JSONObject();
			object.put("homeId", noteInfo.getHomeId());
			object.put("userId", noteInfo.getUserId());
			object.put("noteId", noteInfo.getNoteId());
			object.put("version", noteInfo.getVersion());
			object.put("content", noteInfo.getContent());
			object.put("reminder_time", noteInfo.getReminderTime());
			object.put("status", noteInfo.getStatus());
			if(noteInfo.isTop()){
				object.put("istop", "1");
			} else{
				object.put("istop", "0");
			}
			object.put("deviceType", noteInfo.getDeviceTypeCode());
			if(noteInfo.getTitle()!=null){
				object.put("title", noteInfo.getTitle());
			}
			jsonObject.put("noteInfo", object);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.forceUpdateNote(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entity, new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
							try {
								Log.d("ASProtocol", "forceUpdateNoteInfo response:" + responseString);
								HDNoteVersionResult data = new HDNoteVersionResult();
								JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
								HDError error = HDError.parseToHDError(returnJson, statusCode);
								if (isReturnOK(returnJson)) {
									// This local hides the request object of the enclosing method,
									// which has already been sent by now.
									JSONObject jsonObject = returnJson.getJSONObject("data");
									// "version" is required, while "noteVersion" falls back to an
									// empty string.
									String version = jsonObject.getString("version");
									String noteVersion = jsonObject.optString("noteVersion");
									data.setNoteVersion(noteVersion);
									data.setVersion(version);
								}
								callback.onResult(data, error);
							} catch (Exception e) {
								dealwithJSONError(e, callback);
							}
						}
					});
		} catch (Exception e) {
			dealwithRequestError(e, callback);
		}
	}
	
	/**删除一条记事
	 * */
	public void deleteNoteInfo(final Context mContext, long homeId, String userId, String noteId, final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("homeId", homeId);
			jsonObject.put("userId", userId);
			jsonObject.put("noteId", noteId);
			HttpEntity entitys = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.delNoteInfo(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entitys, new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
							try {
								Log.d("ASProtocol", "deleteNoteInfo response:" + responseString);
								HDStringResult data = new HDStringResult();
								JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
								if (isReturnOK(returnJson)) {
									// The new overall note version is returned as the string
									// value. A success reply without it ends in JSON_ERROR.
									String noteinfo = returnJson.getJSONObject("data").getString("noteVersion");
									data.setValue(noteinfo);
								}
								HDError err = HDError.parseToHDError(returnJson, statusCode);
								callback.onResult(data, err);
							} catch (Exception e) {
								dealwithJSONError(e, callback);
							}
						}
					});
		} catch (Exception e) {
			dealwithRequestError(e, callback);
		}
	}

	/**置顶一条记事
	 * */
	public void setTopNote(final Context mContext, long homeId, String userId, String noteId, String isTop, final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("homeId", homeId);
			jsonObject.put("userId", userId);
			jsonObject.put("noteId", noteId);
			jsonObject.put("isTop", isTop);
			HttpEntity entitys = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.setNoteTop(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entitys, new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
								Log.d("ASProtocol", "setTopNote response:" + responseString);
								HDStringResult result = new HDStringResult();
								try {
									JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
									if (isReturnOK(returnJson)) {
										String message = returnJson.getJSONObject("data").getString("noteVersion");
										result.setValue(message);
									}
									HDError error = HDError.parseToHDError(returnJson, statusCode);
									callback.onResult(result, error);
								} catch (Exception e) {
									dealwithJSONError(e, callback);
								}
						}
					});
		} catch (Exception e) {
			dealwithRequestError(e, callback);
		}
	}
	
	/**获取设备类型列表
	 * */
	public void getDevTypeList(final Context mContext, final HCCallback<HDDevTypeListResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		// This GET has no outer try, so an exception while building headers or issuing the request
		// reaches the caller directly instead of the callback.
		HttpRequestManager.get(mContext, ASUrl.getDevTypeList(), 
				utils.getSignedASHeaderArray(""), 
				new HttpRequestManager.RequestTextCallback() {
					@Override
					public void onResult(int statusCode, Header[] headers, String responseString) {
						Log.d("ASProtocol", "getDevTypeList response:" + responseString);
						HDDevTypeListResult data = new HDDevTypeListResult();
						try {
							JSONObject returnJson = null;
							if (statusCode == 200) {
								returnJson = utils.parseToJson(responseString);
							} else {
								returnJson = new JSONObject();
							}
							if (isReturnOK(returnJson)) {
								// optJSONObject returns null when "data" is absent, and the next
								// dereference then throws; the catch reports JSON_ERROR with a
								// null result.
								JSONObject json = returnJson.optJSONObject("data");
								JSONArray arrayJson = json.optJSONArray("devType");
								ArrayList<HDDevType> devices = new ArrayList<HDDevType>();
								for (int i = 0; i < arrayJson.length(); i++) {
									JSONObject item = arrayJson.getJSONObject(i);
									String devName = item.optString("devName");
									String devType = item.optString("devType");
									String iconName = item.optString("icon");
									String iconUrl = item.optString("url");
									String version = item.optString("version");
									HDDevType type = new HDDevType(devName, devType, iconName, iconUrl, version);
									devices.add(type);
								}
								data.setList(devices);
							}
							HDError error = HDError.parseToHDError(returnJson, statusCode);
							callback.onResult(data, error);
						} catch (Exception e) {
							dealwithJSONError(e, callback);
						}
					}
			});
	}
	
	/**获取设备类型版本
	 * */
	public void getDevTypeVersion(final Context mContext, final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		HttpRequestManager.get(mContext, ASUrl.getDevTypeVersion(), 
				utils.getSignedASHeaderArray(""), 
				new HttpRequestManager.RequestTextCallback() {
					@Override
					public void onResult(int statusCode, Header[] headers, String responseString) {
						Log.d("ASProtocol", "getDevTypeVersion response:" + responseString);
						HDStringResult data = new HDStringResult();
						try {
							JSONObject returnJson = null;
							if (statusCode == 200) {
								returnJson = utils.parseToJson(responseString);
							} else {
								returnJson = new JSONObject();
							}
							if (isReturnOK(returnJson)) {
								// A missing "data" object throws on this line and ends in
								// JSON_ERROR, while a missing "version" inside it only yields an
								// empty string.
								String version = returnJson.optJSONObject("data").optString("version");
								data.setValue(version);
							}
							HDError error = HDError.parseToHDError(returnJson, statusCode);
							callback.onResult(data, error);
						} catch (Exception e) {
							dealwithJSONError(e, callback);
						}
					}
			});
	}

	/**获取记事版本号
	 * */
	public void getNoteVersion(final Context mContext, long homeId, String userId, final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		// homeId and userId travel in the URL built by ASUrl, not in a body.
		HttpRequestManager.get(mContext, ASUrl.getNoteVersion(homeId, userId),
				utils.getSignedASHeaderArray(""),
				new HttpRequestManager.RequestTextCallback() {
					@Override
					public void onResult(int statusCode, Header[] headers, String responseString) {
						Log.d("ASProtocol", "getNoteVersion response:" + responseString);
						HDStringResult data = new HDStringResult();
						try {
							JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
							if (isReturnOK(returnJson)) {
								data.setValue(returnJson.getJSONObject("data").getString("noteVersion"));
							}
							HDError error = HDError.parseToHDError(returnJson, statusCode);
							callback.onResult(data, error);
						} catch (Exception e) {
							dealwithJSONError(e, callback);
						}
					}
				});
	}


	
	/**
	 * Any status other than 200 gives an empty object rather than null, so the later isReturnOK
	 * and parseToHDError calls always get a non-null value.
	 */
	private JSONObject getJsonByStatusCode(Context mContext, int statusCode, String responseString) throws Exception {
		JSONObject returnJson = null;
		HttpUtils utils = HttpUtils.getInstance(mContext);
		if (statusCode == 200) {
			returnJson = utils.parseToJson(responseString);
		} else {
			returnJson = new JSONObject();
		}
		return returnJson;
	}
	
	/**
	 * The result passed back is always null and the code is "99999", so callers must check the
	 * error before touching the data. The raw HCCallback lets one helper serve every result type.
	 */
	private void dealwithJSONError(Exception e, HCCallback callback) {
		e.printStackTrace();
		if (callback != null) {
			HDError error = new HDError(ErrorType.JSON_ERROR,
					"99999", e.getMessage());
			callback.onResult(null, error);
		}
	}
	
	/**
	 * Code "99998" marks a failure while building or sending the request, before any response
	 * exists. The result is null here too.
	 */
	private void dealwithRequestError(Exception e, HCCallback callback) {
		e.printStackTrace();
		if (callback != null) {
			HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
					"99998", e.getMessage());
			callback.onResult(null, error);
		}
	}
}
