/*
 * Bridges a Cordova "ajax" action to OkHttp. execute hands the work to Cordova's thread pool,
 * createRequest turns the first JSON argument into a Request (url, method, body, headers), and
 * doRequest enqueues it, reporting the status code, body text and headers through success or a
 * code of -1 through error. Exceptions raised while building the request are caught in executeAjax
 * and reported as an error string that includes the args. All calls share one OkHttpClient and its
 * logging interceptor, and the Manager can switch on full body logging at runtime.
 */
package com.galdarix.uhome.uphybrid.plugin.ajax;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AjaxPlugin extends CordovaPlugin implements UplusPlugin {

    private Context context;

    /**
     * Built once in the constructor and shared by every request.
     */
    private OkHttpClient httpClient;

    private final Manager manager;

    /**
     * Kept as a field so that Manager.logOn can change its level after the client is built, which
     * affects requests sent afterwards.
     */
    private HttpLoggingInterceptor loggingInterceptor;

    public AjaxPlugin(Context context) {
        // Keeps the application context rather than the caller's context.
        this.context = context.getApplicationContext();
        this.manager = new Manager();
        initHttpClient();
    }

    private void initHttpClient() {
        loggingInterceptor = new HttpLoggingInterceptor();
        // Logging starts off, and only Manager.logOn turns it on.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        httpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Handle returned by getManager, giving access to the plugin and to the logging switch.
     */
    public class Manager {
        public AjaxPlugin getPlugin() {
            return AjaxPlugin.this;
        }

        public void logOn() {
            // At BODY level, headers and bodies of requests and responses are logged.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
    }

    /**
     * Only "ajax" is handled, and any other action returns false. For "ajax" it returns true at
     * once, and the result arrives later through callbackContext from a worker thread.
     */
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        LOG.logger().info("AjaxPlugin.execute() called with : action = [{}], args = [{}], callbackContext = [{}]", action, args, callbackContext);

        boolean actionExecuted = false;
        if ("ajax".equals(action)) {
            // Parsing and enqueueing run on Cordova's pool, off the calling thread.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    executeAjax(args, callbackContext);
                }
            });
            actionExecuted = true;
        }
        return actionExecuted;
    }

    /**
     * Catches failures while building the request, such as a missing url, an unknown method,
     * malformed JSON or a URL OkHttp rejects, and reports them as one error string. Network
     * failures do not reach this method; they go to onFailure.
     */
    private void executeAjax(JSONArray args, CallbackContext callbackContext) {
        try {
            tryExecuteAjax(args, callbackContext);
        } catch (Exception e) {
            e.printStackTrace();
            final String errorClassName = "FATAL ERROR !!! AjaxPlugin.execute() : ";
            callbackContext.error(errorClassName + e.getMessage() + "\nargs = " + args);
        }
    }

    private void tryExecuteAjax(JSONArray args, CallbackContext callbackContext) throws JSONException {
        Request request = createRequest(args);
        LOG.logger().info("AjaxPlugin.tryExecuteAjax() : request = {}", request);
        doRequest(callbackContext, request);
    }

    /**
     * Expects args[0] to be an object such as
     * {"url":"...","method":"POST","contentType":"...","body":"...","headers":{...}}. An empty
     * args array throws JSONException.
     */
    private Request createRequest(JSONArray args) throws JSONException {

        Request request ;

        JSONObject settings = args.getJSONObject(0);

        // isNull is true both for a missing key and for a JSON null, so either case gives this
        // error.
        if (settings.isNull(URL)) throw new IllegalArgumentException("url is null !");
        String url = settings.getString(URL);

        Request.Builder requestBuilder = new Request.Builder().url(url);

        fillMethodAndBody(settings, requestBuilder);
        fillHeaders(settings, requestBuilder);

        request = requestBuilder.build();

        return request;
    }

    private void fillMethodAndBody(JSONObject settings, Request.Builder requestBuilder) throws JSONException {
        if (settings.isNull(METHOD)) throw new IllegalArgumentException("method is null !");
        String method = settings.getString(METHOD);

        // The method is trimmed and upper-cased, so " post " selects POST, while the error message
        // shows the raw value.
        switch (method.trim().toUpperCase()) {
            case "GET" :
                // GET, HEAD and DELETE reject any body or contentType, whereas POST, PUT and PATCH
                // require both.
                assertNoRequestBody(settings, "GET");
                requestBuilder.get();
                break;
            case "POST" :
                requestBuilder.post(createRequestBody(settings));
                break;
            case "HEAD" :
                assertNoRequestBody(settings, "HEAD");
                requestBuilder.head();
                break;
            case "PUT" :
                requestBuilder.put(createRequestBody(settings));
                break;
            case "DELETE":
                assertNoRequestBody(settings, "DELETE");
                requestBuilder.delete();
                break;
            case "PATCH":
                requestBuilder.patch(createRequestBody(settings));
                break;
            default:
                throw new IllegalArgumentException("Illegal method: " + method);
        }
    }

    private void assertNoRequestBody(JSONObject settings, String method) {
        // Only null or absent values pass, so {"method":"GET","body":""} fails because an empty
        // string is not null.
        if (!settings.isNull(BODY) || !settings.isNull(CONTENT_TYPE))
            throw new IllegalArgumentException(method + " must not have body or contentType !");
    }

    private RequestBody createRequestBody(JSONObject settings) throws JSONException {
        if (settings.isNull(CONTENT_TYPE)) throw new IllegalArgumentException("contentType is null !");
        String contentType = settings.getString(CONTENT_TYPE);
        // MediaType.parse returns null for a value it cannot parse instead of throwing.
        MediaType mediaType = MediaType.parse(contentType);
        if (settings.isNull(BODY)) throw new IllegalArgumentException("body is null !");
        String body = settings.getString(BODY);
        return RequestBody.create(mediaType, body);
    }

    private void fillHeaders(JSONObject settings, Request.Builder requestBuilder) {
        // Headers are optional, and a "headers" value that is not an object is ignored because
        // optJSONObject returns null.
        JSONObject headersObject = settings.optJSONObject(HEADERS);
        if (headersObject == null || headersObject.length() == 0) return ;

        Iterator<String> iterator = headersObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // optString stringifies values, so {"X-Count":3} sends the header "3". An invalid
            // header name makes addHeader throw, which executeAjax reports.
            String value = headersObject.optString(key);
            requestBuilder.addHeader(key, value);
        }
    }

    private void doRequest(final CallbackContext callbackContext, Request request) {
        // enqueue returns immediately, and onFailure or onResponse later runs on an OkHttp
        // dispatcher thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LOG.logger().info("AjaxPlugin.onFailure() called with : call = [{}], e = [{}]", call, e);
                try {
                    JSONObject data = new JSONObject();
                    // -1 separates a transport failure, where no HTTP response exists, from real
                    // status codes.
                    data.put(CODE, -1); // 表示网络错误
                    data.put(MESSAGE, e.getMessage());
                    callbackContext.error(data);
                } catch (JSONException shouldNotHappen) {
                    shouldNotHappen.printStackTrace();
                    callbackContext.error("FATAL ERROR IN AjaxPlugin.doRequest.onFailure() : " + shouldNotHappen.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LOG.logger().info("AjaxPlugin.onResponse() called with : call = [{}], response = [{}]", call, response);
                try {
                    JSONObject data = new JSONObject();
                    data.put(CODE, response.code());
                    // string() reads the whole body into memory and closes it.
                    data.put(BODY, response.body().string());

                    Headers headers = response.headers();
                    if (headers != null && headers.size() != 0) {
                        final JSONObject headersObject = new JSONObject();
                        for (String name : headers.names()) {
                            // get returns only the last value for a name, so a repeated header
                            // such as Set-Cookie keeps one value.
                            headersObject.put(name, headers.get(name));
                        }
                        data.put(HEADERS, headersObject);
                    }

                    callbackContext.success(data);
                } catch (JSONException shouldNotHappen) {
                    shouldNotHappen.printStackTrace();
                    callbackContext.error("FATAL ERROR IN AjaxPlugin.doRequest.onResponse() : " + shouldNotHappen.getMessage());
                }
            }
        });
    }

    @Override
    public Manager getManager() {
        return manager;
    }

    /**
     * These keys are shared between the request settings and the result objects; BODY and HEADERS
     * are used in both directions.
     */
    public static final String URL = "url";

    public static final String METHOD = "method";

    public static final String CONTENT_TYPE = "contentType";

    public static final String BODY = "body";

    public static final String CODE = "code";

    public static final String MESSAGE = "message";

    public static final String HEADERS = "headers";

}
