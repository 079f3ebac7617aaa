package com.galdarix.uhome.uplus.binding.bindclient.vdn;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType;
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.Frequency;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBindFailureLauncher implements PageLauncher {

    /**
     * Base scheme URL; every launch path builds its query onto this address.
     */
    private static final String URL_BIND_FAILURE = "mpaas://bindingFailure";

    /**
     * Only entry returned by getHandledPaths, listed under the https scheme.
     */
    private static final String TARGET_URL = "https://uplus.galdarix.com/uplusapp/main/bindfail.html";
    public static final String PATH_ERROR = "#/error";

    /**
     * Builds a new one-entry map on each call, from the scheme "https" to a list holding only
     * TARGET_URL.
     */
    @Override
    public Map<String, List<String>> getHandledPaths() {
        List<String> list = new ArrayList<>();
        list.add(TARGET_URL);
        Map<String, List<String>> map = new HashMap<>();
        map.put("https", list);
        return map;
    }

    /**
     * Cache values are gathered first so that query values of the intercepted URL, added next, win
     * wherever createUriParameter writes them; no suffix is appended. Each call raises the stored
     * fail count by one.
     */
    @Override
    public void launchPage(Context context, Page page) {
        Map<String, String> paramsMap = new HashMap<>();
        createCacheParameter(paramsMap);
        Uri originUri = Uri.parse(page.getOriginUrl());
        // When parsing yields null, only a log line is written and no page opens.
        if(originUri != null) {
            createUriParameter(originUri, paramsMap);
            launch(paramsMap, "");
        } else {
            Log.logger().info("BindingDevice failurePage error uri is null!");
        }

    }

    /**
     * Same as launch(""): cache-derived parameters and no suffix.
     */
    public static void launch() {
        launch("");
    }

    /**
     * @param schemeUrlSuffix 追加在跳转地址末尾的后缀，如 PATH_ERROR
     */
    public static void launch(String schemeUrlSuffix) {
        // Unlike launchPage, no URL overrides are applied, so the map holds cache values only; the
        // fail count still rises by one.
        Map<String, String> paramsMap = new HashMap<>();
        createCacheParameter(paramsMap);
        launch(paramsMap, schemeUrlSuffix);
    }

    /**
     * Query parameter order follows HashMap iteration and is therefore not fixed. A null or empty
     * map gives the bare scheme URL plus the suffix.
     */
    public static void launch(Map<String, String> paramsMap, String schemeUrlSuffix) {
        Uri.Builder uriBuilder = Uri.parse(URL_BIND_FAILURE).buildUpon();
        if(paramsMap != null && paramsMap.size() > 0) {
            for(Map.Entry<String, String> entry : paramsMap.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String targetSchemeUrl = uriBuilder.toString() + schemeUrlSuffix;
        Log.logger().info("BindingDevice failurePage url={}", targetSchemeUrl);
        VirtualDomain.getInstance().goToPage(targetSchemeUrl);
    }

    /**
     * Expects getProductInfo and getBindingInfo to return objects, since both are used without a
     * null check. Most string fields become "" when null, so their keys are still sent.
     */
    private static void createCacheParameter(Map<String, String> paramsMap) {
        // Incremented before bindFailCount is read below, so the reported value already counts
        // this failure.
        DeviceBindDataCache.getInstance().addBindFailCount();

        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();

        EntranceType entranceType = bindingInfo.getEntranceType();
        paramsMap.put("bindEntrance", entranceType == null ? "" : entranceType.getValue());

        String bindTypeNew = productInfo.getBindType() == null ? "" : productInfo.getBindType();
        // Ampersands become underscores, so "A&B" is sent as "A_B".
        paramsMap.put("bindType", bindTypeNew.replace("&", "_"));
        // proc and bindtypeDetail both take the position of the same bind type; bindTypeForGIO
        // uses the separate GIO bind type.
        paramsMap.put("proc", ProductInfo.ConfigType.getPosition(productInfo.getBindType()));
        paramsMap.put("bindTypeForGIO", ProductInfo.ConfigType.getPosition(productInfo.getBindTypeForGio()));
        paramsMap.put("bindtypeDetail", ProductInfo.ConfigType.getPosition(productInfo.getBindType()));

        EntranceForGio entranceForGio = bindingInfo.getEntranceForGio();
        paramsMap.put("growingEntrance", entranceForGio == null ? "" : entranceForGio.getValue());
        paramsMap.put("deviceId", bindingInfo.getDeviceId() == null ? "" : bindingInfo.getDeviceId());
        paramsMap.put("category", productInfo.getCategory() == null ? "" : productInfo.getCategory());
        paramsMap.put("devtype", productInfo.getAppTypeName() == null ? "" : productInfo.getAppTypeName());
        paramsMap.put("appTypeCode", productInfo.getApptypeCode() == null ? "" : productInfo.getApptypeCode());
        paramsMap.put("errCode", bindingInfo.getErrorCode() == null ? "" : bindingInfo.getErrorCode());
        paramsMap.put("errorInfo", bindingInfo.getErrorInfo() == null ? "" : bindingInfo.getErrorInfo());
        paramsMap.put("successCount", String.valueOf(bindingInfo.getSuccessCount()));
        paramsMap.put("failureCount", String.valueOf(bindingInfo.getFailureCount()));
        paramsMap.put("bindErrorStep", bindingInfo.getBindErrorStep() == null ? "" : bindingInfo.getBindErrorStep());
        // Default referrer values; launchPage replaces referPageid when the origin URL carries a
        // non-empty one.
        paramsMap.put("referPageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        paramsMap.put("gioReferPageId", BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl());
        paramsMap.put("activityType", bindingInfo.getActivityType() == null ? "" : bindingInfo.getActivityType());
        // prodno and model are left out entirely when null rather than sent as empty values.
        if(productInfo.getProductNo() != null) {
            paramsMap.put("prodno", productInfo.getProductNo());
        }
        if(productInfo.getModel() != null) {
            paramsMap.put("model", productInfo.getModel());
        }
        // The second image wins whenever it is non-null, otherwise the first is used; if both are
        // null the value becomes "".
        String modelUrl = productInfo.getImageUrl1();
        String imageUrl2 =  productInfo.getImageUrl2();
        if(imageUrl2 != null) {
            modelUrl = imageUrl2;
        }
        // Encoded here and encoded again by appendQueryParameter, so in the final URL a space
        // becomes %20 and then %2520.
        modelUrl = modelUrl == null ? "" : Uri.encode(modelUrl);
        paramsMap.put("modelUrl", modelUrl);
        paramsMap.put("traceid", TraceTool.getTraceId());
        // "1" when the product supports 5G, else ""; launchPage may replace it through
        // uriAppendWifiFreqBrand.
        paramsMap.put("wifiFreqBrand", productInfo.isSupport5G() ? "1" : "");
        paramsMap.put("bindFailCount", String.valueOf(DeviceBindDataCache.getInstance().getBindFailCount()));
        // The phone's current Wi-Fi band is coded as 0 for NONE, 1 for G24 and 2 for any other
        // Frequency value.
        Frequency frequency = WifiHelper.getCurrentWifiFrequency(AppContext.getContext());
        if (frequency == Frequency.NONE) {
            paramsMap.put("frequency", "0");
        } else if (frequency == Frequency.G24) {
            paramsMap.put("frequency", "1");
        } else {
            paramsMap.put("frequency", "2");
        }
        paramsMap.put("usePhoneHotspot", bindingInfo.isHotspot() ? "1" : "0");
    }

    /**
     * Each key except bindEntrance is replaced only by a non-empty query value, so keys missing
     * from the URL keep their cache value.
     */
    private static void createUriParameter(Uri targetUri, Map<String, String> paramsMap) {
        String bindEntrance = targetUri.getQueryParameter("bindEntrance");
        // bindEntrance is always overwritten: when the URL lacks it, the cache value is replaced
        // with "".
        paramsMap.put("bindEntrance", bindEntrance == null ? "" : bindEntrance);
        String bindType = targetUri.getQueryParameter("bindType");
        if(!TextUtils.isEmpty(bindType)) {
            // Same ampersand replacement as the cache path, so both sources send bindType in one
            // form.
            paramsMap.put("bindType", bindType.replace("&", "_"));
        }
        String devType = targetUri.getQueryParameter("devtype");
        if(!TextUtils.isEmpty(devType)) {
            paramsMap.put("devtype", devType);
        }
        String errCode = targetUri.getQueryParameter("errCode");
        if(!TextUtils.isEmpty(errCode)) {
            paramsMap.put("errCode", errCode);
        }
        String referPageid = targetUri.getQueryParameter("referPageid");
        if(!TextUtils.isEmpty(referPageid)) {
            paramsMap.put("referPageid", referPageid);
        }
        String prodno = targetUri.getQueryParameter("prodno");
        if(!TextUtils.isEmpty(prodno)) {
            paramsMap.put("prodno", prodno);
        }
        String model = targetUri.getQueryParameter("model");
        if(!TextUtils.isEmpty(model)) {
            paramsMap.put("model", model);
        }
        String modelUrl = targetUri.getQueryParameter("modelUrl");
        if(!TextUtils.isEmpty(modelUrl)) {
            paramsMap.put("modelUrl", modelUrl);
        }
        String traceId = targetUri.getQueryParameter("traceid");
        if(!TextUtils.isEmpty(traceId)) {
            paramsMap.put("traceid", traceId);
        }
        uriAppendWifiFreqBrand(targetUri, paramsMap);
    }

    /**
     * Replaces wifiFreqBrand only with a non-empty query value; otherwise the cache value, "1" or
     * "", stays.
     */
    private static void uriAppendWifiFreqBrand(Uri targetUri, Map<String, String> paramsMap){
        String wifiFreqBrand = targetUri.getQueryParameter("wifiFreqBrand");
        if(!TextUtils.isEmpty(wifiFreqBrand)) {
            paramsMap.put("wifiFreqBrand", wifiFreqBrand);
        }
    }

}
