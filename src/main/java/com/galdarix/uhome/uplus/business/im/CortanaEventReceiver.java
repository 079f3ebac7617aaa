/*
 * Reacts to broadcasts from the voice assistant for logged-in users by building a fresh
 * CortanaUtil from the intent, reading the device id, device type, setting type and setting value
 * slots, and sending them as a device control request. The outcome of that request is returned to
 * the assistant as a true or false response.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusVoiceControlResult;

/**
 * Receives Cortana events and forwards the recognized device control request.
 */
public class CortanaEventReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		if(UserUtil.checkLogin(context, intent)){
		// initCortanaUtil must run before getInstance, since it replaces the static instance with
		// one bound to this intent.
		CortanaUtil.initCortanaUtil(context, intent);
		CortanaUtil mCortanaUtil=CortanaUtil.getInstance();
		
		// the slots carry the target device and the setting to apply
		if (mCortanaUtil.receiverMessageFromCortanaSDK()) {
			String deviceId = mCortanaUtil.getSlots().get("deviceId");
			String deviceType = mCortanaUtil.getSlots().get("deviceType");
			String settingType = mCortanaUtil.getSlots().get("settingType");
			String settingValue = mCortanaUtil.getSlots().get("settingValue");
			mCortanaUtil.sendCortanaDeviceControl(context, deviceId, deviceType, settingType, settingValue, new ResultHandler<UplusVoiceControlResult>() {
				@Override
				public void onSuccess(UplusVoiceControlResult uplusVoiceControlResult) {
                    mCortanaUtil.sendMessageToCortanaSDK(true);
				}
				@Override
				public void onFailure(HDError error, UplusVoiceControlResult uplusVoiceControlResult) {
					 mCortanaUtil.sendMessageToCortanaSDK(false);
				}
			});
		}
		
	}
	}
	
	private String operateDevice(){
		return null;
		
	}
}
