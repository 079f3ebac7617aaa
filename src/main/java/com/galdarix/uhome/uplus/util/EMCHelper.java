/*
 * Opens another activity through an implicit intent. The intent carries the current user's mobile
 * number and name, three values read from preferences, and a signature over them. Extras from
 * intentParams are added last, so a key that matches a built-in extra replaces it.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EMCHelper {
    
    private static final String NEW_EMC_ACTION = "com.warranty.activity.CALL_haier";

    public static void turnToNewEmc(Context context, HashMap<String, String> intentParams) {
    	User user = UserManager.getInstance(context).getCurrentUser();
        String phoneNumber = user.getMobile();
        String userName = user.getName();
        String sdToken = PreferencesUtils.getString(context, "sdToken");
        String coSessionId = PreferencesUtils.getString(context, "coSessionId");
        String appName = PreferencesUtils.getString(context, "sdAppName");
        // The five fields are joined as key=value pairs with & in this fixed order; the result of
        // Encode.encodeBySha1 on that string is then URL-encoded.
        String signature = "sdToken=" + sdToken + "&" + 
                "coSessionId=" + coSessionId + "&" + 
                "appName=" + appName + "&" + 
                "phoneNumber=" + phoneNumber + "&" + 
                "username=" + userName;
        try {
            signature = URLEncoder.encode(Encode.encodeBySha1(signature, "YOUR_EMC_SIGN_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction(NEW_EMC_ACTION);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("sdToken", sdToken);
        intent.putExtra("appName", appName);
        intent.putExtra("username", userName);
        intent.putExtra("coSessionId", coSessionId);
        intent.putExtra("isOfficial", true);
        intent.putExtra("signature", signature);
        if (intentParams != null && intentParams.size() > 0){
        	Set<Map.Entry<String, String>> entrys = intentParams.entrySet();
        	for (Map.Entry<String, String> entry:entrys){
        		intent.putExtra(entry.getKey(), entry.getValue());
        	}
        }
        // Throws ActivityNotFoundException when no installed activity handles the action.
        context.startActivity(intent);
    }

}
