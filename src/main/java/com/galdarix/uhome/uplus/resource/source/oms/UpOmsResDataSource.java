/*
 * Each search method turns its condition into a JsonObject and passes it to requestList, which
 * defers post until subscription, fails on a non-success retCode and filters the entries;
 * reportResLoadedInfo wraps post the same way but turns a non-success retCode into a FAILURE
 * result. post works out the base URL on every request, so a change of server environment or of
 * upcloud.server applies to the next call. One lazily built OkHttpClient and one Gson are shared
 * by all requests of an instance.
 */
package com.galdarix.uhome.uplus.resource.source.oms;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceException;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.galdarix.uhome.uplus.resource.config.UpResourceServerEnv;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceLoadedInfo;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSourceBase;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 运营管理(OMS)资源服务器数据源: 以 JSON 请求普通资源与设备资源列表, 上报资源加载记录。
 * 系统属性 upcloud.server 设置时改连本机的替身服务器, 路径不变。
 */
public class UpOmsResDataSource extends UpResourceDataSourceBase {
    private static final String BASE_URL_PRODUCTION = "https://resource.example/";
    private static final String BASE_URL_TEST = "https://resource-test.example/";
    static final String PATH_NORMAL = "api-gw/resource/v1/normalResList";
    static final String PATH_DEVICE = "api-gw/resource/v1/deviceResList";
    static final String PATH_REPORT = "api-gw/resource/v1/reportLoaded";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Gson gson = new Gson();
    /**
     * Only read through client(), whose lock keeps concurrent first requests from building two
     * clients.
     */
    private OkHttpClient client;

    public UpOmsResDataSource(boolean testDataEnabled) {
        super(testDataEnabled);
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        }
        return client;
    }

    String baseUrl() {
        String base = UpResourceConfig.getInstance().getServerEnv() == UpResourceServerEnv.UpRequestEnvTest
                ? BASE_URL_TEST : BASE_URL_PRODUCTION;
        String localServer = System.getProperty("upcloud.server");
        if (localServer != null && !localServer.isEmpty()) {
            // The override's path becomes "/", so one given as .../mock still yields a base ending
            // in a slash that the relative PATH_* constants are appended to; HttpUrl.get throws
            // IllegalArgumentException for a value that is not an http or https URL.
            base = HttpUrl.get(localServer).newBuilder().encodedPath("/").build().toString();
        }
        return base;
    }

    @Override
    public Observable<List<UpResourceInfo>> searchNormalResList(UpResourceCondition condition) {
        JsonObject body = new JsonObject();
        // Without a resource type an empty resType is sent rather than leaving the field out.
        body.addProperty("resType", condition.getResourceType() == null ? "" : condition.getResourceType().getText());
        body.addProperty("name", condition.getResourceName());
        body.addProperty("appVersion", condition.getAppVersion());
        body.addProperty("grayMode", isTestDataEnabled());
        // requestList's Observable is deferred, so any resubscription repeats the whole POST with
        // this same body.
        return retryWithDelay(requestList(PATH_NORMAL, body));
    }

    @Override
    public Observable<List<UpResourceInfo>> searchDeviceResList(UpResourceCondition.DeviceCondition condition) {
        JsonObject body = new JsonObject();
        body.addProperty("resType", condition.getResourceType() == null ? "" : condition.getResourceType().getText());
        body.addProperty("model", condition.getModel());
        body.addProperty("typeId", condition.getTypeId());
        body.addProperty("prodNo", condition.getProdNo());
        body.addProperty("typeCode", condition.getTypeCode());
        body.addProperty("netType", condition.getDeviceNetType());
        body.addProperty("appVersion", condition.getAppVersion());
        body.addProperty("grayMode", isTestDataEnabled());
        return retryWithDelay(requestList(PATH_DEVICE, body));
    }

    @Override
    public Observable<UpResourceResult<String>> reportResLoadedInfo(final List<UpResourceLoadedInfo> loadedInfoList) {
        // Nothing is sent until subscription; a failure inside post reaches the subscriber as
        // onError, while any parsed answer becomes a result.
        return Observable.fromCallable(new Callable<UpResourceResult<String>>() {
            @Override
            public UpResourceResult<String> call() throws Exception {
                JsonObject body = new JsonObject();
                body.add("loadedList", gson.toJsonTree(loadedInfoList));
                UpOmsResRespBody resp = post(PATH_REPORT, body);
                // FAILURE still carries the server's retCode and retInfo for the caller.
                return new UpResourceResult<>(resp.isSuccess() ? UpResourceResult.ErrorCode.SUCCESS : UpResourceResult.ErrorCode.FAILURE,
                        resp.getRetCode(), resp.getRetInfo());
            }
        });
    }

    private Observable<List<UpResourceInfo>> requestList(final String path, final JsonObject body) {
        return Observable.fromCallable(new Callable<List<UpResourceInfo>>() {
            @Override
            public List<UpResourceInfo> call() throws Exception {
                UpOmsResRespBody resp = post(path, body);
                UpResourceLog.logger().info("{} -> {}", path, resp);
                if (!resp.isSuccess()) {
                    throw createResourceException(resp);
                }
                List<UpResourceInfo> list = parseOmsResPack(resp.getData());
                // An answer without data or resList, or whose entries all lack a name, type or
                // version, fails as not supported instead of emitting an empty list.
                if (list == null || list.isEmpty()) {
                    throw createResourceNotSupportException();
                }
                return list;
            }
        });
    }

    /**
     * Blocks until the answer is read; it is only called from the deferred callables above, so it
     * runs on whatever thread subscribes.
     */
    private UpOmsResRespBody post(String path, JsonObject body) throws IOException {
        Request request = new Request.Builder()
                .url(baseUrl() + path)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        try (Response response = client().newCall(request).execute()) {
            // A non-2xx status fails with an IOException naming the code and path.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            // Gson throws JsonSyntaxException on malformed JSON and returns null for an empty
            // body, which the check below turns into an IOException.
            UpOmsResRespBody resp = gson.fromJson(response.body().string(), UpOmsResRespBody.class);
            if (resp == null) {
                throw new IOException("Empty answer for " + path);
            }
            return resp;
        }
    }

    UpResourceException createResourceException(UpOmsResRespBody respBody) {
        // retCode and retInfo joined by a colon, e.g. A0301 and "no resource" give "A0301:no
        // resource"; a missing part prints as null.
        return new UpResourceException(respBody.getRetCode() + ":" + respBody.getRetInfo());
    }

    List<UpResourceInfo> parseOmsResPack(UpOmsResRespBody.UpOmsResPack pack) {
        return parseOmsInfoList(pack != null ? pack.getInfoList() : null);
    }

    /**
     * 去掉名称、类型、版本不全的条目。
     */
    protected List<UpResourceInfo> parseOmsInfoList(List<UpResourceInfo> infoList) {
        // Always a new list, never null, in the server's order; null entries are skipped.
        List<UpResourceInfo> list = new ArrayList<>();
        if (infoList == null) {
            return list;
        }
        for (UpResourceInfo info : infoList) {
            if (info != null && UpResourceHelper.isNotBlank(info.getName()) && UpResourceHelper.isNotBlank(info.getType())
                    && UpResourceHelper.isNotBlank(info.getVersion())) {
                list.add(info);
            }
        }
        return list;
    }
}
