/*
 * Connects a BridgeWebView page to native Android code. interfaceInit registers named handlers on
 * the view. Each handler parses the page's JSON text, does its work and answers through the
 * supplied CallBackFunction with a JSON object holding retCode, retInfo and usually data. For
 * photo, camera and share requests the callback is stored, and the hosting activity answers later
 * through afterOpenPhotoCallback, afterOpenCameraCallback or afterShareCallback on the instance
 * that init stores and getInstance returns. loadPage and postLoadPage load pages and, when the
 * static isFromLoginPage flag is set, append a signed user-info payload built by getUpData. Each
 * handler name is recorded so checkSupportFunction can tell the page which names are registered.
 */
package com.galdarix.uhome.uplus.hybird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.galdarix.uhome.jsbridge.security.DesUtil;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.UAnalytics;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.business.community.CommunityMyPageActivity;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.bean.UpLoadPath;
import com.galdarix.uhome.uplus.business.community.interfaces.NewMessageManager;
import com.galdarix.uhome.uplus.business.community.interfaces.OnNewMessageListener;
import com.galdarix.uhome.uplus.business.community.utils.Constants;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.ui.activity.EMCEntryActivity;
import com.galdarix.uhome.uplus.ui.activity.LoginActivity;
import com.galdarix.uhome.uplus.ui.activity.WebActivity;
import com.galdarix.uhome.uplus.util.CommonUtils;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds one WebView and the activity hosting it. The handlers that cast ctx to WebActivity (photo,
 * camera, new page, share) need the activity to be of that type.
 */
public class JSBridgeWebViewInit {
	public static final String TAG = "JSBridge";
	
	/**
	 * Replaced on every init call. Activities reach the bridge through this field to deliver
	 * photo, camera and share results.
	 */
	public static JSBridgeWebViewInit jsBridgeWebViewInit = null;
	/**
	 * Null until interfaceInit opens the private "h5Settings" preference file. saveJsonAsMap and
	 * getJsonByNameOrPrefix read and write it, and both are registered in that same call.
	 */
	SharedPreferences settings = null;

	/**
	 * Only read and written through getRetUrl and setRetUrl; nothing else in this class uses it.
	 */
	private String retUrl = "";
	/**
	 * Passed to LoginActivity under "reqUrl" when gotoLogin has to send the user to log in.
	 */
	private String reqUrl = "";
	
	/**
	 * Static, so it is shared by every instance. gotoLogin sets it just before calling loadPage.
	 * The next loadPage or postLoadPage appends the updata parameter and resets it to false, so it
	 * applies to one load only.
	 */
	public static boolean isFromLoginPage = false;
	/**
	 * Checked only inside loadPage while isFromLoginPage is true. In that case both flags are
	 * reset and the activity is finished instead of loading the page.
	 */
	public static boolean isLoginCanceled = false;
	
	private BridgeWebView webView = null;
	private Activity ctx = null;
	
	/**
	 * Key the page uses in checkSupportFunction to name the handler it asks about.
	 */
	public static final String KEY_FUNCTIOIN_NAME = "functionName";
	public static final String KEY_IS_SUPPORT = "isSupport";
	/**
	 * Returned whenever the page's argument is missing, cannot be parsed, or lacks a required key.
	 */
	public static final String CODE_JSON_ERROR = "90001";
	public static final String CODE_SUCCESS = "00000";
	public static final String CODE_FAILED = "00001";
	public static final String INFO_JSON_ERROR = "h5传入的json参数解析异常";
	public static final String INFO_SUCCESS = "操作成功";
	public static final String INFO_SHARE_FAILED = "分享失败";
	public static final String RET_URL_KEY = "retUrl";
	public static final String REQ_URL_KEY = "reqUrl";
	public static final String TILE_KEY = "title";

	/**
	 * Names in registration order, filled by registerHandler. Registering a name twice adds it
	 * twice, which does not change what contains reports.
	 */
	private ArrayList<String> regHandlerList = null;
	/**
	 * Each of these holds the callback of the latest matching request and is never cleared. A
	 * second request made before the first result arrives replaces the first callback, so only the
	 * newer request is answered, and every later result call answers the same callback again.
	 */
	private CallBackFunction imageCallback;
	private CallBackFunction captureCallback;
	private CallBackFunction shareCallback;
	private CallBackFunction parseSrcCallback;
	
	/**
	 * 分享返回的错误码
	 */
	public enum ShareCallbackCode{
		/**
		 * afterShareCallback maps CANCELED and FAILED to the same failure reply.
		 */
		SUCCESS, CANCELED, FAILED
	}
	/**
	 * 构造函数
	 * @param ctx
	 * @param webView
	 */
	public JSBridgeWebViewInit(Activity ctx, BridgeWebView webView){
		// Only stores references and creates the name list. No handler is registered until
		// interfaceInit runs.
		this.ctx = ctx;
		this.webView = webView;
		regHandlerList = new ArrayList<String>();
	}

	/**
	 * 初始化JSBridge
	 * @param ctx
	 * @param webView
	 */
	public static void init(Activity ctx, BridgeWebView webView){
		// Replaces any earlier instance, so getInstance always refers to the most recently
		// initialised WebView.
		jsBridgeWebViewInit = new JSBridgeWebViewInit(ctx,webView);
	}
	

	/**
	 * 获取JSBridgeWebViewInit实例
	 * @return
	 */
	public static JSBridgeWebViewInit getInstance(){
		// Returns the field as it is: null before the first init call.
		return jsBridgeWebViewInit != null ? jsBridgeWebViewInit : null;
	}
	
	/**
	 * h5请求接口时用于验证的用户信息数据
	 * @return
	 */
    public JSONObject prepareUserInfo(){
        // Builds a fresh object on every call from stored preferences, configuration and the
        // network location. Index 0 of the location array is reported as "lan" and index 1 as
        // "lon", so the array needs at least two elements.
        ConfigurationUtils cfg=new ConfigurationUtils(ctx);
        JSONObject data=new JSONObject();
        String offUserId= PreferencesUtils.getString(ctx,
                "offUserId");
        double[] loacation= com.galdarix.uhome.uplus.phone.util.CommonUtils.getLocation(ctx,
                LocationManager.NETWORK_PROVIDER);
        // org.json's put rejects NaN and infinite doubles with a JSONException. If a location
        // value is not finite, the put stops at "lon" and the keys before it are kept; neither
        // coordinate is added.
        try {
            data.put("success",true);
            data.put("isLogin", UserManager.getInstance(ctx).isLogin(ctx));
            data.put("userId", ConfigurationUtils.getCurrentUserId(ctx));
            data.put("appId",cfg.appId);
            data.put("appKey",cfg.appKey);
            data.put("accessToken", ConfigurationUtils.getAccessToken(ctx));
            data.put("appVersion",cfg.appVersion);
            data.put("appName",PreferencesUtils.getString(ctx,"sdAppName"));
            data.put("phoneNumber",PreferencesUtils.getString(ctx, "mobile"));
            data.put("clientId",cfg.clientId);
            data.put("sdToken", ConfigurationUtils.getSdToken(ctx));
            data.put("coSessionId",ConfigurationUtils.getCoSessioinId(ctx));
            data.put("offUserId",offUserId);
            data.put("lon",loacation[1]);
            data.put("lan",loacation[0]);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
    
	/**
	 * 返回h5验证用的用户信息
	 * @return
	 */
    public JSONObject prepareUserVerifiction(){
    	// Wraps prepareUserInfo in the standard reply shape, {"data":…, "retCode":"00000",
    	// "retInfo":…}. getUserInfo sends exactly this object.
    	JSONObject json= new JSONObject();
    	try {
    		json.put("data",prepareUserInfo());
			json.put("retCode", CODE_SUCCESS);
			json.put("retInfo", "操作成功");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return json;
    }
    
	/**
	 * jsbridge->native的注册通道，native提供给h5的接口需要在这里注册
	 */
	public void interfaceInit(){
		//h5存储键值对
		settings = ctx.getSharedPreferences("h5Settings",
                Context.MODE_PRIVATE);
		
		//注册用户信息获取接口
		registerHandler("getUserInfo", new BridgeHandler() {
			// Every handler in interfaceInit follows the same pattern. If the page's text is not
			// valid JSON (an empty string included), the JSONException is swallowed and the target
			// method receives null, which most of them answer with retCode 90001.
			@Override
			public void handler(String jsonData, CallBackFunction function) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonData);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// getUserInfo ignores its argument, so the page gets the user info even when its
				// argument could not be parsed.
				getUserInfo(jsonObject, function);
			}
		});
		
		//注册设置标题
		registerHandler("setTitle", new BridgeHandler() {
			@Override
			public void handler(String jsonData, CallBackFunction function) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonData);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				setTitle(jsonObject, function);
			}
		});
		
		//注册获取gps信息接口
		registerHandler("getUserLocation", new BridgeHandler() {
			@Override
			public void handler(String jsonData, CallBackFunction function) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonData);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// getUserLocation ignores its argument as well, so any payload returns the current
				// location.
				getUserLocation(jsonObject, function);
			}
		});
		
		//注册保存键值对
		registerHandler("saveJsonAsMap", new BridgeHandler() {
			@Override
			public void handler(String jsonData, CallBackFunction function) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonData);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				saveJsonAsMap(jsonObject, function);
			}
		});
		
		//注册通过键名获取键值对
		registerHandler("getJsonByNameOrPrefix", new BridgeHandler() {
			@Override
			public void handler(String jsonData, CallBackFunction function) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonData);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				getJsonByNameOrPrefix(jsonObject, function);
			}
		});
		
		//注册跳转登陆页面
		registerHandler("gotoLogin", new BridgeHandler() {
			@Override
			public void handler(String jsonData, CallBackFunction function) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonData);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				gotoLogin(jsonObject, function);
			}
		});
	
		//注册启动emc模块接口
		registerHandler("launchEMC", new BridgeHandler() {
			@Override
			public void handler(String jsonData, CallBackFunction function) {   
				JSONObject jsonObject = null;
				try {
					// An empty payload becomes an empty object rather than null. launchEMC
					// therefore starts the module with no parameters instead of replying 90001.
					if(TextUtils.isEmpty(jsonData))
					{
						jsonObject = new JSONObject();
					}else{
						jsonObject = new JSONObject(jsonData);
					}
				}catch (Exception e1) {
					e1.printStackTrace();
				}
				launchEMC(jsonObject, function);
			}
		});
		
		//注册判断是否支持应用提供的方法接口
		registerHandler("checkSupportFunction", new BridgeHandler() {
			@Override
			public void handler(String jsonData, CallBackFunction function) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonData);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				checkSupportFunction(jsonObject, function);
			}
		});
		//注册跳转分享页面接口
		registerHandler("gotoSharePage", new BridgeHandler() {
			@Override
			public void handler(String jsonData, CallBackFunction function) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonData);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				gotoSharePage(jsonObject, function);
			}
		});
		
		// Registered under the same name as its method. It returns an MD5 signature that
		// getSignCode computes over the page's data.
		registerHandler("getSignCode", new BridgeHandler() {
			@Override
			public void handler(String jsonData, CallBackFunction function) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonData);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				getSignCode(jsonObject, function);
			}
		});
		// The community handlers go through registerHandler too, so checkSupportFunction reports
		// them as supported.
		registerCommunityHandler();
	}
	
	/**
	 * 注册社区相关接口
	 */
	private void registerCommunityHandler(){

		//打开图片接口
		registerHandler("openPhoto", new BridgeHandler() {
			@Override
			public void handler(String data,CallBackFunction function ) {
				// The callback must be stored before the picker opens, because
				// afterOpenPhotoCallback answers through imageCallback. The page's data argument
				// is ignored.
				imageCallback=function;
				WebActivity ctx = (WebActivity) JSBridgeWebViewInit.this.ctx;
				ctx.gotoOpenPhoto();
				imageCallback = function;
				
			}
		});
		
		//打开摄像头接口
		registerHandler("openCamera", new BridgeHandler() {
			@Override
			public void handler(String data,CallBackFunction function ) {
				// Stored for afterOpenCameraCallback, which answers through captureCallback once
				// the activity has the captured image. The data argument is ignored.
				captureCallback=function;
				
				WebActivity ctx = (WebActivity) JSBridgeWebViewInit.this.ctx;
				ctx.gotoOpenCamera();
				captureCallback = function;
			}
		});
		//打开指定个人页接口
		registerHandler("openPersonalPage", new BridgeHandler() {
			@Override
			public void handler(String data,CallBackFunction function ) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(data);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The callback is never invoked here, so the page receives no reply for this
				// request.
				gotoPersonalPage(jsonObject);
			}
		});
		
		//打开指定群组动态接口
		registerHandler("openGroupPage", new BridgeHandler() {
			@Override
			public void handler(String data,CallBackFunction function ) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(data);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// As with openPersonalPage, no reply is sent; a payload that cannot be parsed
				// makes gotoGroupPage return silently.
				gotoGroupPage(jsonObject);
			}
		});
		//发布动态后通知推荐区刷新新信息数据
		registerHandler("openNewPage", new BridgeHandler() {
			@Override
			public void handler(String data,CallBackFunction function ) {
				
				// Gson converts the page's JSON into a CommunitiesBean. The registered new-message
				// listener is notified first, then the bean is handed back to the activity under
				// "release_data" through setBackWithResult. No reply goes to the page.
				WebActivity ctx= (WebActivity)JSBridgeWebViewInit.this.ctx;
				Intent intent =new Intent();
				Bundle bundle=new Bundle();
				CommunitiesBean communitiesBean= new Gson().fromJson(data, CommunitiesBean.class);
				bundle.putSerializable("release_data", communitiesBean);	
				intent.putExtras(bundle);
				
				NewMessageManager nm=NewMessageManager.getInstance();
				OnNewMessageListener listener=nm.getOnNewMessageListener();
				if(listener!=null){
					listener.onNewMessage(communitiesBean);
				}
				ctx.setBackWithResult(bundle);
			}
		});

		//解析页面得到指定数据
		registerHandler("getUrlData", new BridgeHandler() {
			@Override
			public void handler(String data,CallBackFunction function ) {
				// If the payload cannot be parsed, url stays empty and parseHtml still runs with
				// "". optString also gives "" when the "url" key is missing.
				String url="";
				try {
					JSONObject json = new JSONObject(data);
					url=json.optString("url");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				parseHtml(url, function);
			}
		});
	}
	/**
	 * 跳转目的的用户动态
	 * @param jsonObject
	 */
	private void gotoPersonalPage(JSONObject jsonObject) {
		// Returns silently on null input. optString yields "" for any missing key. The page's keys
		// are renamed for the activity: avatar becomes userPhoto, nickname becomes userName and
		// sex becomes userGender.
		if(null == jsonObject){
			return;
		}
		String userId = jsonObject.optString("userId");
		String userPhotoAddr = jsonObject.optString("avatar");
		String userName = jsonObject.optString("nickname");
		String userSex = jsonObject.optString("sex");
		Intent intentMy=new Intent(ctx,CommunityMyPageActivity.class);
		intentMy.putExtra("userPhoto", userPhotoAddr);
		intentMy.putExtra("userName", userName);
		intentMy.putExtra("userId", userId);
		intentMy.putExtra("userGender", userSex);
		ctx.startActivity(intentMy);
	}
	/**
	 * 跳转目的的群组动态
	 * @param jsonObject
	 */
	private void gotoGroupPage(JSONObject jsonObject) {
		if(null == jsonObject){
			return;
		}
		// Sent to CommunityHomePageActivity under "group_id"; the value is "" when the page omits
		// groupId.
		String groupId = jsonObject.optString("groupId");
		Intent intent = new Intent(ctx,CommunityHomePageActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("group_id", groupId);
    	intent.putExtras(bundle);
    	ctx.startActivity(intent);
	}
	/**
	 * 设置HTML界面的标题
	 * @param jsonObject
	 * @param function
	 */
	private void setTitle(JSONObject jsonObject, CallBackFunction function){
		// Null input and a missing "title" key both reply 90001 with an empty data object. On
		// success the reply is the still-empty json, serialised as "{}", with no retCode.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		if(null == jsonObject){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		if(!jsonObject.has(TILE_KEY)){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		String title = null;
		try {
			// If getString throws, title stays null and the title text is set to null.
			title = jsonObject.getString(TILE_KEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The hosting layout must contain R.id.title_msg; a layout without that view gives a null
		// here and setText fails.
		TextView textView = (TextView)ctx.findViewById(R.id.title_msg);
		textView.setText(title);
		function.onCallBack(json.toString());
	}
	
	/**
	 * 应用注册h5js实现的接口
	 * @param handlerName 接口名称
	 * @param handler 接口回调处理动作
	 */
	private void registerHandler(String handlerName, BridgeHandler handler) {
		// The name is recorded before it is handed to the WebView, so checkSupportFunction matches
		// exactly the names passed through this method.
		regHandlerList.add(handlerName);
		webView.registerHandler(handlerName, handler);
	}
	

	/**
	 * 打开图片后的回调
	 */
	public void afterOpenPhotoCallback(List<UpLoadPath> upLoadPaths, int retCode){
		// Each UpLoadPath becomes {"photoUrl": local path, "serverUrl": server path}. An empty
		// list gives an empty "pictures" array, and the list itself must not be null. retCode is
		// stored as a number here, unlike the string codes in the other replies.
		JSONObject json = new JSONObject();
    	try {
			JSONArray jsonArray = new JSONArray();
			for(UpLoadPath upLoadPath : upLoadPaths){
				JSONObject jsonData = new JSONObject();
				jsonData.put("photoUrl", upLoadPath.getLocalPath());
				jsonData.put("serverUrl", upLoadPath.getServerPaht());
				jsonArray.put(jsonData);
			}
	    	json.put("retCode", retCode);
			json.put("pictures",jsonArray);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Nothing is sent if no openPhoto request has stored a callback yet.
		if(imageCallback!=null){
			imageCallback.onCallBack(json.toString());
		}
		
	}
	

	/**
	 * 打开摄像头后的回调
	 */
	public void afterOpenCameraCallback(List<UpLoadPath> upLoadPaths,int retCode ){
		// Builds the same reply shape as afterOpenPhotoCallback, but answers the callback stored
		// by openCamera.
		JSONObject json = new JSONObject();
		try {
			JSONArray jsonArray=new JSONArray();
			
			for(UpLoadPath upLoadPath : upLoadPaths){
				JSONObject jsonData = new JSONObject();
				jsonData.put("photoUrl", upLoadPath.getLocalPath());
				jsonData.put("serverUrl", upLoadPath.getServerPaht());
				jsonArray.put(jsonData);
			}
	    	json.put("retCode", retCode);
			json.put("pictures",jsonArray);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(captureCallback!=null){
			captureCallback.onCallBack(json.toString());
		}
		
	}
	
	/**
	 * Constants.parseHtmlUrl runs on the io scheduler, and the reply is delivered on the main
	 * thread. Success replies {"resultData": result, "retCode":"00000"}. An exception thrown by
	 * parseHtmlUrl goes to onError, which replies only {"retCode":"00001"}.
	 */
	public void parseHtml(final String url, final CallBackFunction function){
		Observable.create(new Observable.OnSubscribe<String>() {
			
			@Override
			public void call(Subscriber<? super String> subscriber) {
				String result = Constants.parseHtmlUrl(url);
				subscriber.onNext(result);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
				
				@Override
				public void onNext(String path) {
					JSONObject json = new JSONObject();
					try {
						json.put("resultData", path);
						json.put("retCode", CODE_SUCCESS);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					function.onCallBack(json.toString());
				}
				
				@Override
				public void onError(Throwable e) {
					JSONObject json = new JSONObject();
					try {
						json.put("retCode", CODE_FAILED);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					function.onCallBack(json.toString());
					
				}
				
				@Override
				public void onCompleted() {
					
				}
			});
			
	}
	
	
	/**
	 * 启动分享页面，进行内容分享
	 * @param jsonObject
	 * @param function
	 */
	private void gotoSharePage(JSONObject jsonObject,
			CallBackFunction function) {
		
		// Null input replies 90001 right away. Otherwise the share screen opens, and the page is
		// answered later by afterShareCallback. The success JSON built below is not sent from this
		// method.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		if(null == jsonObject){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		String content = "";
		String imageURL = "";
		String linkURL = "";
		// getString throws on the first missing key and skips the rest. For example, without
		// "imageURL" the content is kept but imageURL and linkURL stay "", and the share still
		// opens.
		try {
			content = jsonObject.getString("content");
			imageURL = jsonObject.getString("imageURL");
			linkURL = jsonObject.getString("linkURL");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			json.put("retCode", CODE_SUCCESS);
			json.put("retInfo", INFO_SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        shareCallback = function;
		WebActivity ctx= (WebActivity)JSBridgeWebViewInit.this.ctx;
		// The same content string is passed as both the first and the second argument.
		ctx.gotoShare(content, content, imageURL, linkURL);
		shareCallback = function;
	}

	/**
	 * 分享回调
	 * @param code
	 */
	public void afterShareCallback(ShareCallbackCode code){
		// SUCCESS gives 00000. CANCELED and FAILED both give 00001 with the share-failed text. The
		// code must not be null, because switching on a null enum throws.
		JSONObject json = new JSONObject();
		try {
			switch(code){
			case SUCCESS:
				json.put("retCode", CODE_SUCCESS);
				json.put("retInfo", INFO_SUCCESS);
				break;
			case CANCELED:
				json.put("retCode", CODE_FAILED);
				json.put("retInfo", INFO_SHARE_FAILED);
				break;
			case FAILED:
				json.put("retCode", CODE_FAILED);
				json.put("retInfo", INFO_SHARE_FAILED);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(shareCallback!=null){
			shareCallback.onCallBack(json.toString());
		}
	}
	
	/**
	 * 判断native是否提供相应接口支持，即接口是否已经注册
	 * @param jsonObject json数据
	 * @param function 回调动作
	 */
	private void checkSupportFunction(JSONObject jsonObject, CallBackFunction function){
		// optString returns "" for a missing functionName, and "" is never registered, so the
		// reply is then isSupport false. For example, {"functionName":"openCamera"} gives
		// {"retCode":"00000", "retInfo":…, "data":{"isSupport":true}}.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		if(null == jsonObject){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		boolean isSupprot = false;
		String functionName = jsonObject.optString(KEY_FUNCTIOIN_NAME);
		if(this.regHandlerList.contains(functionName)){
			isSupprot = true;
		}
		try {
			data.put(KEY_IS_SUPPORT, isSupprot);
			json.put("retCode", CODE_SUCCESS);
			json.put("retInfo", INFO_SUCCESS); 
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		function.onCallBack(json.toString());
	}
	
	/**
	 * 启动emc模块
	 * @param jsonObject json数据
	 * @param function 回调动作
	 */
	private void launchEMC(JSONObject jsonObject, CallBackFunction function){
		// Null input replies 90001. Otherwise every top-level key is copied into a String map sent
		// as "emc_url_params". getString turns numbers, booleans and nested values into their text
		// form; for example, {"id":5} is passed as id="5".
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		if(null == jsonObject){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		Intent it = new Intent();
		try {
			Iterator<String> keys = jsonObject.keys();
			HashMap<String, String> params = new HashMap<String, String>();
			if(null != keys){
				while(keys.hasNext()){
					String key = keys.next();
					params.put(key, jsonObject.getString(key));
				}
			}
			it.putExtra("emc_url_params", params);
			it.setClass(ctx, EMCEntryActivity.class);
			// EMCEntryActivity is started only when UserUtil.checkLogin returns true. The page
			// gets the success reply either way.
			if (UserUtil.checkLogin(ctx, it)){
				ctx.startActivity(it);
			}
			json.put("retCode", CODE_SUCCESS);
			json.put("retInfo", INFO_SUCCESS);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		function.onCallBack(json.toString());
	}
	
	/**
	 * 加载指定网址
	 * @param url
	 */
	public void loadPage(String url){
		// The signed payload is built on every call, but it is used only when isFromLoginPage is
		// set.
		String upData = getUpData();
		// A URL that already has a query string gets "&updata=", any other gets "?updata=". For
		// example, "page?x=1" becomes "page?x=1&updata=" followed by the encoded payload. The
		// one-argument URLEncoder.encode uses the platform default charset.
		String updata = (url != null && url.contains("?")) ? "&updata=" : "?updata=";
		if(isFromLoginPage){
			url = url + updata + URLEncoder.encode(upData);
			isFromLoginPage = false;
			//从登录界面返回时若已取消登录，直接退出当前界面
			if(isLoginCanceled){
				isLoginCanceled = false;
				ctx.finish();
				return;
			}
		}
		webView.loadUrl(url);
	}
	
	/**
	 * 采用Post方式读取指定网址
	 * @param url
	 */
	public void postLoadPage(String url,String jsonData){
		// Follows the same updata rule as loadPage, but has no cancelled-login check. A null
		// jsonData posts an empty body. getBytes uses the default charset.
		String upData = getUpData();
		String updata = (url != null && url.contains("?")) ? "&updata=" : "?updata=";
		if(isFromLoginPage){
			url = url + updata + URLEncoder.encode(upData);
			isFromLoginPage = false;
		}
		byte[] postData = new String().getBytes();
		if(jsonData != null){
			postData = jsonData.getBytes();
		}
		webView.postUrl(url,postData);
	}
	
	/**
	 * 获取用户数据，并根据是否支持DES加密获取加密后的用户数据，拼装服务端接口验证需要的数据
	 * @return 拼装后的json字符串
	 */
	private String getUpData(){
		// Returns {"data": payload, "sign": signature}. The signature is computed with
		// DesUtil.encodeBySha1 over the plain user-info text, whether or not the data is
		// encrypted. Because desEnable is a local false, data is the plain JSON text. If signing
		// throws, sign stays "".
		String params = prepareUserInfo().toString();
		String encryptData = params;
		// DES加密开关，默认关闭
        boolean desEnable = false;
        if (desEnable)
        {
            encryptData = DesUtil.encrypt(params, "DES_KEY_PLACEHOLDER");
        }
        try {
			DesUtil.decrypt(encryptData,"DES_KEY_PLACEHOLDER");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String sign = "";
		try {
			sign = DesUtil.encodeBySha1(params, "SIGN_KEY_PLACEHOLDER");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("data", encryptData);
			json.put("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * 跳转到指定登陆页面
	 * @param jsonObject json数据
	 * @param function 回调动作
	 */
	private void gotoLogin(JSONObject jsonObject,CallBackFunction function){
		// Null input or a missing "url" key replies 90001. Both other branches reply success
		// immediately, before any login has finished.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		if(null == jsonObject){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		if(!jsonObject.has("url")){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		String url = "";
		try {
			url = jsonObject.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent it = new Intent();
		try {
			json.put("retCode", CODE_SUCCESS);
			json.put("retInfo", INFO_SUCCESS);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Already logged in: setting isFromLoginPage before loadPage makes it append the signed
		// user data and reset the flag.
		if(UserManager.getInstance(ctx).isLogin(ctx)){
			isFromLoginPage = true;
			loadPage(url);
			function.onCallBack(json.toString());
		}else{
			// Not logged in: LoginActivity receives requestKey "JSBridge", the target URL as
			// retUrl and the current reqUrl field.
			it.setClass(ctx, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("requestKey", "JSBridge");
			bundle.putString("retUrl",url);
			bundle.putString("reqUrl", reqUrl);
			it.putExtras(bundle);
			ctx.startActivity(it);
			function.onCallBack(json.toString());
		}
	}
	
	/**
	 * 请求短信验证码
	 * @param jsonObject json数据
	 * @param function java回调动作名称
	 */
	private void sendSmsCode(JSONObject jsonObject,CallBackFunction function){
		
		// Needs "mobile" and "type". If "type" is missing, getString throws, type stays "", and
		// the page gets 90001 with a message naming both fields. type must be numeric text,
		// because it goes through Integer.parseInt.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		if(null == jsonObject){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		if(!jsonObject.has("mobile")){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}else{
			String mobileNum = "";
			String type = "";
			try {
				mobileNum = jsonObject.getString("mobile");
				type = jsonObject.getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(mobileNum.isEmpty() || type.isEmpty()){
				try {
					json.put("retCode", CODE_JSON_ERROR);
					json.put("retInfo", "手机号码(mobile)、验证用途(type)字段不存在");
					json.put("data", data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(json.toString());
				return ;
			}
			UserManager.getInstance(ctx).getMsgCode(ctx, "", mobileNum, Integer.parseInt(type),
					new ResultHandler<UplusResult>(){

						// Stays "" when the result is not a UplusStringResult; the switch below
						// treats "" as already registered.
						String mMobileRegistedFlag = "";

						@Override
						public void onSuccess(UplusResult result) {
							if(result instanceof UplusStringResult) {
								mMobileRegistedFlag = ((UplusStringResult) result).getValue();
							}
							
							JSONObject json = new JSONObject();
							JSONObject data = new JSONObject();
							try {
								json.put("retCode", CODE_SUCCESS);
								json.put("retInfo", INFO_SUCCESS);
								boolean isAlreadyReg;
	                            // "0" means already registered and "1" means not registered. Any
	                            // other value, "" included, is reported as registered.
	                            switch (mMobileRegistedFlag) {
	                                case "0":
	                                    isAlreadyReg = true;
	                                    break;
	                                case "1":
	                                    isAlreadyReg = false;
	                                    break;
	                                default:
	                                    isAlreadyReg = true;
	                                    break;
	                            }
								data.put("isAlreadyReg", isAlreadyReg);
								json.put("data", data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							function.onCallBack(json.toString());
						}

						@Override
						public void onFailure(HDError error, UplusResult e) {
							Log.d(TAG, "getMsgCode Error:" + error.toString());
							JSONObject json = new JSONObject();
							JSONObject data = new JSONObject();
							try {
								// On failure the server's error code is passed through as retCode,
								// with a localised message from the resources.
								json.put("retCode", error.getCode());
								json.put("retInfo", ctx.getResources()
										.getString(R.string.register_get_verify_fail));
								json.put("data", data);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							function.onCallBack(json.toString());
						}
			});
		}
	}
	
	/**
	 * 绑定手机号码
	 * @param jsonObject json数据
	 * @param function :java回调动作名称
	 */
	private void bindingMobileNum(JSONObject jsonObject,CallBackFunction function){
		
		// The stored userId is the default; a "userId" key in the page's JSON replaces it.
		String userId = PreferencesUtils.getString(ctx,"userId","");
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		if(null == jsonObject){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		// Both "mobile" and "msgCode" must be present, or the page gets 90001 with a message
		// naming them.
		if(!jsonObject.has("mobile") || !jsonObject.has("msgCode")){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", "手机号码或者验证号码参数错误");
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}else{
			try {
				final String mobile = jsonObject.getString("mobile");
				String msgCode = jsonObject.getString("msgCode");
				if(jsonObject.has("userId")){
					userId = jsonObject.getString("userId");
				}
				ASProtocol.getInstance(ctx).bundleMobile(ctx, userId, mobile, msgCode,
						new HCCallback<HDBaseResult>() {

							String phoneNum = mobile;
							JSONObject json = new JSONObject();
							JSONObject data = new JSONObject();

							@Override
							public void onResult(HDBaseResult t, HDError error) {
								try {
									// On success the new number is also saved to the current user
									// and to the "mobile" preference, which prepareUserInfo later
									// reports as phoneNumber. Both branches pass the error
									// object's code and info through.
									if (error.getErrorType() == ErrorType.OK) {
										UserManager.getInstance(ctx).getCurrentUser().setMobile(phoneNum);
										PreferencesUtils.putString(ctx, "mobile", phoneNum);
										json.put("retCode", error.getCode());
										json.put("retInfo", error.getInfo());
										json.put("data", data);
									}else{
										json.put("retCode",error.getCode());
										json.put("retInfo",error.getInfo());
										json.put("data", data);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								function.onCallBack(json.toString());
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The object must not be null: put on null throws a NullPointerException before upUserLogin
	 * can send its 90001 reply. Setting isQuickLogin overrides any value the page supplied.
	 */
	private void quickLogin(JSONObject jsonObject,CallBackFunction function){
		try {
			jsonObject.put("isQuickLogin", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		upUserLogin(jsonObject, function);
	}
	
	/**
	 * 通过键名或者键值获取键值对
	 * @param jsonObject json数据
	 * @param function java回调动作名称
	 */
	private void getJsonByNameOrPrefix(JSONObject jsonObject,CallBackFunction function){
		// A key ending in "_" is a prefix and returns every stored entry whose name starts with
		// it; for example, "user_" returns both user_name and user_age. Any other key is an exact
		// lookup that gives "" when the key is absent.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		if(null == jsonObject){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		if(!jsonObject.has("key")){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}else{
			try {
				String key = jsonObject.getString("key");
				Map<String, ?> all = settings.getAll();

				if(key.endsWith("_")){
					Iterator<String> it = all.keySet().iterator();
					while(it.hasNext()){
						String name = it.next();
						if(name.startsWith(key)){
							// toString lets the prefix scan return stored values of any type. The
							// exact lookup below uses getString, which matches the strings that
							// saveJsonAsMap stores.
							data.put(name, all.get(name).toString());
						}
					}
				}else{
					String value = settings.getString(key, "");
					data.put(key, value);
				}
				json.put("retCode", CODE_SUCCESS);
				json.put("retInfo", INFO_SUCCESS);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
		}
	}
	
	/**
	 * 将json对象拆分成键值对进行存储
	 * @param jsonObject json数据
	 * @param function java回调动作对象
	 */
	private void saveJsonAsMap(JSONObject jsonObject,CallBackFunction function){
		// Each top-level key is stored as a string, and nested objects or arrays are stored as
		// their JSON text. Existing keys are overwritten and other keys are kept. An empty object
		// commits nothing and still replies success.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		SharedPreferences.Editor editor = settings.edit();
		if(null == jsonObject){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		try {
			Iterator<String> it = jsonObject.keys();
			while(it.hasNext()){
				String key = it.next(); 
				editor.putString(key, jsonObject.get(key).toString());
			}
			// commit writes synchronously, so a later getJsonByNameOrPrefix call sees the new
			// values.
			editor.commit();
			json.put("retCode", CODE_SUCCESS);
			json.put("retInfo", INFO_SUCCESS);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		function.onCallBack(json.toString());
	}
	
	/**
	 * 获取gps地理位置
	 * @param jsonObject
	 * @param function
	 */
	private void getUserLocation(JSONObject jsonObject,CallBackFunction function){
		// The input is ignored. The same network-provider lookup as in prepareUserInfo supplies
		// "lan" from index 0 and "lon" from index 1.
		double[] loacation = com.galdarix.uhome.uplus.phone.util.CommonUtils.getLocation(ctx, LocationManager.NETWORK_PROVIDER);
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			json.put("retCode", CODE_SUCCESS);
			json.put("retInfo", INFO_SUCCESS);
			data.put("lon", loacation[1]);
			data.put("lan", loacation[0]);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		function.onCallBack(json.toString());
	}
	
	/**
	 * JSBridgeWebView原生登录方法
	 * @param jsonObject
	 * @param function
	 */
	private void upUserLogin(JSONObject jsonObject,CallBackFunction function){
		// Needs "username" and "password", and an optional boolean "isQuickLogin". If either
		// required key is missing, or the input is null, the reply is 90001.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		String userName = "";
		String password = "";
		boolean isQuickLogin = false;
		if(null == jsonObject){
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
		if(jsonObject.has("username") && jsonObject.has("password")){
			try {
				userName = jsonObject.getString("username");
				password = jsonObject.getString("password");
				if(jsonObject.has("isQuickLogin")){
					isQuickLogin = jsonObject.getBoolean("isQuickLogin");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String accountName = userName;
			UserManager.getInstance(ctx).login(ctx, userName, password, 
					isQuickLogin, "0", new ResultHandler<UplusStringResult>() {
				JSONObject json = new JSONObject();
				JSONObject data = new JSONObject();
				// These fields are read when the handler is created, before the login request
				// runs. The offUserId in the success reply is therefore the value stored before
				// login.
				ConfigurationUtils cfg = new ConfigurationUtils(ctx);
				String offUserId= PreferencesUtils.getString(ctx,
			                "offUserId");
				@Override
				public void onSuccess(UplusStringResult result) {
					// On success the account name is saved and the userId, read from preferences,
					// is bound to analytics. The reply then mirrors prepareUserInfo without the
					// location fields.
					String userId = PreferencesUtils.getString(ctx, "userId","");
					PreferencesUtils.putString(ctx, "account", accountName);
					Log.i(TAG,"userId="+userId);
					UAnalytics.bindUserId(ctx, userId);
					Analytics.onEvent(ctx,
							"1001002001");
					String mobile = UserManager.getInstance(ctx).getCurrentUser().getMobile();
					Log.i(TAG,mobile+"; username="+accountName);
					try {
						json.put("retCode", "00000");
						json.put("retInfo", "操作成功");
						data.put("success", true);
						data.put("isLogin", UserManager.getInstance(ctx).isLogin(ctx));
						data.put("userId", ConfigurationUtils.getCurrentUserId(ctx));
						data.put("phoneNumber",PreferencesUtils.getString(ctx, "mobile"));
						data.put("appId",cfg.appId);
				        data.put("appKey",cfg.appKey);
				        data.put("accessToken", ConfigurationUtils.getAccessToken(ctx));
				        data.put("appVersion",cfg.appVersion);
				        data.put("appName",PreferencesUtils.getString(ctx,"sdAppName"));
				        data.put("clientId",cfg.clientId);
				        data.put("sdToken", ConfigurationUtils.getSdToken(ctx));
				        data.put("coSessionId",ConfigurationUtils.getCoSessioinId(ctx));
				        data.put("offUserId",offUserId);
						json.put("data", data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					function.onCallBack(json.toString());
				}

				@Override
				public void onFailure(HDError error, UplusStringResult e) {
					Log.d(TAG,"login error");
					JSONObject json = new JSONObject();
					JSONObject data = new JSONObject();
					Analytics.onEvent(ctx,
							"1001002002");
					String errorMsg = "";
					String errorCode = "";
					if(error == null){
						errorMsg = ctx.getResources().getString(
								R.string.login_failure);
					}else{
						Log.d(TAG,"login error, the code="
                                + error.getCode() + ", info=" + error.getInfo());
						// Picks a specific message for known account codes. The check below then
						// decides the final message and code.
						if ("22109".equals(error.getCode())
                                || "22820".equals(error.getCode())) {
							errorMsg = ctx.getResources().getString(
									R.string.error_account_password);
							errorCode = error.getCode();
						} else if ("22825".equals(error.getCode())) {
							errorMsg = ctx.getResources().getString(
									R.string.account_not_register);
							errorCode = error.getCode();
						}
						try {
							// An HTTP error with code "0" reports no network. In every other case
							// the server's info replaces any message chosen above, and the saved
							// userId is cleared.
							if (error.getErrorType() == ErrorType.HTTP_ERROR
                                    && "0".equals(error.getCode())) {
								errorMsg = ctx.getResources().getString(
										R.string.network_none);
								errorCode = error.getCode();
							} else {
								errorMsg = error.getInfo();
								errorCode = error.getCode();
								PreferencesUtils.putString(
										ctx, "userId", "");
							}
							if(errorCode.isEmpty()){
								json.put("retCode", error.getCode());
							}else{
								json.put("retCode", errorCode);
							}
							if(errorMsg.isEmpty()){
								// Failure messages are sent under "retInf" rather than "retInfo",
								// so a page reading login failures must use that key.
								json.put("retInf",error.getInfo());
							}else{
								json.put("retInf",errorMsg);
							}
							data.put("success", false);
							json.put("data", data);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						function.onCallBack(json.toString());
					}
				}
			});
		}else{
			try {
				json.put("retCode", CODE_JSON_ERROR);
				json.put("retInfo", INFO_JSON_ERROR);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(json.toString());
			return;
		}
	}
	
	/**
	 * 获取用户信息
	 * @param json json数据
	 */
	private void getUserInfo(JSONObject json,CallBackFunction function){
		// Ignores the page's arguments and always returns the current user-info snapshot.
		function.onCallBack(prepareUserVerifiction().toString());
	}
	
	/**
	 * Null input replies 90001. The signature is the MD5 hex of the "data" text with spaces, tabs,
	 * CR and LF removed, followed by appId, appKey and "timestamp". For example, data "{ \"a\": 1
	 * }" with timestamp "7" hashes "{\"a\":1}" + appId + appKey + "7".
	 */
	private void getSignCode(JSONObject json,CallBackFunction function){
		ConfigurationUtils conUtils=new ConfigurationUtils(ctx);
		JSONObject data=new JSONObject();
		JSONObject jsonType=new JSONObject();
		if(null == json){
			try {
				jsonType.put("retCode", CODE_JSON_ERROR);
				jsonType.put("retInfo", INFO_JSON_ERROR);
				jsonType.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			function.onCallBack(jsonType.toString());
			return;
		}
		// body is returned exactly as sent. Only the copy that is signed has its whitespace
		// stripped, and spaces inside JSON string values are stripped from that copy too.
		String body=json.optString("data");
		String sequenceId=json.optString("timestamp");
		String jsonString=json.optString("data");
		if(jsonString==null){
			jsonString="";
		}
		jsonString=jsonString.replaceAll(" ", "").replaceAll("\t", "")
                .replaceAll("\r", "").replaceAll("\n", "");
		StringBuilder sb=new StringBuilder(jsonString);
		sb.append(conUtils.appId).append(conUtils.appKey);
		sb.append(sequenceId);
		String signed=getSignValue(sb.toString());
		try {
            data.put("sign",signed);
            data.put("body",body);
            jsonType.put("retCode",CODE_SUCCESS);
            jsonType.put("retInfo",INFO_SUCCESS);
            jsonType.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		function.onCallBack(jsonType.toString());
	}
	/**
	 * Converts the MD5 digest to lowercase hex, two characters per byte with the high nibble
	 * first, so a full result is 32 characters. Masking with 0xf0 before the shift keeps negative
	 * bytes in range 0 to 15. If hashing throws, the characters built so far are returned,
	 * possibly none.
	 */
	private String getSignValue(String string) {
		StringBuilder toReturn=new StringBuilder();
		try {
            MessageDigest md5= MessageDigest.getInstance("MD5");
            byte[] result=md5.digest(string.toString().getBytes("utf-8"));
            String hex="0123456789abcdef";
            for (int j = 0; j < result.length; j++) {
                toReturn.append(String.valueOf(hex.charAt((result[j] & 0xf0) >> 4)));
                toReturn.append(String.valueOf(hex.charAt(result[j] & 0xf)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return toReturn.toString();
	}
	
	/**
	 * Returns the value passed to LoginActivity as reqUrl when gotoLogin starts a login.
	 */
	public String getReqUrl() {
		return reqUrl;
	}


	/**
	 * Set this before gotoLogin runs, so the login screen receives the intended request URL.
	 */
	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}


	/**
	 * Returns the stored retUrl; no method in this class reads it.
	 */
	public String getRetUrl() {
		return retUrl;
	}


	public void setRetUrl(String retUrl) {
		this.retUrl = retUrl;
	}
	
}
