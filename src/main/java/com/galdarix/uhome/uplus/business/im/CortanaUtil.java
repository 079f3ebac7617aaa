/*
 * Wraps the voice assistant API for one received request. initCortanaUtil creates an instance that
 * keeps the API handle and the processed request, and replaces the static instance used by
 * getInstance. receiverMessageFromCortanaSDK copies the request's slots into a map,
 * sendCortanaDeviceControl forwards a control request to the app server, and
 * sendMessageToCortanaSDK answers the stored request. A static taskFrameId, set from outside, tags
 * the next text message that sendMessageToAppserver sends through the IM SDK and is then cleared.
 */
package com.galdarix.uhome.uplus.business.im;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.getui.sdk.im.haier.bean.TextMessage;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDVoiceControl;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.UplusVoiceControlResult;
import com.microsoft.cortana.openapi.Constants;
import com.microsoft.cortana.openapi.api.CortanaApiFactory;
import com.microsoft.cortana.openapi.api.CortanaNotificationListener;
import com.microsoft.cortana.openapi.api.ICortanaApi;
import com.microsoft.cortana.openapi.schema.ProcessedResult;
import com.microsoft.cortana.openapi.schema.Slot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CortanaUtil {
	private ICortanaApi mCortanaApi;
	private ProcessedResult request;
	/**
	 * Slot name to value, refilled on each successful receiverMessageFromCortanaSDK call.
	 */
	private Map<String, String> slots;
	private static CortanaUtil mCortanaUtil;
	private static String taskFrameId;

	public Map<String, String> getSlots() {
		return slots;
	}

	public ProcessedResult getRequest() {
		return request;
	}

	/**
	 * Processes the intent immediately, so request reflects the intent this instance was created
	 * with.
	 */
	private CortanaUtil(Context context, Intent intent) {
		mCortanaApi = CortanaApiFactory.createCortanaApi(context);
		request = mCortanaApi.processReceivedMessage(intent);
		slots = new HashMap<String, String>();
		mCortanaApi.registerCortanaNotificationListener(new CortanaNotificationListener() {
			@Override
			public void onCortanaNotification(String title, String description, String taskFrame) {
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(description)
						.setAutoCancel(true);
				
				Intent resultIntent = new Intent();
				PendingIntent pi = PendingIntent.getActivity(context, 0, resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				mBuilder.setContentIntent(pi);
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Notification id 0 is fixed, so a new assistant notification replaces the
				// previous one.
				mNotificationManager.notify(0, mBuilder.build());
			}
		});
	}

	/**
	 * Each call discards the previous instance together with its request and slots.
	 */
	public static void initCortanaUtil(Context context, Intent intent) {
		mCortanaUtil = new CortanaUtil(context, intent);
	}

	public static CortanaUtil getInstance() {
		return mCortanaUtil;
	}

	public boolean receiverMessageFromCortanaSDK() {
		boolean flag = true;
		if (!request.getReturnCodeEnum().equals(Constants.ReturnCodeEnum.Succeed)) {
			flag = false;
		} else {
			request.getCortanaMessage().getSemanticFrame().getIntent();
			List<Slot> slotList = request.getCortanaMessage().getSemanticFrame().getSlotList();
			// Slots are cleared before they are copied; if a name repeats, its last value wins.
			slots.clear();
			for (int i = 0; i < slotList.size(); i++) {
				String name = slotList.get(i).getName();
				String value = slotList.get(i).getValue();
				slots.put(name, value);
			}
		}
		return flag;
	}
	
	/**
	 * Sends user text as a group message for the current home, using the stored message count plus
	 * one as the task id; with 7 messages stored, the task id is "8".
	 */
	public static void sendMessageToAppserver(Context context, String text){
		IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
		MsgInfo emp = new MsgInfo(context, text);
		long homeId = UserManager.getInstance(context).getCurrentUser().getHomeId();
		emp.setHomeId("" + homeId);
		String userId = UserManager.getInstance(context).getCurrentUser().getId();
		emp.setUserId(userId);
		emp.setMsgType(1);
		emp.setTimestamp(System.currentTimeMillis());
		int counts = im.getMessageCounts();
		counts += 1;
		emp.setTaskId(counts + "");
		emp.setUnread(1);
		
		TextMessage localTextMessage = new TextMessage();
        localTextMessage.setTimestamp(System.currentTimeMillis());
        localTextMessage.setFromUserId(emp.getUserId());
        localTextMessage.setGroupId(emp.getHomeId());
        localTextMessage.setText(emp.getTextContent());
        
        // A pending task frame id is appended to the action so that the reply can be tied to that
        // frame.
        if (!TextUtils.isEmpty(taskFrameId)) {
        	localTextMessage.setAction("ACTION_CORTANA_" + taskFrameId);
        }else {
        	localTextMessage.setAction("ACTION_CORTANA");
        }
        
        
        com.getui.sdk.im.haier.IMManager sim = com.getui.sdk.im.haier.IMManager.getInstance();
        sim.sendMessage(localTextMessage, counts + "");
        // Cleared after sending, so a task frame id tags exactly one message.
        taskFrameId = null;
	}

	/**
	 * Answers the stored request with {"result":true} or {"result":false}; if the JSON cannot be
	 * built, an empty object is sent instead.
	 */
	public void sendMessageToCortanaSDK(boolean result) {
		String response;
		try {
			JSONObject obj = new JSONObject();
			obj.put("result", result);
			response = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("CortanaEventReceiver", "error while handling getting response", e);
			response = "{}";
		}
		mCortanaApi.sendResponse(request, response);
	}

	public void sendSignalsToCortanaSDK(String response) {
		mCortanaApi.sendSignal(response);
	}
	
	/**
	 * The handler's onSuccess is called only when the server returns a non-null HDVoiceControl,
	 * whose intent result is copied into a UplusVoiceControlResult.
	 */
	public void sendCortanaDeviceControl(Context context, String deviceId, String deviceType, String tag, String value, final ResultHandler<UplusVoiceControlResult> handler){
		HCCallback<HDVoiceControl> callback = new HCCallback<HDVoiceControl>() {

			@Override
			public void onResult(HDVoiceControl hdVoiceControl, HDError error) {
				if (hdVoiceControl != null) {
					UplusVoiceControlResult result = new UplusVoiceControlResult();
					result.setIntentResult(hdVoiceControl.getIntentResult());
					if (handler != null) {
						handler.onSuccess(result);
					}
				}
			}
		};
		ASProtocol.getInstance(context).sendCortanaDeviceControl(context, deviceId, deviceType, tag, value, callback);
	}

	public static String getTaskFrameId() {
		return taskFrameId;
	}

	public static void setTaskFrameId(String taskFrameId) {
		CortanaUtil.taskFrameId = taskFrameId;
	}
	
}
