/*
 * Starts another activity by implicit action, passing a configured access token, a fixed
 * is_official flag and any caller-supplied string pairs as extras.
 */
package com.galdarix.uhome.uplus.emc;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.upcloud.ApiServer;

import java.util.HashMap;

public class EMCHelper {

    private static final String NEW_EMC_ACTION = "com.warranty.activity.CALL_haier";

    public static void turnToNewEmc(Context context, HashMap<String, String> intentParams) {
        String accessToken = ApiServer.getDefaultConfig("mainSiteToken");
        Intent intent = new Intent();
        intent.setAction(NEW_EMC_ACTION);
        intent.putExtra("access_token", accessToken);
        intent.putExtra("is_official", true); //表明是正式环境
        if (intentParams != null) {
            // Caller keys are written after the fixed extras, so an entry named access_token or
            // is_official replaces them.
            for (String key : intentParams.keySet()) {
                intent.putExtra(key, intentParams.get(key));
            }
        }
        // Throws ActivityNotFoundException when nothing handles the action.
        context.startActivity(intent);
    }

}
