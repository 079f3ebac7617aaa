/*
 * Checked exception that keeps a result's message apart from its own exception message text.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.exception;

import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;

public class UpException extends Exception{
    private final String retInfo;

    public UpException(UpDevicePluginResult result) {
        // A null result gives the message "result= null" and a null retInfo; otherwise the message
        // is "retInfo=" followed by the result's info.
        this(formatResult(result), result == null ? null : result.getRetInfo());
    }

    public UpException(String message, String retInfo) {
        super(message);
        this.retInfo = retInfo;
    }

    private static String formatResult(UpDevicePluginResult result) {
        if (result == null) {
            return "result= null";
        }
        return "retInfo=" + result.getRetInfo();
    }

    public String getRetInfo() {
        return retInfo;
    }
}
