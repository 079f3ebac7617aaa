package com.galdarix.uhome.uplus.binding.util.logger;

import android.content.Context;

import com.galdarix.uhome.logger.Logger;
import com.galdarix.uhome.logger.LoggerConfig;
import com.galdarix.uhome.logger.model.LoggerModel;

public class LoggerUtil {
    /**
     * Writes one action record of the bind pages to the log file, and only when logging is
     * enabled for this context. The caller hands in the user id; the answer code is stored as the
     * record's return code and the request data as its body.
     */
    public static void upLoadLogger(Context context, Object data, String retCode, String actionApi, String type, String userId) {
        if (LoggerConfig.isLoggerOpen(context)) {
            LoggerModel loggerModel = new LoggerModel(userId == null ? "" : userId);
            LoggerModel.Action action = loggerModel.new Action();
            action.setApi(actionApi);
            action.setRetCode(retCode);
            action.setType(type);
            action.setBody(data);
            loggerModel.setAction(action);
            Logger.saveFile(loggerModel);
        }
    }
}
