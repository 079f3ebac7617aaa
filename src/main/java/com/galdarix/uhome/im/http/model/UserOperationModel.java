/*
 * Maps each user and friend tag to one REST call on the shared client. For each tag it checks the
 * map for the keys the call needs and looks up the URL by name in MyConfig. It then either uses
 * that URL as it is or appends an id or the post-data text, and sends the request with the
 * inherited handler so the callback gets the server's reply. If the map or a required key is
 * missing, it reports PARAMS_NOT_RIGHT to the callback at once, when one is set, and sends
 * nothing. Only login, friend add and info modify send a body.
 */
package com.galdarix.uhome.im.http.model;

import android.content.Context;

import com.galdarix.uhome.im.http.AModel;
import com.galdarix.uhome.im.http.ErrorCode;
import com.galdarix.uhome.im.http.IHttpCallBack;
import com.galdarix.uhome.im.utils.MyConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tag values overlap GroupOperationModel's, where 10 to 13 name other operations, so each tag has
 * meaning only in this class's fetch.
 */
public class UserOperationModel extends AModel{
	// 用户相关
	public final static int USER_LOGIN = 1;
	public final static int USER_GET = 2;
	public final static int USER_ACTIVE = 3;
	public final static int USER_ACTIVE_BATCH = 4;
	public final static int USER_INFO_MODIFY = 5;
	public final static int USER_DELETE = 6;
	public final static int USER_DELETE_BATCH = 7;
	public final static int USER_FRIEND_ADD = 8;
	public final static int USER_FRIEND_DELETE = 9;
	public final static int USER_FRIEND_LIST = 10;
	public final static int USER_FRIEND_UNKNOW_LIST = 11;
	public final static int USER_FRIEND_GET     = 12;
	public final static int USER_SEARCH = 13;
	
	/**
	 * PARMAS_USERID and the private PARAM_USERID are both "userId", so USER_GET, USER_FRIEND_GET
	 * and USER_SEARCH all read the same map entry.
	 */
	public static final String PARMAS_USERID ="userId";
	public static final String PARMAS_USERIDS="userIds";
	public static final String PARMAS_POST_DATA="postDataString";
	/**
	 * These keys are read only by USER_INFO_MODIFY. They are private, so callers must pass the
	 * literal strings "friend_id" and "remark".
	 */
	private static final String PARAM_FRIEND_ID = "friend_id";
	private static final String PARMAS_REMARK = "remark";
	private static final String PARAM_USERID = "userId";
	
	public UserOperationModel(IHttpCallBack callBack){
		super(callBack);
	}
	public static String getParmasUserid() {
		return PARMAS_USERID;
	}
	public static String getParmasUserids() {
		return PARMAS_USERIDS;
	}
	public static String getParmasPostData() {
		return PARMAS_POST_DATA;
	}
	public UserOperationModel() {
		super();
	}
	@Override
	public void fetch(int type, Context context, Map<String, String> map){
		ErrorCode ecode;
		StringEntity entity = null;
		switch (type) {
		case USER_LOGIN:// 用户登录
			if(map==null || !map.containsKey(PARMAS_POST_DATA)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				// The login body is postDataString exactly as given, sent as UTF-8 JSON to a fixed
				// URL with no id appended.
				url = MyConfig.getUrlByName("user_login");
				try {
					entity = new StringEntity(map.get(PARMAS_POST_DATA), "utf-8");
					entity.setContentEncoding("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				asyncHttpClient.post(context, url, entity, "application/json",super.getAsyncHttpResponseHandler());
			}
			break;
		case USER_GET: // 获取用户信息
			if(map==null || !map.containsKey(PARMAS_USERID)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("user_get");
				// The id is joined directly onto the configured URL with no separator or encoding
				// added. For example, a URL ending "/users/" with userId "u5" gives "/users/u5".
				asyncHttpClient.get(url+map.get(PARMAS_USERID),super.getAsyncHttpResponseHandler());
			}
			break;
		case USER_ACTIVE:// 激活用户
			if(map==null || !map.containsKey(PARMAS_USERID)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("user_active");
				// Activation is a PUT with no body. The batch form below appends the userIds text
				// in the same way.
				asyncHttpClient.put(url+map.get(PARMAS_USERID),super.getAsyncHttpResponseHandler());
			}
			break;
		case USER_ACTIVE_BATCH:// 批量激活用户
			if(map==null || !map.containsKey(PARMAS_USERIDS)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("user_active_batch");
				asyncHttpClient.put(url+map.get(PARMAS_USERIDS),super.getAsyncHttpResponseHandler());
			}
			break;
		case USER_INFO_MODIFY:// 修改用户信息
			// Both friend_id and remark must be present. friend_id is appended to the URL, and
			// only remark goes into the body.
			if(map==null || (!map.containsKey(PARAM_FRIEND_ID) || !map.containsKey(PARMAS_REMARK))){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				JSONObject jsonObject = new JSONObject();
				try {
					// The body is {"remark": value}. A JSONException would only print its trace.
					jsonObject.put(PARMAS_REMARK,map.get(PARMAS_REMARK));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					entity = new StringEntity(jsonObject.toString(), "utf-8");
					entity.setContentEncoding("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = MyConfig.getUrlByName("user_modify");
				asyncHttpClient.put(context, url+map.get(PARAM_FRIEND_ID), entity, "application/json",super.getAsyncHttpResponseHandler());
			}
			break;
		case USER_DELETE:// 删除用户
			if(map==null || !map.containsKey(PARMAS_USERID)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("user_delete");
				// A single delete uses DELETE, while the batch delete below sends a PUT with the
				// ids in the URL and no body.
				asyncHttpClient.delete(url+map.get(PARMAS_USERID),super.getAsyncHttpResponseHandler());
			}
			break;
		case USER_DELETE_BATCH:// 批量删除用户
			if(map==null || !map.containsKey(PARMAS_USERIDS)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("user_delete_batch");
				asyncHttpClient.put(url+map.get(PARMAS_USERIDS),super.getAsyncHttpResponseHandler());
			}
			break;
		case USER_FRIEND_ADD:// 好友添加
			if(map==null || !map.containsKey(PARMAS_POST_DATA)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("user_friend_add");
				try {
					entity = new StringEntity(map.get(PARMAS_POST_DATA), "utf-8");
					entity.setContentEncoding("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				asyncHttpClient.post(context, url, entity, "application/json",super.getAsyncHttpResponseHandler());
			}
			break;
		case USER_FRIEND_DELETE:// 好友删除
			if(map==null || !map.containsKey(PARMAS_POST_DATA)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("user_friend_delete");
				// Unlike friend add, the postDataString text here is not a body but a suffix
				// joined onto the URL.
				asyncHttpClient.delete(url+map.get(PARMAS_POST_DATA),super.getAsyncHttpResponseHandler());
			}
			break;
		case USER_FRIEND_LIST:// 获取好友列表
			// The list calls take no inputs: they ignore the map, which may be null, and never
			// report PARAMS_NOT_RIGHT.
			url = MyConfig.getUrlByName("user_friend_list");
			asyncHttpClient.get(url,super.getAsyncHttpResponseHandler());
			break;
		case USER_FRIEND_UNKNOW_LIST:// 获取未关注好友列表
			url = MyConfig.getUrlByName("user_friend_unknow_list");
			asyncHttpClient.get(url,super.getAsyncHttpResponseHandler());
			break;
		case USER_FRIEND_GET:// 获取好友信息
			if(map==null || !map.containsKey(PARAM_USERID)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("user_friend_get_info");
				asyncHttpClient.get(url+map.get(PARAM_USERID),super.getAsyncHttpResponseHandler());
			}
			break;
		case USER_SEARCH:// 搜索用户
			// Search reads the same userId key as user lookup and appends its value unchanged to
			// the search URL.
			if(map==null || !map.containsKey(PARAM_USERID)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("user_search");
				asyncHttpClient.get(url+map.get(PARAM_USERID),super.getAsyncHttpResponseHandler());
			}
			break;
		default:
			break;
		}
		
	}

}
