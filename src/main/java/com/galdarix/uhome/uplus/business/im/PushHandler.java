/*
 * Decides whether an incoming push Message may be shown and, if so, presents it according to its
 * view's show type: as a toast, a system notification, a SkipMessageActivity screen, or by handing
 * it to listeners registered under DEVICE_CARD. Callers check hasHanlde before showView;
 * PushReceiver does this. Separate entry points act on a message's extra data. doJumpUrl builds a
 * query string and opens a web window, doDevControl sends a command map to a bound device, doApi
 * hands off to FridgeQrcodeReceiver, and reportMessageStatus reports status 4 to MessageHub. The
 * only state is the Context given at construction, used for every toast, activity start and user
 * lookup.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.setting.NoDisturbBean;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.message.entity.ExtDataDevControl;
import com.galdarix.uhome.uplus.message.entity.ExtDataPage;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.MessageHub;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.SkipMessageActivity;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.WebParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class PushHandler{

	private Context ctx;

	public PushHandler(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * True only when the message is non-null, the current user has a non-empty id, and either the
	 * message is of type 4 or the current time is outside the user's do-not-disturb window. Type 4
	 * messages ignore quiet hours.
	 */
	public boolean hasHanlde(Message message) {
		return existMessage(message) && existUser()
				&& (isExceptMsg(message) || noDisturb());
	}

	private boolean existMessage(Message message) {
		return message != null;
	}

	private boolean existUser() {
		return !TextUtils.isEmpty(UserManager.getInstance(ctx).getCurrentUser().getId());
	}

	private boolean isExceptMsg(Message message) {
		return message.getMsgType() == 4;
	}

	// 判断是否免打扰。。。。true不免打扰
	private boolean noDisturb() {
		// Defaults to true, meaning the message may be shown, when there is no setting or its
		// status is 0. A parse failure also leaves it true.
		boolean noDisturb = true;
		User user = UserManager.getInstance(ctx).getCurrentUser();
		NoDisturbBean nodisturb = user.getNoDisturb();
		if (nodisturb != null && nodisturb.getStatus() != 0) {
			// Parsing HH:mm:ss strings yields times on one fixed day, so start, end and now
			// compare as plain millisecond values.
			SimpleDateFormat formt = new SimpleDateFormat("HH:mm:ss");
			try {
				long startTimesamp = formt.parse(nodisturb.getStartTime()).getTime();
				long endTimesamp = formt.parse(nodisturb.getEndTime()).getTime();
				String nowTime =  formt.format(System.currentTimeMillis());
				long nowTimesamp = formt.parse(nowTime).getTime();
				// When start is after end, the window wraps past midnight. For example, start
				// 22:00:00 and end 07:00:00 take the second branch, so 23:30:00 and 06:00:00 are
				// both quiet and return false, while 12:00:00 is not. Both bounds are exclusive.
				if (startTimesamp <= endTimesamp
						? (nowTimesamp > startTimesamp && nowTimesamp < endTimesamp)
						: (nowTimesamp > startTimesamp || nowTimesamp < endTimesamp)) {
					noDisturb = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		
		}
		return noDisturb;
	}

	public void showView(Message message) {
		// Messages without a body or view are dropped without any output.
		if (message.getBody() != null && message.getBody().getView() != null) {
			showDetailView(message);
		}
	}

	private void showDetailView(Message message) {
		// Types 2, 20, 21, 22, 3 and 5 all open the dialog activity and also post a notification.
		// Any other value shows nothing.
		int showType = message.getBody().getView().getShowType();
		if (showType == 0) {
			showToast(message);
		} else if (showType == 1) {
			showNotification(message);
		} else if (showType == 2
				|| showType == 20
				|| showType == 21
				|| showType == 22
				|| showType == 3) {
			showDialog(message);
			showNotification(message);
		}else if(showType == 4){
			showRedWarning(message);
		}else if (showType == 5) {
			showDialog(message);
			showNotification(message);
		}
	}
	
	private void showRedWarning(Message message) {
		// Listeners are tried in registration order, and the loop stops at the first one that
		// returns true. With none registered, nothing happens.
		List<OnReceiveInterface> receives = PushReceiver.getReceivesByMsgName(PushReceiverConstants.DEVICE_CARD);
		if (receives != null && !receives.isEmpty()) {
			for (OnReceiveInterface receive : receives) {
				boolean intercept = receive.receive(ctx, message);
				if (intercept) {
					return;
        	}
    	}
		}
		
	}

	/**
	 * 短小通知弹窗
	 * @param message
	 */
	private void showToast(Message message) {
		Toast.makeText(ctx, message.getBody().getView().getContent(), Toast.LENGTH_LONG).show();
	}

	/**
	 * 通知栏通知
	 * @param message
	 */
	private void showNotification(Message message) {
		NotifyBuilder.showNotifaction(ctx,message);
	}

	/**
	 * 打开activity窗口
	 * @param message 消息
	 */
	private void showDialog(Message message) {
		Intent intent = new Intent();
		intent.setClass(ctx, SkipMessageActivity.class);
		// NEW_TASK is needed because ctx may not be an Activity, such as the context a broadcast
		// receiver gets.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The Message travels as an intent extra, so its class must be Serializable or Parcelable.
		intent.putExtra("Message", message);
		ctx.startActivity(intent);
	}

	/**
	 * 跳转页面
	 * @param page
	 * @throws UnsupportedEncodingException
	 */
	public void doJumpUrl(ExtDataPage page)throws UnsupportedEncodingException {
		// HTTP直接跳转
		Map<String, String> params = page.getParams();
		String url = page.getUrl();
		// Each parameter is appended with a leading '&'. The keys uplogin=1 and upappinfo=1 are
		// not appended themselves; a block of user or app fields goes in their place.
		if (params != null && params.size() > 0) {
			StringBuffer paramsBuffer = new StringBuffer();
			for (String key : params.keySet()) {
				if ("uplogin".equals(key) && "1".equals(params.get(key))) {
					appendUploginParams(paramsBuffer);
				} else if ("upappinfo".equals(key) && "1".equals(params.get(key))) {
					appendUpappinfoParams(paramsBuffer);
				} else {
					// Values are URL-encoded but keys are not, and a null value becomes the text
					// "null".
					paramsBuffer.append("&" + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
				}
			}
			if (paramsBuffer.length() > 0) {
				// The first '&' becomes '?' unless the URL already has a query. For example,
				// a.html with x=1 and y=2 gives a.html?x=1&y=2, in map iteration order.
				paramsBuffer.replace(0, 1, url.contains("?") ? "&" : "?");
			}
			url += paramsBuffer.toString();
		}
		WebParam info = new WebParam();
		info.setUrl(url);
		info.setUrlType(0);
		info.setIsShowShare(false);
		UIUtil.openWebWindow(ctx, info, true);
	}

	private void appendUploginParams(StringBuffer paramsBuffer) throws UnsupportedEncodingException {
		String userId = UserManager.getInstance(ctx).getCurrentUser().getId();
		// Concatenating with an empty string turns a null name into the text "null" before
		// encoding.
		String userName = ""+UserManager.getInstance(ctx).getCurrentUser().getName();
		String accessToken = ConfigurationUtils.getAccessToken(ctx);
		String sdToken = ConfigurationUtils.getSdToken(ctx);
		String coSessionId = ConfigurationUtils.getCoSessioinId(ctx);
		paramsBuffer.append("&userid=" + URLEncoder.encode(userId, "UTF-8"));
		paramsBuffer.append("&username=" + URLEncoder.encode(userName, "UTF-8"));
		paramsBuffer.append("&accessToken=" + URLEncoder.encode(accessToken, "UTF-8"));
		paramsBuffer.append("&sdToken=" + URLEncoder.encode(sdToken, "UTF-8"));
		paramsBuffer.append("&coSessionId=" + URLEncoder.encode(coSessionId, "UTF-8"));
	}

	private void appendUpappinfoParams(StringBuffer paramsBuffer) throws UnsupportedEncodingException {
		ConfigurationUtils config = new ConfigurationUtils(ctx);
		String appId = config.appId;
		String appKey = config.appKey;
		String appVersion = config.appVersion;
		String clientId = config.clientId;
		paramsBuffer.append("&appid=" + URLEncoder.encode(appId, "UTF-8"));
		paramsBuffer.append("&appkey=" + URLEncoder.encode(appKey, "UTF-8"));
		paramsBuffer.append("&appversion=" + URLEncoder.encode(appVersion, "UTF-8"));
		paramsBuffer.append("&clientid=" + URLEncoder.encode(clientId, "UTF-8"));
	}

	/**
	 * 跳转设备控制
	 * @param data
	 */
	public void doDevControl(ExtDataDevControl data) {
		String deviceId = data.getDeviceId();
		UpLegacyDevice upDevice = DeviceManager.getInstance()
				.getBindDeviceByMac(deviceId);
		// deviceId is looked up as a MAC among bound devices. An unknown device only produces a
		// toast.
		if (upDevice == null) {
			Toast.makeText(ctx, "未发现设备", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(data.getGroupName())){
			execDeviceOperation(upDevice, data.getGroupName(),data.getCmdList());
		} else {
			repairCmdList(upDevice, data.getCmdList());
			execDeviceOperation(upDevice, data.getGroupName(),data.getCmdList());
		}
	}

	private void repairCmdList(UpLegacyDevice device,
			Map<String, String> pushCmdList) {
		// Fills the message's own map in place. Each key with an empty value and a matching device
		// attribute gets that attribute's current value, so {temp:"", mode:"2"} becomes
		// {temp:current value, mode:"2"}. Keys with no matching attribute keep their empty value.
		for (String attributeName : pushCmdList.keySet()) {
			UpAttribute attribute = device.getAttributeByName(attributeName);
			if (attribute != null) {
				String value = attribute.value();
				if (TextUtils.isEmpty(pushCmdList.get(attributeName))) {
					pushCmdList.put(attributeName, value);
				}
			}
		}
	}
	
	/**
	 * 跳转接口
	 * @param message
	 * @param pushType 区分是否是返回跳转页面详情
	 */
	public void doApi(Message message , boolean pushType){
		// true calls FridgeQrcodeReceiver.receive and false calls receive2, with a new receiver
		// created on each call.
		if(pushType){
			new FridgeQrcodeReceiver().receive(this.ctx, message);
		}else{
			new FridgeQrcodeReceiver().receive2(this.ctx, message);
		}
	}
	
	private void execDeviceOperation(UpLegacyDevice device,final String groupName, final Map<String, String> exeCmdList) {
		device.execDeviceOperation(groupName, exeCmdList,
				new UpOperationCallback<UpStringResult>() {
					@Override
					public void invoke(UpStringResult result) {
						// The outcome is only reported as a toast; nothing is returned to the
						// caller.
						if (result.getError() == UpDeviceError.SUCCESS) {
							Toast.makeText(ctx, "设备响应成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(ctx, "设备响应失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
	
	/**
	 * 上报消息的状态 --已读或未读
	 * @param msgId
	 */
	public void reportMessageStatus(String msgId){
		// Status code 4 is sent for the given message id.
		MessageHub.reportMessageStatus(this.ctx, msgId, 4);
	}
}
