/*
 * Maps each group tag to one REST call on the shared client. It checks that the map holds the keys
 * the call needs, looks up a URL template by name in MyConfig, fills in the group id, and sends a
 * GET, POST, PUT or DELETE. The response reaches the callback through the inherited handler. If
 * the map or a required key is missing, it reports PARAMS_NOT_RIGHT to the callback at once, on
 * the calling thread, and sends nothing. Request bodies are the caller's JSON text, sent as UTF-8
 * application/json.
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
 * Tag numbers have meaning only in this class's fetch. UserOperationModel uses the values 10 to 13
 * for other operations, so pass a tag only to the model that defines it.
 */
public class GroupOperationModel extends AModel{
	// 群组相关
	public final static int GROUP_CREATE = 10;
	public final static int GROUP_MODIFY = 11;
	public final static int GROUP_DELETE = 12;
	public final static int GROUP_INFO   = 13;
	public final static int GROUP_LIST_OF_USER   = 14;
	
	
	// 群公告
	public final static int GROUP_NOTICE_ADD_UPDATE = 16;
	public final static int GROUP_NOTICE_MODIFY = 17;
	public final static int GROUP_NOTICE_DELETE = 18;
	public final static int GROUP_NOTICE_LIST = 19;
	public final static int GROUP_NOTICE_GET  = 20;
	
	// 群成员
	public final static int GROUP_MEMBER_LIST = 21;
	public final static int GROUP_MEMBER_ADD = 22;
	public final static int GROUP_MEMBER_REMOVE = 23;
	
	public final static int GROUP_UPLOAD_IMAGE = 24;
	
	/**
	 * Map keys through which callers pass request inputs. postDataString holds a ready JSON body
	 * or, for member removal, a URL suffix.
	 */
	public static final String PARMAS_POST_DATA = "postDataString";
	public static final String PARMAS_GROUPID = "groupId";
	public static final String PARMAS_GROUPNAME = "groupName";
	public static final String PARMAS_MAXUSER = "maxusers";
	public static final String PARMAS_NOTICEID = "groupNoticeId";
	public static final String PARMAS_GROUPIDS = "groupIds";
	
	public GroupOperationModel(IHttpCallBack callBack){
		super(callBack);
	}
	
	public GroupOperationModel() {
		super();
	}
	


	public static String getParmasPostData() {
		return PARMAS_POST_DATA;
	}

	public static String getParmasGroupid() {
		return PARMAS_GROUPID;
	}

	public static String getParmasGroupids() {
		return PARMAS_GROUPIDS;
	}

	@Override
	public void fetch(int type, Context context, Map<String, String> map) {
		StringEntity entity = null;
		ErrorCode ecode ;
		switch (type) {
		case GROUP_CREATE:// 创建新群组
			// Only postDataString is required here. A null map or a missing key leads to the
			// failure branch.
			if(map != null && map.containsKey(PARMAS_POST_DATA)){
				try {
					// If the UTF-8 charset were rejected, the stack trace is printed and the post
					// still goes out with a null entity.
					entity = new StringEntity(map.get(PARMAS_POST_DATA), "utf-8");
					entity.setContentEncoding("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// url is the inherited public field and each call overwrites it, so it holds the
				// last URL this model used.
				url = MyConfig.getUrlByName("group_create");
				asyncHttpClient.post(context, url, entity, "application/json",super.getAsyncHttpResponseHandler());
			}else{
				// Every case uses this failure path. The status is the ErrorCode's numeric code,
				// headers and throwable are null, and the body is the enum's text. With no
				// callback set, the rejected call ends with no notice.
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}
			break;
		case GROUP_MODIFY:// 修改群信息
			if(map == null || !map.containsKey(PARMAS_GROUPID) || !map.containsKey(PARMAS_POST_DATA)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				try {
					entity = new StringEntity(map.get(PARMAS_POST_DATA), "utf-8");
					entity.setContentEncoding("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = MyConfig.getUrlByName("group_update");
				// Every {0} in the template is replaced by the group id, so a template ending
				// "/groups/{0}" with groupId "g7" gives "/groups/g7". A template with no {0} is
				// used unchanged.
				asyncHttpClient.put(context, url.replace("{0}", map.get(PARMAS_GROUPID)), entity, "application/json",super.getAsyncHttpResponseHandler());
			}
			break;
		case GROUP_DELETE:// 删除群
			if(map == null || !map.containsKey(PARMAS_GROUPID)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("group_delete");
				// Delete and the GET calls below send no body, so the group id is their only
				// input.
				asyncHttpClient.delete(url.replace("{0}", map.get(PARMAS_GROUPID)),super.getAsyncHttpResponseHandler());
			}
			break;
			
		case GROUP_INFO:// 群资料
			if(map == null || !map.containsKey(PARMAS_GROUPID)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("group_detail");
				asyncHttpClient.get(url.replace("{0}", map.get(PARMAS_GROUPID)),super.getAsyncHttpResponseHandler());
			}
			break;
		// Takes no inputs: the map is never read and may be null, and the configured URL is used
		// as it is.
		case GROUP_LIST_OF_USER:
			url = MyConfig.getUrlByName("group_allgroups");
			asyncHttpClient.get(url,super.getAsyncHttpResponseHandler());
			break;
		case GROUP_NOTICE_ADD_UPDATE:// 添加更新群公告
			if(map == null || (!map.containsKey(PARMAS_GROUPID) || !map.containsKey(PARMAS_POST_DATA))){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				try {
					entity = new StringEntity(map.get(PARMAS_POST_DATA), "utf-8");
					entity.setContentEncoding("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = MyConfig.getUrlByName("group_notice_add_update");
				// Adding and updating a notice both send a PUT with the JSON body to the same URL
				// for the group.
				asyncHttpClient.put(context, url.replace("{0}", map.get(PARMAS_GROUPID)), entity, "application/json",super.getAsyncHttpResponseHandler());
			}
			break;
		case GROUP_NOTICE_MODIFY:// 修改群公告
			break;
		case GROUP_NOTICE_DELETE:// 删除群公告
			break;
		case GROUP_NOTICE_LIST:// 获取群公告列表
			break;
		case GROUP_NOTICE_GET:// 获取群公告
			if(map == null || !map.containsKey(PARMAS_GROUPID)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("group_notice_get");
				asyncHttpClient.get(url.replace("{0}", map.get(PARMAS_GROUPID)),super.getAsyncHttpResponseHandler());
			}
			break;
		case GROUP_MEMBER_LIST:// 群成员列表
			if(map == null || !map.containsKey(PARMAS_GROUPID)){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				url = MyConfig.getUrlByName("group_member_list");
				asyncHttpClient.get(url.replace("{0}", map.get(PARMAS_GROUPID)),super.getAsyncHttpResponseHandler());
			}
			break;
		case GROUP_MEMBER_ADD:// 添加群成员
			if(map == null || (!map.containsKey(PARMAS_GROUPID) || !map.containsKey(PARMAS_POST_DATA))){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				try {
					entity = new StringEntity(map.get(PARMAS_POST_DATA), "utf-8");
					entity.setContentEncoding("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = MyConfig.getUrlByName("group_member_add_users");
				asyncHttpClient.post(context, url.replace("{0}", map.get(PARMAS_GROUPID)), entity, "application/json",super.getAsyncHttpResponseHandler());
			}
			break;
		case GROUP_MEMBER_REMOVE:// 删除群成员
			if(map == null || (!map.containsKey(PARMAS_GROUPID) || !map.containsKey(PARMAS_POST_DATA))){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				// 将PARMAS_POST_DATA 拼接到地址后面
				url = MyConfig.getUrlByName("group_member_delete_users");
				// The post-data text is appended right after the filled-in URL with no separator
				// added, so any '/' or '?' must come from the template or the data. For example,
				// ".../g7/users/" plus "u1,u2" gives ".../g7/users/u1,u2".
				StringBuilder sb = new StringBuilder();
				sb.append(url.replace("{0}", map.get(PARMAS_GROUPID))).append(map.get(PARMAS_POST_DATA));
				asyncHttpClient.delete(sb.toString(),super.getAsyncHttpResponseHandler());
			}
			break;
		case GROUP_UPLOAD_IMAGE:// 上传群图片
			// Requires groupId and a fileContext entry rather than postDataString. The file
			// content is wrapped into a JSON body here.
			if(map == null || (!map.containsKey(PARMAS_GROUPID) || !map.containsKey("fileContext"))){
				ecode = ErrorCode.PARAMS_NOT_RIGHT;
				if(super.getCallBack()!=null) {
					super.getCallBack().onFailure(ecode.getCode(), null, ecode.toString().getBytes(), null);
				}
			}else{
				// Builds {"fileContext": value}. A JSONException would only print its trace, and
				// the object would be sent as it stands.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("fileContext", map.get("fileContext"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					entity = new StringEntity(jsonObject.toString(), "utf-8");
					entity.setContentEncoding("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = MyConfig.getUrlByName("group_upload");
				// Unlike the other group calls, the group id is appended to the end of the URL
				// instead of replacing {0}.
				asyncHttpClient.put(context, url+map.get(PARMAS_GROUPID), entity, "application/json",super.getAsyncHttpResponseHandler());
			}
			break;
		default:
			break;
		}
	}

}
