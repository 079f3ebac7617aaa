/*
 * Sends signed HTTP requests for group chat features (group details, membership, replies and
 * invitations, essence posts, search, message switches, copy text) and turns each JSON reply into
 * a typed result handed to an HCCallback. Every request method follows the same path. It gets a
 * URL from IMUrl and builds a JSON body (or none for GETs). It signs headers over that exact body
 * text and sends through HttpRequestManager.get or post. In the response callback,
 * getJsonByStatusCode, HDError.parseToHDError and a result constructor run, and the pair is passed
 * to the caller. Failures while building a request or parsing a reply reach the callback as a null
 * result with an HDError.
 */
package com.galdarix.uhome.uplus.business.cloud.appserver;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager.RequestTextCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.cloud.appserver.IMUrl.OperationType;
import com.galdarix.uhome.uplus.business.cloud.appserver.IMUrl.SwitchMessage;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.HDDeleteGroupMember;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDGeneralCopywriter;
import com.galdarix.uhome.uplus.data.HDGetDomainWhiteList;
import com.galdarix.uhome.uplus.data.HDGetEssenceDetails;
import com.galdarix.uhome.uplus.data.HDGetGroupAnnouncement;
import com.galdarix.uhome.uplus.data.HDGetRecommendUserGroup;
import com.galdarix.uhome.uplus.data.HDGetUserJoinGroup;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.HDGroupEssence;
import com.galdarix.uhome.uplus.data.HDGroupSquareInformation;
import com.galdarix.uhome.uplus.data.HDHomePageGroupEssence;
import com.galdarix.uhome.uplus.data.HDInvitationUserJoinGroup;
import com.galdarix.uhome.uplus.data.HDSearchGroup;
import com.galdarix.uhome.uplus.data.HDSetUserGroupBusinessCard;
import com.galdarix.uhome.uplus.data.HDSwitchGroupMessage;
import com.galdarix.uhome.uplus.data.HDUserActivation;
import com.galdarix.uhome.uplus.data.HDUserOutGroup;
import com.galdarix.uhome.uplus.data.HDUserReplyGroup;
import com.galdarix.uhome.uplus.data.im.GroupContents;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared entry point for the group chat server calls; instances are only obtainable through
 * getInstance because the constructor is private.
 */
public class IMProtocal {

	/**
	 * Lazily created shared instance, replaced in getInstance whenever it or mHttpUtils is null.
	 */
	private static IMProtocal mIMProtocal = null;
	/**
	 * Context captured when the instance is created; several POST callbacks parse with this stored
	 * context rather than the one passed to the method.
	 */
	private Context mContext;
	/**
	 * Obtained together with the instance and checked only in getInstance; the request methods
	 * fetch HttpUtils through HttpUtils.getInstance themselves.
	 */
	private static HttpUtils mHttpUtils;
	
	private static final String TAG = "IMProtocal";

	private IMProtocal(Context context) {
		this.mContext = context;
	}

	/**
	 * Later calls with a different context return the existing instance, so the first context is
	 * kept until a field becomes null again.
	 */
	public static IMProtocal getInstance(Context context) {
		if(mIMProtocal == null || mHttpUtils == null) {
			mIMProtocal = new IMProtocal(context);
			mHttpUtils = HttpUtils.getInstance(context);
		}

		return mIMProtocal;
	}

	/**
	 * 获取群详情
	 * @param ctx 上下文
	 * @param hcCallback 获取群详情回调
	 */
	public void getGroupDetails(final Context ctx, String groupId, final HCCallback<HDGroupDetails> hcCallback){
		// Signed over the empty string because a GET carries no body; the POST methods below sign
		// the same JSON text they place in the entity.
		Header[] headers = HttpUtils.getInstance(ctx).getSignedASHeaderArray("");
		String url = IMUrl.getGroupDetailsUrl(groupId);
		HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				try {
					// A non-200 status yields an empty JSONObject, so isReturnOK fails, the result
					// stays null and only the error describes the outcome.
					JSONObject jsonObject = getJsonByStatusCode(ctx, statusCode, response);
					// The error is parsed from the same JSON and status code before the result, so
					// the caller always receives both values together.
					HDError error = HDError.parseToHDError(jsonObject, statusCode);
					HDGroupDetails hdGroupDetails = null;
					// The result object is built only when retCode equals "00000"; otherwise the
					// callback gets null plus the parsed error.
					if(isReturnOK(jsonObject)){
						hdGroupDetails = new HDGroupDetails(jsonObject);
					}
					if (hcCallback != null) {
						hcCallback.onResult(hdGroupDetails, error);
					}
				} catch (Exception e) {
					// Any exception during parsing or result construction is routed to the private
					// handler, which reports JSON_ERROR with code "99999" and a null result.
					dealwithJSONError(e, hcCallback);
				}
			}
		};
		// The response, whatever its status, arrives in callback's onResult above, where it is
		// parsed and forwarded to hcCallback.
		HttpRequestManager.get(ctx, url, headers, callback);
	}
	
	/**
	 * 获取用户已加入群组列表
	 * @param ctx 上下文
	 * @param hcCallback 获取用户已加入群组列表回调
	 */
	public void getUserJoinGroupList(final Context ctx, final HCCallback<HDGetUserJoinGroup> hcCallback) {
		Header[] headers = HttpUtils.getInstance(ctx).getSignedASHeaderArray("");
		// This GET needs no parameters; the URL comes straight from IMUrl and the headers are
		// signed over an empty body.
		String url = IMUrl.getUserGroupListUrl();
		HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
			
			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				try {
					JSONObject jsonObject = getJsonByStatusCode(ctx, statusCode, response);
					HDError error = HDError.parseToHDError(jsonObject, statusCode);
					HDGetUserJoinGroup hdGetUserJoinGroup = null;
					if(isReturnOK(jsonObject)){
						hdGetUserJoinGroup = new HDGetUserJoinGroup(jsonObject);
					}
					if (hcCallback != null) {
						hcCallback.onResult(hdGetUserJoinGroup, error);
					}
					
				} catch (Exception e) {
					dealwithJSONError(e, hcCallback);
				}
			}
		};
		HttpRequestManager.get(ctx, url, headers, callback);
	}
	
	/**
	 * 激活用户信息接口
	 * @param ctx 上下文
	 * @param hcCallback 用户激活回调
	 */
	public void userActivation(final Context ctx, String userId, final HCCallback<HDUserActivation> hcCallback) {
		Header[] headers = HttpUtils.getInstance(ctx).getSignedASHeaderArray("");
		// The userId is embedded in the URL, so no body is sent and the signature again covers the
		// empty string.
		String url = IMUrl.userActicationUrl(userId);
		HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
			
			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				try {
					JSONObject jsonObject = getJsonByStatusCode(ctx, statusCode, response);
					HDError error = HDError.parseToHDError(jsonObject, statusCode);
					HDUserActivation hdUserActivation = null;
					if(isReturnOK(jsonObject)){
						hdUserActivation = new HDUserActivation(jsonObject);
					}
					if (hcCallback != null) {
						hcCallback.onResult(hdUserActivation, error);
					}
					
				} catch (Exception e) {
					dealwithJSONError(e, hcCallback);
				}
				
			}
		};
		
		HttpRequestManager.get(ctx, url, headers, callback);
		
	}
	
	/**
	 * 获取群公告
	 * @param ctx
	 * @param groupId
	 * @param hcCallback
	 */
	public void getGroupAnnouncement(final Context ctx,String groupId,final HCCallback<HDGetGroupAnnouncement> hcCallback){
		
		// Request body is a single-field JSON object holding groupId; it is serialised twice
		// below, once for the entity and once for the signature, giving identical text.
		JSONObject json = new JSONObject();
		String url = IMUrl.getGetGroupAnnouncementUrl();
		try {
			json.put("groupId", groupId);
			// StringEntity with "utf-8" throws UnsupportedEncodingException only if the charset is
			// unknown; that and JSONException land in the outer catch.
			HttpEntity entity = new StringEntity(json.toString(), "utf-8");
			Header[] header = HttpUtils.getInstance(ctx).getSignedASHeaderArray(json.toString());
			HttpRequestManager.RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						// Parses with the singleton's stored mContext, not ctx.
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						
						// Unlike the GET methods, the result is constructed whatever the retCode,
						// so on a non-200 status it is built from an empty JSONObject.
						HDGetGroupAnnouncement getGroupAnnouncement = new HDGetGroupAnnouncement(jsonObject);
						if(hcCallback != null){
							hcCallback.onResult(getGroupAnnouncement, error);
						}
						
					} catch (Exception e) {
						// Uses the static HttpUtils.dealwithJSONError rather than this class's
						// private helper.
						HttpUtils.dealwithJSONError(e, hcCallback);
					}
				}
			};
			HttpRequestManager.post(ctx, url, header, entity, syncDevCallback);
			
		} catch (Exception e) {
			// Any failure before sending (JSON put, entity encoding, signing, post) is reported as
			// REQUEST_PARAMETER_ERROR with code "99998" and a null result.
			dealwithRequestError(e, hcCallback);
		}
	}
	
	/**
	 * 用户回复群请求 同意或不同意
	 * @param ctx
	 * @param isAgree 是否同意
	 * @param groupId 群id
	 * @param hcCallback
	 */
	public void userReplyGroup(final Context ctx,int isAgree,String groupId,final HCCallback<HDUserReplyGroup> hcCallback){
		JSONObject json = new JSONObject();
		// groupId goes into the URL while the agree flag travels in the body.
		String url = IMUrl.userReplyGroupUrl(groupId);
		try {
			// isAgree is sent as a JSON number, not a string.
			json.put("isAgree", isAgree);
			HttpEntity entity = new StringEntity(json.toString(), "utf-8");
			Header[] header = HttpUtils.getInstance(ctx).getSignedASHeaderArray(json.toString());
			HttpRequestManager.RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						
						HDUserReplyGroup userReplyGroup = new HDUserReplyGroup(jsonObject);
						if(hcCallback != null){
							hcCallback.onResult(userReplyGroup, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, hcCallback);
					}
				}
			};
			HttpRequestManager.post(ctx, url, header, entity, syncDevCallback);
		} catch (Exception e) {
			dealwithRequestError(e, hcCallback);
		}
		
	}
	
	/**
	 * 申请加入群接口
	 * @param ctx
	 * @param reason 加入群的原因
	 * @param groupId 群ID
	 * @param hcCallback
	 */
	public void applyForJoinGroup(final Context ctx,String reason,String groupId,final HCCallback<HDApplyForJoinGroup> hcCallback){
		// The group id is part of the URL; only the reason text is in the signed body.
		String url = IMUrl.applyForJoinGroupUrl(groupId);
		JSONObject json = new JSONObject();
		try {
			json.put("reason", reason);
			HttpEntity entity = new StringEntity(json.toString(), "utf-8");
			Header[] header = HttpUtils.getInstance(ctx).getSignedASHeaderArray(json.toString());
			HttpRequestManager.RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						// Parses with the singleton's stored mContext.
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						
						HDApplyForJoinGroup hdApplyForJoinGroup = new HDApplyForJoinGroup(jsonObject);
						if(hcCallback != null){
							hcCallback.onResult(hdApplyForJoinGroup, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, hcCallback);
					}
				}
			};
			HttpRequestManager.post(ctx, url, header, entity, syncDevCallback);
		} catch (JSONException e) {
			// Both JSON and encoding failures here are reported through the JSON-error handler
			// rather than as a request-parameter error.
			HttpUtils.dealwithJSONError(e, hcCallback);
		} catch (UnsupportedEncodingException e) {
			HttpUtils.dealwithJSONError(e, hcCallback);
		}
		
	}
	/**
	 * 删除一个群聊的成员
	 * @param mContext
	 * @param groupId
	 * @param userIds 需要删除的成员
	 * @param callback
	 */
	public void deleteGroupMember(final Context mContext,String groupId,List<String> userIds,final HCCallback<HDDeleteGroupMember> callback){
		
		// Group id is in the URL; the member ids travel as a JSON array under "userIds".
		String url = IMUrl.deleteGroupMemberUrl(groupId);
		JSONObject userIdsObj = new JSONObject();
		JSONArray userIdsArr = new JSONArray(); 
		try {
			// Ids are appended in list order; duplicates or null entries are sent as they are.
			for (String user : userIds) {
				userIdsArr.put(user);
			}
			userIdsObj.put("userIds", userIdsArr);
			HttpEntity entity = new StringEntity(userIdsObj.toString(), "utf-8");
			Header[] header = HttpUtils.getInstance(mContext).getSignedASHeaderArray(userIdsObj.toString());
			RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						// The raw response is logged at error level before parsing, for every
						// status code.
						Log.e(TAG, "deleteGroupMember==jdoe="+response);
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						// Here the result is built before the error, but both are ready before the
						// callback runs.
						HDDeleteGroupMember member = new HDDeleteGroupMember(jsonObject);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						if(callback != null){
							callback.onResult(member, error);
						}
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, callback);
					}
					
				}
			};
			HttpRequestManager.post(mContext, url, header, entity, syncDevCallback);
		} catch (JSONException e) {
			HttpUtils.dealwithJSONError(e, callback);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed; the callback receives nothing in this case.
			e.printStackTrace();
		}
		
	}
	/**
	 * Updates an existing essence post identified by eliteId in the URL. The lists groups and
	 * paths are parallel: paths.get(i) is the key into urlMap for item i's image URL. For example,
	 * with two items, paths ["a.jpg", ""] and urlMap {"a.jpg"→"u1"} produce contents [{desc,
	 * imageUrl "u1", sort}, {desc, imageUrl "", sort}]. paths needs at least groups.size()
	 * entries; a shorter list throws IndexOutOfBoundsException, caught below as a request error.
	 */
	public void updateGroupEssence(final Context mContext,int isTop,String title,List<GroupContents> groups,String eliteId,List<String> paths,Map<String, String> urlMap,final HCCallback<HDGroupEssence> callback){
		
		try {
			JSONObject groupsObj = new JSONObject();
			JSONArray groupsArr = new JSONArray();
			// The same OperationType chooses the URL here and is passed to HDGroupEssence when the
			// reply is parsed.
			String url = IMUrl.getGroupEssenceUrl(OperationType.UPDATE_GROUP_ESSENCE, eliteId);
			for (int i=0;i<groups.size();i++) {
				GroupContents group = groups.get(i);
				JSONObject jsonGgroups = new JSONObject();
				jsonGgroups.put("desc", group.getDesc());
				
				// A null or empty path sends an empty imageUrl; a path missing from urlMap gives
				// null, and putting null removes the key, so imageUrl is then omitted.
				if(paths.get(i)!= null && !"".equals(paths.get(i))){
					jsonGgroups.put("imageUrl", urlMap.get(paths.get(i)));
				}else{
					jsonGgroups.put("imageUrl", "");
				}
				
				jsonGgroups.put("sort", group.getSort());
				groupsArr.put(jsonGgroups);
			}
			// Top-level body: the contents array plus isTop and title; the signature is computed
			// over this exact serialised text.
			groupsObj.put("contents", groupsArr);
			groupsObj.put("isTop", isTop);
			groupsObj.put("title", title);
			HttpEntity entity = new StringEntity(groupsObj.toString(), "utf-8");
			Header[] header = HttpUtils.getInstance(mContext).getSignedASHeaderArray(groupsObj.toString());
			RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						// The result is built from the reply regardless of retCode; the
						// OperationType matches the one used for the URL.
						HDGroupEssence  essence = new HDGroupEssence(IMUrl.OperationType.UPDATE_GROUP_ESSENCE,jsonObject);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						if(callback != null){
							callback.onResult(essence, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, callback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, header, entity, syncDevCallback);
		} catch (Exception e) {
			// Catches every exception from body building, including list index mismatches, and
			// reports REQUEST_PARAMETER_ERROR "99998".
			HttpUtils.dealwithRequestError(e, callback);
		}
		
	}
	
	/**
	 * 删除群精华
	 * @param mContext
	 * @param eliteId
	 * @param callback
	 */
	public void deleteGroupEssence(final Context mContext,String eliteId,final HCCallback<HDGroupEssence> callback){
		
		try {
			// The eliteId selects the post in the URL; no parameters are sent in the body.
			String url = IMUrl.getGroupEssenceUrl(OperationType.DELETE_GROUP_ESSENCE, eliteId);
			
			// This entity uses the one-argument StringEntity constructor, so no explicit charset;
			// the body is empty and the signature covers "".
			HttpEntity entity = new StringEntity("");
			Header[] header = HttpUtils.getInstance(mContext).getSignedASHeaderArray("");
			RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDGroupEssence  essence = new HDGroupEssence(IMUrl.OperationType.DELETE_GROUP_ESSENCE,jsonObject);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						if(callback != null){
							callback.onResult(essence, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, callback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, header, entity, syncDevCallback);
		} catch (Exception e) {
			HttpUtils.dealwithRequestError(e, callback);
		}
		
	}
	
	/**
	 * Creates a new essence post; built like updateGroupEssence, but the group id goes in the body
	 * and the URL receives an empty id. paths and urlMapl work the same way: each non-empty
	 * paths.get(i) is looked up in urlMapl for item i's image URL, and paths must be at least as
	 * long as groups.
	 */
	public void addGroupEssence(final Context mContext,String groupId,int isTop,String title,List<GroupContents> groups,List<String> paths,Map<String, String>urlMapl,final HCCallback<HDGroupEssence> callback){
		
		try {
			JSONObject groupsObj = new JSONObject();
			JSONArray groupsArr = new JSONArray();
			// ADD passes "" as the id because the post does not exist yet.
			String url = IMUrl.getGroupEssenceUrl(OperationType.ADD_GROUP_ESSENCE,"");
			
			for (int i=0;i<groups.size();i++) {
				GroupContents group = groups.get(i);
				JSONObject jsonGgroups = new JSONObject();
				jsonGgroups.put("desc", group.getDesc());
				
				
				if(paths.get(i)!= null && !"".equals(paths.get(i))){
					jsonGgroups.put("imageUrl", urlMapl.get(paths.get(i)));
				}else{
					jsonGgroups.put("imageUrl", "");
				}
				
				jsonGgroups.put("sort", group.getSort());
				
				groupsArr.put(jsonGgroups);
			}
			groupsObj.put("contents", groupsArr);
			// groupId is carried in the body here, alongside contents, isTop and title.
			groupsObj.put("groupId", groupId);
			groupsObj.put("isTop", isTop);
			groupsObj.put("title", title);
			HttpEntity entity = new StringEntity(groupsObj.toString(), "utf-8");
			Header[] header = HttpUtils.getInstance(mContext).getSignedASHeaderArray(groupsObj.toString());
			RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDGroupEssence  essence = new HDGroupEssence(IMUrl.OperationType.ADD_GROUP_ESSENCE,jsonObject);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						if(callback != null){
							callback.onResult(essence, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, callback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, header, entity, syncDevCallback);
		} catch ( Exception e) {
			HttpUtils.dealwithRequestError(e, callback);
		}
		
	}
	
	/**
	 * 获取群精华
	 * @param mContext
	 * @param groupId
	 * @param callback
	 */
	public void getGroupEssence(final Context mContext,String groupId,final HCCallback<HDGroupEssence> callback){
		
		try {
			JSONObject groupsObj = new JSONObject();
			
			// Fetching essence also passes "" for the id; the group is named in the body instead.
			String url = IMUrl.getGroupEssenceUrl(OperationType.GET_GROUP_ESSENCE,"");
			
			groupsObj.put("groupId", groupId);
			HttpEntity entity = new StringEntity(groupsObj.toString(), "utf-8");
			Header[] header = HttpUtils.getInstance(mContext).getSignedASHeaderArray(groupsObj.toString());
			RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDGroupEssence  essence = new HDGroupEssence(IMUrl.OperationType.GET_GROUP_ESSENCE,jsonObject);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						if(callback != null){
							callback.onResult(essence, error);
						}
						
					} catch ( Exception e) {
						HttpUtils.dealwithJSONError(e, callback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, header, entity, syncDevCallback);
		} catch (Exception e) {
			HttpUtils.dealwithRequestError(e, callback);
		}
		
	}
	
	/**
	 * 群精华置顶
	 * @param mContext
	 * @param type
	 * @param eliteId
	 * @param callback
	 */
	public void setTopGroupEssence(final Context mContext,String type,String eliteId,final HCCallback<HDGroupEssence> callback){
		
		try {
			JSONObject groupsObj = new JSONObject();
			
			// The post is identified in the URL, and the type string in the body tells the server
			// how to apply the top setting.
			String url = IMUrl.getGroupEssenceUrl(OperationType.TOP_GROUP_ESSENCE,eliteId);
			
			groupsObj.put("type", type);
			HttpEntity entity = new StringEntity(groupsObj.toString(), "utf-8");
			Header[] header = HttpUtils.getInstance(mContext).getSignedASHeaderArray(groupsObj.toString());
			RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDGroupEssence  essence = new HDGroupEssence(IMUrl.OperationType.TOP_GROUP_ESSENCE,jsonObject);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						if(callback != null){
							callback.onResult(essence, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, callback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, header, entity, syncDevCallback);
		} catch (Exception e) {
			HttpUtils.dealwithRequestError(e, callback);
		}
		
	}
	
	/**
	 * 获取群广场信息
	 * @param mContext
	 * @param callback
	 */
	public void getGroupSquareInformation(final Context mContext,String jsonStr,final HCCallback<HDGroupSquareInformation> callback){
		try {
			String url = IMUrl.getGroupSquareInformationUrl();
			// The caller supplies the complete body text; it is sent and signed unchanged, so it
			// must already be the JSON the server expects.
			HttpEntity entity = new StringEntity(jsonStr, "utf-8");
			Header[] header = HttpUtils.getInstance(mContext).getSignedASHeaderArray(jsonStr);
			RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						// The result is built from the reply whatever retCode it carries.
						HDGroupSquareInformation  information = new HDGroupSquareInformation(jsonObject);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						if(callback != null){
							callback.onResult(information, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, callback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, header, entity, syncDevCallback);
		} catch (Exception e) {
			HttpUtils.dealwithRequestError(e, callback);
		}
		
	}
	
	/**
	 * 用户退出群接口
	 * @param mContext
	 * @param callback
	 */
	public void userOutGroup(final Context mContext,String jsonStr,String groupId,final HCCallback<HDUserOutGroup> callback){
		
		try {
			// groupId selects the group in the URL; the caller-supplied jsonStr is sent and signed
			// as it is.
			String url = IMUrl.userOutGroupUrl(groupId);
			HttpEntity entity = new StringEntity(jsonStr, "utf-8");
			Header[] header = HttpUtils.getInstance(mContext).getSignedASHeaderArray(jsonStr);
			RequestTextCallback syncDevCallback = new RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDUserOutGroup hdUserOutGroup = new HDUserOutGroup(jsonObject);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						if(callback != null){
							callback.onResult(hdUserOutGroup, error);
						}
						
					} catch ( Exception e) {
						HttpUtils.dealwithJSONError(e, callback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, header, entity, syncDevCallback);
		} catch (Exception e) {
			HttpUtils.dealwithRequestError(e, callback);
		}
		
	}
	
	/**
	 * 搜索群（条件搜索）接口
	 * @param mContext
	 * @param categoryCode 群类名code
	 * @param count 显示群的数量
	 * @param index 索引值
	 * @param keyWord 群的名称关键字
	 * @param callback
	 */
	public void searchGroup(final Context mContext,String categoryCode,int count,int index,String keyWord,final HCCallback<HDSearchGroup> callback){
		
		// A request is sent only when at least one of the two inputs is non-empty and at least one
		// is non-null. Both "" → skipped; both null → skipped; categoryCode "x", keyWord null →
		// sent. When skipped, the callback is never invoked.
		if((!"".equals(categoryCode) || !"".equals(keyWord)) && (categoryCode != null || keyWord != null)){
			
			String url = IMUrl.searchGroupUrl();
			JSONObject json = new JSONObject();
			try {
				// A null categoryCode or keyWord is left out of the body, because putting null
				// removes the key.
				json.put("categoryCode", categoryCode);
				json.put("count", count);
				json.put("index", index);
				json.put("keyWord", keyWord);
				HttpEntity entity = new StringEntity(json.toString(), "utf-8");
				Header[] headers = HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString());
				HttpRequestManager.RequestTextCallback syncDevCallback = new HttpRequestManager.RequestTextCallback() {
					
					@Override
					public void onResult(int statusCode, Header[] headers, String response) {
						try {
							//把返回的信息转化成json 
							JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
							HDError error = HDError.parseToHDError(jsonObject, statusCode);
							HDSearchGroup hdSearchGroup= new HDSearchGroup(jsonObject);
							if (callback != null) {
								callback.onResult(hdSearchGroup, error);
							}
							
						} catch (Exception e) {
							HttpUtils.dealwithJSONError(e, callback);
						}
					}
				};
				HttpRequestManager.post(mContext, url, headers, entity, syncDevCallback);
				
			} catch (JSONException e) {
				HttpUtils.dealwithJSONError(e, callback);
			} catch (UnsupportedEncodingException e) {
				// Here an encoding failure is reported as a request error, while a JSON failure
				// uses the JSON-error handler.
				HttpUtils.dealwithRequestError(e, callback);
			}
			
		}
	}
	
	/**
	 * 获取域名白名单
	 * @param mContext
	 * @param hdCallback
	 */
	public void getDomainWhiteList(final Context mContext,final HCCallback<HDGetDomainWhiteList> hdCallback){
		
		Header[] headers = HttpUtils.getInstance(mContext).getSignedASHeaderArray("");
		// GET without parameters; headers are signed over an empty body.
		String url = IMUrl.getDomainWhiteListUrl();
		HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
			
			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				try {
					JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
					HDError error = HDError.parseToHDError(jsonObject, statusCode);
					HDGetDomainWhiteList hdGetDomainWhiteList = null;
					// The result is only built for retCode "00000"; any other reply gives null
					// plus the parsed error.
					if(isReturnOK(jsonObject)){
						hdGetDomainWhiteList = new HDGetDomainWhiteList(jsonObject);
					}
					if (hdCallback != null) {
						hdCallback.onResult(hdGetDomainWhiteList, error);
					}
				} catch (Exception e) {
					HttpUtils.dealwithJSONError(e, hdCallback);
				}
			}
		};
		HttpRequestManager.get(mContext, url, headers, callback);
	}
	
	/**
	 * 获取推荐群列表
	 * @param mContext
	 * @param hdCallback
	 */
	public void getRecommendUserGroup(final Context mContext,int count,int index,int type,final HCCallback<HDGetRecommendUserGroup> hdCallback){
		
		String url = IMUrl.getRecommendUserGroupUrl();
		JSONObject json = new JSONObject();
		try {
			// count, index and type are sent as JSON numbers in the signed body.
			json.put("count", count);
			json.put("index", index);
			json.put("type", type);
			HttpEntity entity = new StringEntity(json.toString(), "utf-8");
			Header[] headers = HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString());
			HttpRequestManager.RequestTextCallback syncDevCallback = new HttpRequestManager.RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						//把返回的信息转化成json 
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						// The result is constructed regardless of retCode, so a non-200 reply
						// yields an object built from empty JSON.
						HDGetRecommendUserGroup hdGetRecommendUserGroup= new HDGetRecommendUserGroup(jsonObject);
						if (hdCallback != null) {
							hdCallback.onResult(hdGetRecommendUserGroup, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, hdCallback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, headers, entity, syncDevCallback);
			
		} catch (JSONException e) {
			HttpUtils.dealwithJSONError(e, hdCallback);
		} catch (UnsupportedEncodingException e) {
			HttpUtils.dealwithRequestError(e, hdCallback);
		}
		
	}
	
	/**
	 * 获取精华详情
	 * @param mContext  上下文
	 * @param elitId  精华id
	 * @param hdCallback  获取精华详情回调
	 */
	public void getEssenceDetails(final Context mContext,String elitId,final HCCallback<HDGetEssenceDetails> hdCallback){
		
		Header[] headers = HttpUtils.getInstance(mContext).getSignedASHeaderArray("");
		// The essence id is embedded in the URL; nothing is sent in the body.
		String url = IMUrl.getEssenceDetailsUrl(elitId);
		HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
			
			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				try {
					
					JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
					HDError error = HDError.parseToHDError(jsonObject, statusCode);
					HDGetEssenceDetails hdGetEssenceDetails = null;
					if(isReturnOK(jsonObject)){
						hdGetEssenceDetails = new HDGetEssenceDetails(jsonObject);
					}
					if (hdCallback != null) {
						hdCallback.onResult(hdGetEssenceDetails, error);
					}
					
				} catch (Exception e) {
					// Uses this class's private JSON-error handler, reporting "99999" with a null
					// result.
					dealwithJSONError(e, hdCallback);
					
				}

			}
		};
		HttpRequestManager.get(mContext, url, headers, callback);
	}
	
	/** 
	 * 设置群名片
	 * @param mContext
	 * @param hdCallback  设置群名片回调
	 */
	public void setUserGroupBusinessCard(final Context mContext,String groupId,String nickname,final HCCallback<HDSetUserGroupBusinessCard> hdCallback){
		// groupId goes into the URL; only the nickname is in the body.
		String url = IMUrl.setUserGroupBusinessCardUrl(groupId);
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", nickname);
			
			HttpEntity entity = new StringEntity(json.toString(), "utf-8");
			Header[] headers = HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString());
			HttpRequestManager.RequestTextCallback syncDevCallback = new HttpRequestManager.RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						//把返回的信息转化成json 
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						HDSetUserGroupBusinessCard hdSetUserGroupBusinessCard= new HDSetUserGroupBusinessCard(jsonObject);
						if (hdCallback != null) {
							hdCallback.onResult(hdSetUserGroupBusinessCard, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, hdCallback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, headers, entity, syncDevCallback);
			
		} catch (JSONException e) {
			HttpUtils.dealwithJSONError(e, hdCallback);
		} catch (UnsupportedEncodingException e) {
			HttpUtils.dealwithRequestError(e, hdCallback);
		}
	
	}
	
	/**
	 * 设置群消息开关
	 * @param mContext
	 * @param groupId  群id
	 * @param switchType  消息类型
	 * @param switchValue  开关值 enum
	 * @param hdCallback
	 */
	public void switchGroupMessage(final Context mContext,String groupId,String switchType,SwitchMessage switchValue,final HCCallback<HDSwitchGroupMessage> hdCallback){
		String url = IMUrl.switchGroupMessage(groupId);
		JSONObject json = new JSONObject();
		try {
			json.put("switchType", switchType);
			// The enum is turned into a string flag: MESSAGE_ON sends "0" and MESSAGE_OFF sends
			// "1".
			switch (switchValue) {
			case MESSAGE_ON:
				json.put("switchValue", "0");
				break;
			case MESSAGE_OFF:
				json.put("switchValue", "1");
				break;
			default:
				// Any other constant returns before a request is built, so nothing is sent and the
				// callback is never called.
				return;
			}
			HttpEntity entity = new StringEntity(json.toString(), "utf-8");
			Header[] headers = HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString());
			HttpRequestManager.RequestTextCallback syncDevCallback = new HttpRequestManager.RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						//把返回的信息转化成json 
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						HDSwitchGroupMessage hdSwitchGroupMessage= new HDSwitchGroupMessage(jsonObject);
						if (hdCallback != null) {
							hdCallback.onResult(hdSwitchGroupMessage, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, hdCallback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, headers, entity, syncDevCallback);
			
		} catch (JSONException e) {
			HttpUtils.dealwithJSONError(e, hdCallback);
		} catch (UnsupportedEncodingException e) {
			HttpUtils.dealwithRequestError(e, hdCallback);
		}
	
	}
	
	/**
	 * 邀请用户加群
	 * @param mContext
	 * @param groupId  群id
	 * @param invitedUserId 受邀请的用户id
	 * @param hdCallback
	 */
	public void invitationUserJoinGroup(final Context mContext,String groupId,String invitedUserId,final HCCallback<HDInvitationUserJoinGroup> hdCallback){
		// groupId is in the URL; the invited user's id is in the body.
		String url = IMUrl.invitationUserJoinGroupUrl(groupId);
		JSONObject json = new JSONObject();
		try {
			json.put("invitedUserId", invitedUserId);
			HttpEntity entity = new StringEntity(json.toString(), "utf-8");
			Header[] headers = HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString());
			HttpRequestManager.RequestTextCallback syncDevCallback = new HttpRequestManager.RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						//把返回的信息转化成json 
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						HDInvitationUserJoinGroup hdInvitationUserJoinGroup= new HDInvitationUserJoinGroup(jsonObject);
						if (hdCallback != null) {
							hdCallback.onResult(hdInvitationUserJoinGroup, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, hdCallback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, headers, entity, syncDevCallback);
			
		} catch (JSONException e) {
			HttpUtils.dealwithJSONError(e, hdCallback);
		} catch (UnsupportedEncodingException e) {
			HttpUtils.dealwithRequestError(e, hdCallback);
		}
	
	}
	
	/**
	 * 获取首页展示的群精华
	 * @param mContext
	 * @param userId
	 * @param hdCallback
	 */
	public void findHomePageGroupEssence(final Context mContext,String userId,final HCCallback<HDHomePageGroupEssence> hdCallback){
		String url = IMUrl.homePageGroupEssenceUrl();
		JSONObject json = new JSONObject();
		try {
			// userId is passed in the body rather than the URL.
			json.put("userId", userId);
			HttpEntity entity = new StringEntity(json.toString(), "utf-8");
			Header[] headers = HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString());
			HttpRequestManager.RequestTextCallback syncDevCallback = new HttpRequestManager.RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						//把返回的信息转化成json 
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						HDHomePageGroupEssence hdHomePageGroupEssence= new HDHomePageGroupEssence(jsonObject);
						if (hdCallback != null) {
							hdCallback.onResult(hdHomePageGroupEssence, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, hdCallback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, headers, entity, syncDevCallback);
			
		} catch (JSONException e) {
			HttpUtils.dealwithJSONError(e, hdCallback);
		} catch (UnsupportedEncodingException e) {
			HttpUtils.dealwithRequestError(e, hdCallback);
		}
	
	}
	
	/**
	 * 通用模块文案接口
	 * @param mContext
	 * @param type
	 * @param hdCallback
	 */
	public void getGeneralCopywriter(final Context mContext,String type,final HCCallback<HDGeneralCopywriter> hdCallback){
		String url = IMUrl.getGeneralCopywriter();
		JSONObject json = new JSONObject();
		try {
			// The type string is the only body field; the reply parsing does not depend on it.
			json.put("type", type);
			HttpEntity entity = new StringEntity(json.toString(), "utf-8");
			Header[] headers = HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString());
			HttpRequestManager.RequestTextCallback syncDevCallback = new HttpRequestManager.RequestTextCallback() {
				
				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					try {
						//把返回的信息转化成json 
						JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
						HDError error = HDError.parseToHDError(jsonObject, statusCode);
						HDGeneralCopywriter  hdGeneralCopywriter= new HDGeneralCopywriter(jsonObject);
						if (hdCallback != null) {
							hdCallback.onResult(hdGeneralCopywriter, error);
						}
						
					} catch (Exception e) {
						HttpUtils.dealwithJSONError(e, hdCallback);
					}
				}
			};
			HttpRequestManager.post(mContext, url, headers, entity, syncDevCallback);
			
		} catch (JSONException e) {
			HttpUtils.dealwithJSONError(e, hdCallback);
		} catch (UnsupportedEncodingException e) {
			HttpUtils.dealwithRequestError(e, hdCallback);
		}
	
	}

	/**
	 * Treats a reply as successful only when it has a retCode whose string form is exactly
	 * "00000". A numeric retCode 0 is coerced to "0" and fails the test, as do null or empty JSON.
	 */
	private boolean isReturnOK(JSONObject returnJson) {
		boolean result = false;
		
		if(returnJson != null && returnJson.has("retCode")) {
			try {
				if("00000".equals(returnJson.getString("retCode"))) {
					result = true;
				}
			} catch (JSONException e) {
				// On an exception the result stays false, so callers treat the reply as
				// unsuccessful.
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 根据返回码（statusCode）分别进行处理
	 * @param statusCode
	 * @param response
	 * @return 解析后的json
	 * @throws Exception
	 */
	private JSONObject getJsonByStatusCode(Context mContext,int statusCode, String response) throws Exception {
		// Only status 200 is parsed; any other code, including other 2xx values, gives an empty
		// JSONObject, so the later steps see no fields rather than null.
		JSONObject jsonObject = null;
		// Obtained through the context passed in, which may be the caller's context or the
		// singleton's stored one.
		HttpUtils httpUtils = HttpUtils.getInstance(mContext);
		if (statusCode == 200) {
			// 响应码200
			jsonObject = httpUtils.parseToJson(response);
		} else {
			// 响应码非200，生成一个空json
			jsonObject = new JSONObject();
		}
		return jsonObject;
	}
	
	/**
	 * 对json解析异常进行处理
	 * @param e 异常
	 * @param hcCallback 各个接口定义的callback
	 */
	private void dealwithJSONError(Exception e, HCCallback hcCallback){
		// The raw HCCallback type lets this one handler serve every result type. Whenever the
		// callback is non-null, it receives a null result and an HDError of JSON_ERROR with code
		// "99999" and the exception message.
		e.printStackTrace();
		if (hcCallback != null) {
			HDError error = new HDError(ErrorType.JSON_ERROR, "99999", e.getMessage());
			hcCallback.onResult(null, error);
		}
	}
	
	/**
	 * 对请求错误进行处理
	 * @param cause 异常
	 * @param hcCallback 各个接口定义的callback
	 */
	private void dealwithRequestError(Exception cause, HCCallback hcCallback) {
		// Mirrors dealwithJSONError but uses REQUEST_PARAMETER_ERROR with code "99998", so callers
		// can tell a failure while building the request from a failure while parsing the reply.
		cause.printStackTrace();
		if (hcCallback != null) {
			HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", cause.getMessage());
			hcCallback.onResult(null, error);
		}

	}
}
