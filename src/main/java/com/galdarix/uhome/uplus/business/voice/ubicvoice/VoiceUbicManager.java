/*
 * Sends a text command through an INlu engine. The command is filled into a JSON request template,
 * and the engine is configured with the access token stored in preferences. The parsed response
 * text, or an error, goes back through an IUbicVoiceControlCallback. Every getInstance call
 * replaces the shared context, and sendControl reads the token through that context, so
 * getInstance must run before sendControl.
 */
package com.galdarix.uhome.uplus.business.voice.ubicvoice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.calvidex.ai.INlu;
import com.calvidex.ai.INluCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceUbicManager { 
	private final static String TAG = VoiceUbicManager.class.getSimpleName();
	private static VoiceUbicManager voiceUbicManager = null;
	/**
	 * Shared by all callers and overwritten by each getInstance call.
	 */
	private static Context mContext = null;
	
	// 语义理解请求模板，"####" 处替换为语音指令
	public String nluOpenAircon= "{\"LIBaseinfo\":"+
			"{\"userid\":\"12345678\","+
			"\"query\":\"####\","+
			"\"category\":\"成套\","+
			"\"longitude\": \"123.5\", "+
            "\"latitude\": \"12.8\"," +
	    	"\"city\":\"青岛\", "+
            "\"region\":\"李沧区\", "+
	    	"\"contextid\":\"123456\" "+
    		"}}";

	private VoiceUbicManager() {
	}

	public static VoiceUbicManager getInstance(Context context) {
		mContext = context;
		
		if (voiceUbicManager == null) {
			voiceUbicManager = new VoiceUbicManager();
		}

		return voiceUbicManager;
	}
	
	public void sendControl(INlu nlu,String voiceCmd, final IUbicVoiceControlCallback voiceControlCallback) {	
		INluCallback cb = new INluCallback() {
			 // The engine's own message is only logged; the caller gets the engine's error code
			 // with a fixed user-facing message.
			 public void onError( int errcode, String msg ){ 
				 StringBuffer buffer = new StringBuffer();
                 buffer.append(String.format(("nlu onError(): errcode = %d, msg = %s"), errcode, msg));
                 String msg1 = buffer.toString();
                 Log.i(TAG, "onError, msg="+ msg1);
                 voiceControlCallback.onError(errcode, "语音控制异常，请稍后重试");
             }
             
             public void onResult( int arg0, String result) {
            	 Log.i(TAG, "onResult, arg0="+ arg0 + ", msg="+  result);
            	 // The parsed text may be null, and the engine's code is passed on unchanged.
            	 String resultText = parseNluResult(result);
            	 voiceControlCallback.onSuccess(arg0,resultText);
             }
        };

		// The callback is attached before start, recog and stop run, in that order.
		nlu.attach(cb);
		
		String token = PreferencesUtils.getString(mContext,"accessToken");
		String config = "{\"domain\":\"kit-appliances\", \"accessToken\":\""+token+"\"}";   
		nlu.start(config);		
        nlu.recog(getVoiceControlCmd(voiceCmd));
        nlu.stop();
	}
	
	private String getVoiceControlCmd(String voiceCmd) {
		Log.i(TAG, "original CMD="+ nluOpenAircon);
		// The placeholder is replaced together with its quotes by JSONObject.quote, which adds
		// quotes and escapes the command so the request stays valid JSON, e.g. 开灯 gives
		// "query":"开灯".
		String lastCmd = nluOpenAircon.replace("\"####\"", JSONObject.quote(voiceCmd));
		Log.i(TAG, "final  CMD="+ lastCmd);
		return lastCmd;
	}
	
	/**
	 * Returns data.result.res_text only when retCode equals "00000", otherwise retInfo. Null or
	 * empty input returns null. A parse failure before retInfo is read also returns null; a
	 * failure after it, such as a missing data object, returns retInfo.
	 */
	private String parseNluResult(String nluResult) {
	    String returnText = null;
	    String msg = null;
		if (!TextUtils.isEmpty(nluResult)) {
			try {
				JSONObject rootJson = new JSONObject(nluResult);
				String retCode = rootJson.getString("retCode");
				msg = rootJson.getString("retInfo");			
				if (TextUtils.equals(retCode, "00000")) {
					JSONObject data = rootJson.getJSONObject("data");
					JSONObject result = data.getJSONObject("result");
					returnText = result.getString("res_text");
					Log.i(TAG, "retText="+ returnText);
				}

			} catch (JSONException e) {
				Log.i(TAG, e.getMessage());
			}
		}
		// 未取到结果文本时返回服务器的 retInfo
		if (returnText == null) {
			return msg;
		}
		return returnText;
	}
}
