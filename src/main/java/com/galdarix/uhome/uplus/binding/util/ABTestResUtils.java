/*
 * Decides whether a device-binding page should be served from a remote resource bundle, and builds
 * the link that opens that bundle. A page qualifies only when the "devicebind-abtest" function
 * toggle holds a JSON list of page names containing it and a "devicebind" MPAAS resource is
 * present; otherwise callers get false.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.List;
import java.util.Map;

public class ABTestResUtils {

    private static final String RES_DEVICE_BIND_ABTEST = "devicebind-abtest";
    private static final String RES_DEVICE_BIND = "devicebind";
    public static final String RES_SWITCH_WIFI_CONFIG = "wifisetting";

    public static boolean isExistResourcePage(final String page) {
        //toggle
        Object obj = UpConfigManager.getInstance().optFunctionToggle(RES_DEVICE_BIND_ABTEST);
        List<String> pageList = null;
        if (obj != null) {
            // The toggle value must be a JSON string array, e.g. ["wifi","finish"]; Gson turns it
            // into a List.
            pageList =  new Gson().fromJson(obj.toString(), new TypeToken<List<String>>() {
            }.getType());
        }
        if (pageList == null || pageList.isEmpty()) {
            return false;
        }
        // Only the first bundle returned is used; a null or empty bundle list yields null and so
        // false.
        Object itemroot =
                UpResourceInjection.provideManager().getCommonResource(UpResourceType.MPAAS, RES_DEVICE_BIND,
                bundles -> {
                    if (bundles != null && !bundles.isEmpty()) {
                        return bundles.get(0);
                    }
                    return null;
                }, null, null);

        if (itemroot == null) {
            return false;
        }
        return pageList.contains(page);
    }

    public static String getGotoUrl(String targetpage, Map<String, String> extras) {
        String url = null;
        Uri uri = Uri.parse("mpaas://devicebind");
        if (uri != null) {
            Uri.Builder builder = uri.buildUpon();
            if (builder != null) {
                if (extras != null && extras.size() > 0) {
                    for (Map.Entry<String, String> entry  : extras.entrySet()) {
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                url = builder.toString();
                if (!TextUtils.isEmpty(targetpage)) {
                    // The page is joined as plain text, so unlike the query values it is not
                    // encoded.
                    url += "#/" + targetpage;
                }
            }
        }
        return url;
    }

}
