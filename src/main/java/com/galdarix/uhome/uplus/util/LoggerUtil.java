/*
 * Builds one log record for a device action and passes it to Logger.saveFile, but only when
 * LoggerConfig reports that logging is open for the context. The record carries the user ID from
 * preferences when UserManager says someone is logged in, and an empty string otherwise; the API
 * name, the business ID (used as the return code), the type and the device object fill in its
 * action.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;

import com.galdarix.uhome.logger.Logger;
import com.galdarix.uhome.logger.LoggerConfig;
import com.galdarix.uhome.logger.model.LoggerModel;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

public class LoggerUtil {
	public static void upLoadLogger(Context mContext, Object device, String sdkBusinessId, String actionAPi, String Type) {
		
		if (LoggerConfig.isLoggerOpen(mContext)) { // 日志文件 传递
            String userID = "";
            if (UserManager.getInstance(mContext).isLogin(mContext)) {
            	userID = PreferencesUtils.getString(mContext,
                        HTConstants.KEY_USER_ID);
            }
            LoggerModel printDeviceModel = new LoggerModel(userID);
            // Action is an inner class, so it has to be created through the model instance it
            // belongs to.
            LoggerModel.Action action = printDeviceModel.new Action();
            action.setApi(actionAPi);
            action.setRetCode(sdkBusinessId);
            action.setType(Type);
            action.setBody(device);
            printDeviceModel.setAction(action);
            Logger.saveFile(printDeviceModel);
        }
	}

}
