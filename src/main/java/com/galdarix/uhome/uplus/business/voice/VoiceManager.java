/*
 * Sends a text voice command for a user and family to the app server through ASProtocol. It turns
 * the server reply into an UplusVoiceControlResult for the caller's ResultHandler. The class is a
 * lazily created singleton with no state besides that instance. Results reach the caller only
 * through the callback passed to ASProtocol, not as a return value.
 */
package com.galdarix.uhome.uplus.business.voice;

import android.content.Context;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusVoiceControlResult;

public class VoiceManager {

	private static VoiceManager vm = null;

	private VoiceManager() {
		
	}

	public static VoiceManager getInstance() {
		if (vm == null) {
			vm = new VoiceManager();
		}
		return vm;
	};

	/**
	 * 发送语音数据到服务器，服务器做出解析处理
	 * @param context
	 * @param userId
	 * @param familyId 当前所在家庭id
	 * @param fromType 当前语音从哪里发送
	 * @param textCmd 语音数据
	 * @param handler 结果/错误回调
	 */
	public void sendVoiceDeviceControl(final Context context,final String userId, final String familyId,final int fromType,final String textCmd,final ResultHandler<UplusVoiceControlResult> handler) {
		
		HCCallback<HDVoiceReturnResult> callback = new HCCallback<HDVoiceReturnResult>() {

			@Override
			public void onResult(HDVoiceReturnResult hdVoiceControl, HDError error) {
				
				// A non-null reply counts as success whatever its retCode says. retInfo becomes
				// the intent result, and retCode and data are copied as they are.
				if (hdVoiceControl != null) {
					UplusVoiceControlResult uplusVoiceControlResult = new UplusVoiceControlResult();
					uplusVoiceControlResult.setIntentResult(hdVoiceControl.getRetInfo());
					uplusVoiceControlResult.setRetCode(hdVoiceControl.getRetCode());
					uplusVoiceControlResult.setData(hdVoiceControl.getData());
					// With a null handler, the converted result or error is dropped silently.
					if (handler != null) {
						handler.onSuccess(uplusVoiceControlResult);
					}
				} else if (handler != null) {
					// A null reply forwards only the transport error, with null as the second
					// argument.
					handler.onFailure(error, null);
				}
			}
		};
		
		ASProtocol.getInstance(context).sendVoiceDeviceControl(
				context,userId, familyId,fromType,textCmd, callback);

	}

}
