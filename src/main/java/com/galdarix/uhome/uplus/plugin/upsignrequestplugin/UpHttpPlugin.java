/*
 * Sends a signed HTTP request through OkHttp and reports the outcome to a UpBaseCallback. request
 * either answers from the response cache, or asks UpSignRequestHelper.getUpSignature for a
 * signature on an io scheduler. It then puts that signature in a "sign" header, builds the Request
 * and passes it to enqueueRequest. enqueueRequest picks the plain or the DNS-enabled client,
 * depending on the transform flag set by setHttpDnsEnable, and turns OkHttp's callback into
 * results. When the manager's return-HTTP-code flag is on, those results carry the HTTP status
 * code.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpSignRequestPluginAction;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.RequestParamter;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpNebulaException;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSigner;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpHttpPlugin {

    /**
     * 默认的contentType
     */
    public static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * context and transform are always set together by setHttpDnsEnable. context is only used to
     * obtain the DNS client, when transform is true.
     */
    private Context context;
    private boolean transform = false;

    public void setHttpDnsEnable(Context context, boolean transform) {
        this.context = context;
        this.transform = transform;
    }

    /**
     * In the cache-read case the callback runs synchronously on the caller's thread. On the sign
     * path, the result arrives later from the io scheduler or from OkHttp's callback.
     */
    public void request(UpSigner upSigner, RequestParamter requestParamter,
                        UpSignRequestPluginAction upSignRequestPluginAction, UpBaseCallback<String> upBaseCallback) {
        // The computed sign is later put into this map, so the map returned by getHeaders must be
        // mutable.
        final Map<String, String> headers = requestParamter.getHeaders();
        // The media type comes from the Content-Type header, and falls back to form-urlencoded
        // when that header is blank.
        final MediaType contentType = UpSignRequestHelper.getMediaType(headers);
        String body = requestParamter.getBody();
        String url = requestParamter.getUrl();
        String method = requestParamter.getMethod();

        // When both isUseCache and isShouldCache are true, the network is never touched. An empty
        // or missing cache entry gives a failure result with a null message.
        if (requestParamter.isUseCache() && requestParamter.isShouldCache()) {
            String responseCache = SignRequestManager.getInstance().getCacheResponseByUrl(url);
            Log.logger().info("response缓存get：" + url + "  " + responseCache);
            if (!TextUtils.isEmpty(responseCache)) {
                UpBaseResult<String> upBaseResult = upSignRequestPluginAction.createBaseSuccessResult(responseCache);
                Log.logger().info("queryResponse respond={}", upBaseResult.toString());
                upSignRequestPluginAction.invokeCallback(upBaseResult, upBaseCallback);
            } else {
                UpBaseResult<String> upBaseResult = upSignRequestPluginAction.createBaseFailureResult(null);
                        Log.logger().info("queryResponse respond= null", upBaseResult.toString());
                upSignRequestPluginAction.invokeCallback(upBaseResult, upBaseCallback);
            }
            return;
        }

        // subscribeOn(Schedulers.io) runs the signature computation off the calling thread, and
        // observeOn keeps the handlers below on io too.
        UpSignRequestHelper.getUpSignature(upSigner, upSignRequestPluginAction).
                observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).
                subscribe(signStr -> {
            headers.put("sign", signStr);

            // A null body gives a null RequestBody. OkHttp's method() then throws for methods that
            // need a body, such as POST, and the catch below turns that into a failure result.
            RequestBody requestBody = null;
            if (body != null) {
                requestBody = RequestBody.create(contentType, body);
            }

            try {
                Request.Builder builder = new Request.Builder().url(url).method(method, requestBody);
                // The headers actually sent are whatever SignRequestManager.getHeaders returns for
                // the signed map, which now includes "sign".
                addHeaders(builder, SignRequestManager.getInstance().getHeaders(headers));
                Request request = builder.build();

                enqueueRequest(request, upBaseCallback, upSignRequestPluginAction, requestParamter);
            } catch (Exception e) {
                Log.logger().error("request:" + e.getMessage());
            upSignRequestPluginAction.invokeCallback(upSignRequestPluginAction.createBaseFailureResult(e.getMessage()), upBaseCallback);
            }
        }, throwable -> {
            UpBaseResult<String> upBaseResult = upSignRequestPluginAction.
                    createResult(UpBaseCode.FAILURE, ((UpNebulaException) throwable).getRetData(),
                            ((UpNebulaException) throwable).getRetCode(),
                            ((UpNebulaException) throwable).getRetInfo());
            Log.logger().error("getUpSignature err:" + upBaseResult);
            upSignRequestPluginAction.invokeCallback(upBaseResult, upBaseCallback);
        });
    }

    /**
     * Turns OkHttp's two callbacks into UpBaseResults, chooses the client, and hands the call to
     * SignRequestManager.enqueue.
     */
    private void enqueueRequest(Request request, final UpBaseCallback<String> upBaseCallback, final UpSignRequestPluginAction upSignRequestPluginAction, final RequestParamter requestParamter) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.logger().info("enqueueRequest onFailure error=" + e);
                // 当 Http 请求失败后 不回调错误信息，而是回调一个自定义的 httpCode
                if (UpSignRequestPluginManager.getInstance().isReturnHttpErrorCodeWhenRequestFail()) {
                    // A transport failure has no real HTTP status, so the fixed
                    // DEFAULT_HTTP_CODE_WHEN_REQUEST_FAIL (480) is reported in its place.
                    UpBaseResult<String> upBaseResult = upSignRequestPluginAction.createHttpFailureResult(UpSignRequestHelper.DEFAULT_HTTP_CODE_WHEN_REQUEST_FAIL, e.getMessage());
                    upSignRequestPluginAction.invokeCallback(upBaseResult, upBaseCallback);
                } else {
                upSignRequestPluginAction.invokeCallback(upSignRequestPluginAction.createBaseFailureResult(e.getMessage()), upBaseCallback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 当 Http 请求失败后 不回调错误信息，而是回调一个自定义的 httpCode
                if (UpSignRequestPluginManager.getInstance().isReturnHttpErrorCodeWhenRequestFail()) {
                    // In this mode the response's status code travels with the result, whatever
                    // that code is.
                    onResponseToReturnHttpErrorCodeWhenRequestFail(upBaseCallback, upSignRequestPluginAction, requestParamter, response);
                } else {
                try {
                    // The body is read before the cache is touched. A read failure therefore skips
                    // the cache update and becomes a failure result.
                    String string = SignRequestManager.getInstance().getResponseContent(response);

                    // 更新缓存
                    if (requestParamter.isUpdateCache() && requestParamter.isShouldCache()) {
                        SignRequestManager.getInstance().setCacheResponseByUrl(requestParamter.getUrl(), string);
                        Log.logger().info("response缓存update：" + requestParamter.getUrl() + "  " + string);
                    }
                    UpBaseResult<String> upBaseResult = upSignRequestPluginAction.createBaseSuccessResult(string);
                    upSignRequestPluginAction.invokeCallback(upBaseResult, upBaseCallback);
                } catch (Exception e) {
                    Log.logger().error(e.getMessage(), e);
                    UpBaseResult<String> upBaseResult = upSignRequestPluginAction.createBaseFailureResult(e.getMessage());
                    upSignRequestPluginAction.invokeCallback(upBaseResult, upBaseCallback);
                } finally {
                    // Closing in finally releases the response whether or not reading succeeded.
                    response.close();
                }
                }
            }
        };

        Call call;

        // transform stays false until setHttpDnsEnable turns it on. Only then is the DNS client,
        // built from the stored context, used.
        if(transform) {
            call = UpSignRequestPluginManager.getInstance().getHttpPlugin().getOkHttpClientDns(context).newCall(request);
        } else {
            call = UpSignRequestPluginManager.getInstance().getHttpPlugin().getOkHttpClient().newCall(request);
        }

        SignRequestManager.getInstance().enqueue(call, callback);
    }

    /**
     * Mirrors the default onResponse path, but wraps outcomes in HTTP-code results. The code is
     * read before the body so that the failure branch can still report it. For example, a 404 with
     * a readable body becomes createHttpSuccessResult(404, body).
     */
    private void onResponseToReturnHttpErrorCodeWhenRequestFail(UpBaseCallback<String> upBaseCallback, UpSignRequestPluginAction upSignRequestPluginAction, RequestParamter requestParamter, Response response) {
        int httpCode = response.code();
        try {
            String string = SignRequestManager.getInstance().getResponseContent(response);

            // 更新缓存
            if (requestParamter.isUpdateCache() && requestParamter.isShouldCache()) {
                SignRequestManager.getInstance().setCacheResponseByUrl(requestParamter.getUrl(), string);
                Log.logger().info("response缓存update：" + requestParamter.getUrl() + "  " + string);
            }
            upSignRequestPluginAction.invokeCallback(upSignRequestPluginAction.createHttpSuccessResult(httpCode, string), upBaseCallback);
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
            upSignRequestPluginAction.invokeCallback(upSignRequestPluginAction.createHttpFailureResult(httpCode, e.getMessage()), upBaseCallback);
        } finally {
            response.close();
        }
    }

    /**
     * A null map adds nothing. Otherwise each entry is added with addHeader.
     */
    private void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 获取OkHttpClient对象
     */
    public synchronized OkHttpClient getOkHttpClient() {
        return UpHttpClientManager.getInstance().getOkHttpClient();
    }

    /**
     * 获取带dns的OkHttpClient对象
     */
    public synchronized OkHttpClient getOkHttpClientDns(Context context) {
        return UpHttpClientManager.getInstance().getOkHttpClientDns(SignRequestManager.getInstance().getContext(context));
    }
}
