/*
 * Sends device-binding analytics events, all under the single event name "e_device_bindflow". The
 * short overload reads the cached product, takes its product number and a fallback-chosen
 * description, then hands off to the long overload. The long overload builds the parameter map,
 * adds the current trace id from TraceUtils and posts the event.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtils {

    public static void onEventTrace(Context ctx, String actioncode) {
        String devno = "";
        String devinfo = "";
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        // With an empty product number, both devno and devinfo are sent as empty strings.
        if (!TextUtils.isEmpty(productInfo.getProductNo())) {
            devno = productInfo.getProductNo();
            devinfo = new AnalyticsUtils().getDevInfo(productInfo);
        }
        onEventTrace(ctx,actioncode,devno,devinfo);
    }

    public static void onEventTrace(Context ctx, String actioncode,String devno,String devinfo) {
        Map<String, String> bindMap = new HashMap<>();
        bindMap.put("devno", devno);
        // The trace id ties together the events of one binding flow.
        bindMap.put("serialno", TraceUtils.getInstance().getTraceId());
        bindMap.put("devinfo", devinfo);
        bindMap.put("actioncode", actioncode);
        Analytics.onEvent(ctx, "e_device_bindflow", bindMap);
    }

    private String getDevInfo(ProductInfo productInfo) {
        // Takes the first non-empty of model, category and device type. For example, an empty
        // model with category "fridge" gives "fridge"; if all three are empty it gives "".
        return !TextUtils.isEmpty(productInfo.getModel()) ? productInfo.getModel() :
                !TextUtils.isEmpty(productInfo.getCategory()) ? productInfo.getCategory() :
                        !TextUtils.isEmpty(productInfo.getDeviceType()) ? productInfo.getDeviceType() : "";
    }


}
