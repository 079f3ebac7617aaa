/*
 * Handles the signed-request action. execute turns the H5 parameters into a Request holding signer
 * fields, headers, method and cache flags. signRequest then converts that Request into the
 * RequestParamter and observable that UpSignRequestHelper signs and sends through the manager's
 * HTTP plugin. The work subscribes on the IO scheduler, and its outcome arrives on the main
 * thread, either as a success result wrapping the response JSON or through handleException.
 * signRequest is public and takes the reporting action as a parameter.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.NebulaHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestPluginManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.Request;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.RequestParamter;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpRequestMethod;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSigner;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.internal.http.HttpMethod;

import org.json.JSONObject;

public class UpSignRequestAction extends UpSignRequestPluginAction {

    private static final String TAG = "UpSignRequestAction";

    public static final String ACTION = "signRequestForSignRequest";

    public UpSignRequestAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);
        Log.logger().info("module: {},H5 {},param:{}", getClass().getSimpleName(), this, params);
        String url = NebulaHelper.optString(params, "url");
        // A blank url is rejected at once, echoing the whole params in the failure.
        if (UpBaseHelper.isBlank(url)) {
            invokeArgumentFailResult(params.toString());
            return;
        }
        String signType = NebulaHelper.optString(params, "signType");
        // Only the exact text SHA256 selects SHA256; anything else, including "sha256" or a
        // missing value, signs with MD5.
        if (!"SHA256".equals(signType)) {
            signType = "MD5";
        }

        String body = NebulaHelper.optString(params, "body");
        JSONObject optJsonObject = NebulaHelper.optJsonObject(params, "headers");
        final Map<String, String> headers = UpSignRequestHelper.convertToMap(optJsonObject);
        // The header map is built first because timestamp, appId and appKey are looked up from it
        // as well as from the activity.
        String timestamp = UpSignRequestHelper.getTimestamp(activity, headers);
        String appID = UpSignRequestHelper.getAppId(activity, headers);

        UpSigner upSigner = new UpSigner();
        upSigner.setAppId(appID);
        upSigner.setBody(body);
        upSigner.setUrl(url);
        upSigner.setSignType(signType);
        upSigner.setTimestamp(timestamp);
        String appKey = UpSignRequestHelper.getAppKey(activity, headers);
        // A blank appKey from the headers falls back to the app's own key.
        if (UpBaseHelper.isBlank(appKey)) {
            appKey = AppUtils.getAppKey(activity);
        }
        upSigner.setAppKey(appKey);

        final String method = NebulaHelper.optString(params, "method");

        boolean transform = NebulaHelper.optBoolean(params, "transform", false);
        // Cache-first is on only when useCache is the string "1".
        boolean useCacheFirst = "1".equals(NebulaHelper.optString(params, "useCache"));
        boolean isUpdateCache = NebulaHelper.optBoolean(params, "isUpdateCache", false);
        // For the two listed region hosts, when the manager enables it, zoneInfo and langCode come
        // from storage. They only fill headers that are missing or empty, so values the caller
        // passed win.
        if (UpSignRequestPluginManager.getInstance().isAddCountryAndLanguageToHeader()&&(url.startsWith("https://region-a.service.example") || url.startsWith(
                "https://region-a-staging.service.example"))) {
            String seaZoneInfo = UpStorageInjection.INSTANCE.getStorage().getStringValue("sea_country_code", "");
            String langCode = UpStorageInjection.INSTANCE.getStorage().getStringValue("app_current_lan_key", "");
            if (TextUtils.isEmpty(headers.get("zoneInfo"))) {
                headers.put("zoneInfo", seaZoneInfo);
            }
            if (TextUtils.isEmpty(headers.get("langCode"))) {
                headers.put("langCode", langCode);
            }
        }
        Request request = new Request();
        request.setUpSigner(upSigner);
        request.setHeaders(headers);
        request.setTransform(transform);
        request.setMethod(method);
        request.setUseCache(useCacheFirst);
        request.setUpdateCache(isUpdateCache);
        signRequest(request, activity.getApplication(), this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A response that is not a JSON object makes this constructor throw, and
                    // RxJava's lambda observer then passes that exception to the error callback.
                    JSONObject result = new JSONObject(response);
                    onResult(createSuccessResult(result));
                }, throwable ->{
                    handleException(getAction(),throwable);
                });
    }

    public Observable<String> signRequest(Request request, Application application,
                                          UpSignRequestPluginAction upPluginAction) {
        UpSigner upSigner = request.getUpSigner();
        Map<String, String> headers = request.getHeaders();
        String method = request.getMethod();
        String getUrl = upSigner.getUrl();
        // The signer gets the URL in its signed form, while RequestParamter below keeps the
        // original URL.
        upSigner.setUrl(UpSignRequestHelper.getSignUrl(getUrl));
        String body = upSigner.getBody();
        // methods without a request body send no blank body
        if (!HttpMethod.permitsRequestBody(method) && UpBaseHelper.isBlank(body)) {
            body = null;
        }
        RequestParamter requestParamter = new RequestParamter(getUrl, body, method, headers);
        requestParamter.setUseCache(request.isUseCache());
        requestParamter.setUpdateCache(request.isUpdateCache());
        // GET, matched case-insensitively, is marked cacheable; other methods keep the default.
        if (UpRequestMethod.GET.getText().equalsIgnoreCase(method)) {
            requestParamter.setShouldCache(true);
        }
        // HTTP DNS is configured on the shared HTTP plugin from the transform flag before the
        // signed request is created.
        UpSignRequestHelper.setHttpDnsEnable(UpSignRequestPluginManager.getInstance().getHttpPlugin(),
                request.isTransform(),
                application);
        return UpSignRequestHelper.signRequest(upSigner, requestParamter,
                UpSignRequestPluginManager.getInstance().getHttpPlugin(),
                upPluginAction);
    }


    @Override
    public String getAction() {
        return ACTION;
    }
}
