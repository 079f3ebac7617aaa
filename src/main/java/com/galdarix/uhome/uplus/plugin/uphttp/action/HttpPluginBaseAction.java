/*
 * Base class for HTTP plugin actions. The constructor initialises the shared HTTP plugin manager
 * and stores the platform. execute(action, arguments, activity) keeps the activity, logs the call
 * and hands the arguments to the subclass's execute(JSONObject), turning any thrown exception into
 * a "999999" failure. Subclasses report through the invoke helpers or send requests with
 * enqueueRequest. enqueueRequest runs the request on the client returned by getRequestHttpClient,
 * usually one of four lazily built clients. handleResponse turns the reply into a result JSON and
 * caches successful bodies when HttpCacheInfo asks for it.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.action.model.RequestCallback;
import com.galdarix.uhome.uplus.plugin.uphttp.database.HttpCacheDao;
import com.galdarix.uhome.uplus.plugin.uphttp.database.HttpCacheInfo;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.UpHttpClientManager;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginHelper;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http Plugin Base Action
 *
 */
public abstract class HttpPluginBaseAction extends UpPluginAction {

    public static final int RET_DATA_DATA_STATUS_DEFAULT = 5;

    protected Context context;

    /**
     * Manager init runs on every construction, before the platform is attached.
     */
    public HttpPluginBaseAction(PluginPlatform platform) {
        UpHttpPluginManager.getInstance().init(AppContext.getContext());
        setPluginPlatform(platform);
    }

    /**
     * The activity is stored in the context field before the subclass runs, because the DNS client
     * getters pass that field on. Exceptions from the subclass, JSON errors included, are logged
     * and reported as "999999" instead of propagating.
     */
    @Override
    public void execute(final String action, final JSONObject arguments, final Activity context) {
        super.execute(action, arguments, context);
        try {
            this.context = context;
            HttpPluginLogger.logger().info("execute action name:{},arguments:{}", getAction(), arguments);
            execute(arguments);
        } catch (Exception ex) {
            HttpPluginLogger.logger().error("action:{}, error info:{} ", getAction(), ex.toString(), ex);
            onResult(createFailureResult("999999", "未知错误"));
        }
    }

    /**
     * Subclass body. Whatever it throws ends in the "999999" failure above.
     */
    public abstract void execute(final JSONObject arguments) throws Exception;

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData data) {
        return ResultUtil.createJsonResult("000000", "操作成功", data);
    }

    protected void invokeSuccessResult(JSONObject ret) {
        onResult(createSuccessResult(ret));
    }

    /**
     * retData must be non-null, since its text is formatted into the failure message.
     */
    protected void invokeIllegalArgument(JSONObject retData) {
        onResult(createFailureResult("900003", String.format("非法参数错误(%s)", retData.toString())));
    }

    /**
     * Packs body, headers and status into one data object under "900000". A JSONException is only
     * printed, so a partly filled object is still sent.
     */
    protected void invokeCommonFailed(String responseString, Map<String, String> headersMap, int status) {
        JSONObject retDataObject = new JSONObject();
        try {
            retDataObject.put("data", responseString);
            retDataObject.put("headers", JsonUtil.toJsonObject(headersMap));
            retDataObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokeCommonFailed(retDataObject);
    }

    protected void invokeCommonFailed(JSONObject retData) {
        onResult(ResultUtil.createJsonResult("900000", "操作失败", retData));
    }

    protected void invokeUnknownError(String message) {
        onResult(createFailureResult("999999", message));
    }

    /**
     * Returns null when arguments is null, the key is missing or the value is not a JSON object.
     * getJSONObject throws in those cases and the exception is logged here.
     */
    protected JSONObject optJsonObject(JSONObject arguments, String key) {
        JSONObject jsonObject = null;
        try {
            jsonObject = arguments.getJSONObject(key);
        } catch (Exception ex) {
            HttpPluginLogger.logger().error("optJsonObject jsonObject exception:{}", ex);
        }
        return jsonObject;
    }

    /**
     * Each client field is built once per action instance on first use, under a synchronized
     * getter. The DNS variants pass the stored context to the delegate, and that field is null
     * until execute has run.
     */
    private OkHttpClient okHttpClientDns;

    protected synchronized OkHttpClient getOkHttpClientDns() {
        if (okHttpClientDns == null) {
            OkHttpClient okHttpClient = UpHttpClientManager.getOkHttpClient(false);
            // Regular clients switch HTTP logging on through UpHttpClientManager when first built.
            UpHttpClientManager.enableHttpLogging(true);
            okHttpClientDns = UpHttpPluginManager.getInstance().getOkHttpDelegate().dns(okHttpClient, context);
        }
        return okHttpClientDns;
    }


    private OkHttpClient okHttpClient;

    protected synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = UpHttpClientManager.getOkHttpClient(false);
            UpHttpClientManager.enableHttpLogging(true);
        }
        return okHttpClient;
    }

    private OkHttpClient uploadOkHttpClient;

    protected synchronized OkHttpClient getUploadOkHttpClient() {
        if (uploadOkHttpClient == null) {
            uploadOkHttpClient = UpHttpClientManager.getOkHttpClient(true);
            // Upload clients switch HTTP logging off when first built.
            UpHttpClientManager.enableHttpLogging(false);
        }
        return uploadOkHttpClient;
    }

    private OkHttpClient uploadOkHttpClientDns;

    protected synchronized OkHttpClient getUploadOkHttpClientDns() {
        if (uploadOkHttpClientDns == null) {
            OkHttpClient okHttpClient = UpHttpClientManager.getOkHttpClient(true);
            uploadOkHttpClientDns = UpHttpPluginManager.getInstance().getOkHttpDelegate().dns(okHttpClient, context);
            UpHttpClientManager.enableHttpLogging(false);
        }
        return uploadOkHttpClientDns;
    }

    /**
     * Chooses which client enqueueRequest sends through, typically one of the four getters above.
     */
    public abstract OkHttpClient getRequestHttpClient();


    /**
     * Builds the result for a received response: "000000" with retData when the status is 2xx,
     * otherwise "900000" with the same retData.
     */
    private JSONObject handleResponse(Response response, HttpCacheInfo httpCacheInfo) throws IOException {
        JSONObject resultJson;
        ResponseBody body = response.body();

        // body.string() consumes the body, so it is read only here. When there is no body, the
        // HTTP status message becomes the data instead.
        String respond = body != null ? body.string() : null;//请求成功返回的结果
        JSONObject retData = HttpPluginHelper.createRetData(response, respond != null ? respond : response.message());

        boolean isSuccessful = response.isSuccessful();
        if (isSuccessful) {
            // Only successful responses reach the cache.
            insertOrUpdateDb(response, httpCacheInfo, respond);
            resultJson = createSuccessResult(retData);
        }
        else {
            resultJson = ResultUtil.createJsonResult("900000", "操作失败", retData);
        }
        return resultJson;
    }

    /**
     * Writes the response into the cache only when cache info is present and marked shouldCache.
     * It fills status, body and serialised headers into httpCacheInfo, then passes the generated
     * ContentValues to the database delegate. Errors are only logged, so a cache failure does not
     * change the result.
     */
    private void insertOrUpdateDb(Response response, HttpCacheInfo httpCacheInfo, String respond) {
        if (httpCacheInfo == null || !httpCacheInfo.isShouldCache()) {
            return;
        }

        HttpPluginLogger.logger().info("insertOrUpdateResponse respond={}", respond);

        try {
            httpCacheInfo.setStatus(response.code());       //请求状态码
            httpCacheInfo.setRespond(respond);//请求成功的结果
            httpCacheInfo.setRespheaders(HttpPluginHelper.createHeads(response.headers()).toString());//请求头封装信息

            ContentValues values = HttpCacheDao.generateDBValues(httpCacheInfo);
            UpHttpPluginManager.getInstance().getDatabaseDelegate().insertOrUpdateResponseByUrl(values);
        }
        catch (Exception e) {
            HttpPluginLogger.logger().error("insertOrUpdateDb error", e);
        }
    }

    /**
     * Sends the request asynchronously. Each path (network failure, handled response, or an
     * exception while handling) passes exactly one result JSON to asyncCallback, on OkHttp's
     * callback thread rather than the caller's.
     */
    protected void enqueueRequest(final Request request, final RequestCallback.AsyncCallback asyncCallback, final HttpCacheInfo httpCacheInfo) {
        HttpPluginLogger.logger().info("enqueueRequest request = " + request);

        Call call = UpHttpPluginManager.getInstance().getOkHttpDelegate().newCall(getRequestHttpClient(), request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject jsonObject = ResultUtil.createJsonResult("900000", "操作失败", HttpPluginHelper.createRetData(request, e));
                asyncCallback.requestAsyncCallback(jsonObject);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = handleResponse(response, httpCacheInfo);
                    asyncCallback.requestAsyncCallback(jsonObject);
                }
                catch (Exception e) {
                    HttpPluginLogger.logger().error("request onResponse Exception:{}", e);
                    // Failures while reading or caching the response are reported as "900000",
                    // with the exception message as data.
                    JSONObject jsonObject = ResultUtil.createJsonResult("900000", "操作失败", HttpPluginHelper.createRetData(response, e.getMessage()));
                    asyncCallback.requestAsyncCallback(jsonObject);
                }
                finally {
                    // Closing in finally releases the response even when handling threw.
                    response.close();
                }
            }
        });
    }
}
