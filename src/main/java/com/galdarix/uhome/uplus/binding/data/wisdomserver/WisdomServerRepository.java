/*
 * Wraps the remote binding-service HTTP API behind the WisdomServerDataSource interface and
 * returns RxJava Observables for device lookup, model search, binding, scene and QR-login calls.
 * The constructor builds one Retrofit proxy on a copy of the shared cloud OkHttp client with a
 * logging interceptor added. It also reads a gray-level test switch once into `enable`. Many
 * methods use that field to choose a test or regular endpoint, or pass it to the server as a flag.
 * Several calls open a trace node from the serialized request and close it from the response code
 * and JSON once a response arrives, passing the response on unchanged.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver;

import com.google.gson.Gson;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.upcloud.wisdomapi.WisdomApiServer;
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.BindNonNetDeviceRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.BindRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.BindSuccessSaveRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.BindSuccessShareRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.CheckRoomNameRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.CommonSwitchRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.EnableSceneRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.GetCategoryGroupListRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.GetDeviceInfoByBarcodeRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.GetGatewayRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.GetModelRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.GetProductInfoRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.ProductCodeSupportRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.QrLoginRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.QuerySceneRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.SaveLocationRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.SaveProductInfoListRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.ScanJumpRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.UpdateDevInfoRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.BindResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.BindSuccessShareResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.CategoryGroupResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.CommonSwitchResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.EnableSceneResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.GetDeviceInfoByScanCodeResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.GetGatewayResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.GetModelResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.GetProductInfoResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.GetWorkOrderResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ProductCodeSupportResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.QrLoginResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.QuerySceneResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ResourceApInfoResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ResourceCategoryResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ResourceRoomResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.SaveLocationResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.SaveProductInfoListResponse;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ScanJumpResponse;
import com.galdarix.uhome.uplus.binding.domain.model.TraceNodeInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.ModifyName;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;

import io.reactivex.Observable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class WisdomServerRepository implements WisdomServerDataSource {

    /**
     * Retrofit proxy built once in the constructor; every data-source method delegates to it.
     */
    private WisdomServerApi wisdomServerApi;

    /**
     * Gray-level test switch, assigned only in the constructor, so a later change to the persisted
     * switch has no effect on an existing instance.
     */
    private boolean enable;

    /**
     * Builds the API proxy and snapshots the test switch; the work is synchronous, so constructing
     * this repository touches the persistence layer.
     */
    public WisdomServerRepository() {

        // The base Retrofit comes from the shared cloud instance with a fixed gateway base URL,
        // keyed by WisdomApiServer so it shares that service's configuration.
        Retrofit retorfit = UpCloud.getInstance()
                .createRetrofit(WisdomApiServer.class, "https://gateway.example/api-gw/");

        // newBuilder() derives a new client from the shared one, so the logging interceptor is
        // added only here and the shared client is left unmodified.
        OkHttpClient okHttpClient = UpCloud.getInstance().getOkHttpClient(WisdomApiServer.class)
                .newBuilder()
                .addInterceptor(new WisdomServerInterceptor())
                .build();
        // Rebuilding the Retrofit with the derived client keeps its base URL and converters but
        // routes every call through the logging interceptor.
        wisdomServerApi = retorfit.newBuilder()
                .client(okHttpClient)
                .build()
                .create(WisdomServerApi.class);
        // Read once here; all later endpoint choices and isTest flags depend on this value.
        enable = DeviceBindPersistence.WifiPersistence.getInstance().getGrayLevelTestSwitch();
    }

    /**
     * Application-level interceptor that logs each request's URL, headers and body, then the
     * response URL, body, elapsed time and headers, and returns the response untouched.
     */
    private class WisdomServerInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Timing starts before proceed(), so the logged duration covers the whole network
            // round trip plus any downstream interceptors.
            long t1 = System.nanoTime();
            Log.logger().debug(
                    "WisdomServer " + String.format("发送请求:%s%nHeaders:%n%sBody:%s",
                                    request.url(), request.headers(), body(request)));
            // The request is sent unchanged; any exception from the network propagates to the
            // Observable's error path.
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            // peekBody copies at most 1 MiB (1024 * 1024 bytes) without consuming the real body,
            // so callers can still read the full response while the log shows only up to that
            // limit.
            ResponseBody responseBody = response.peekBody(1024 * 1024);
            // Nanoseconds are divided by 1e6 to get milliseconds; for example, 12,345,678 ns is
            // logged as 12.3ms with the %.1f format.
            Log.logger().debug("WisdomServer " + String.format("接收响应:%s%n返回:%s%.1fms%n%s",
                    response.request().url(), responseBody.string(), (t2 - t1) / 1e6d,
                    response.headers()));
            return response;
        }
    }

    /**
     * Serializes a request body into a UTF-8 string for logging only; a request without a body
     * yields the initial empty result.
     */
    private String body(Request request) {
        String result = "";
        try {
            final Request copy = request;
            final okio.Buffer buffer = new okio.Buffer();
            // GET-style requests have no body, so the null check keeps them from failing here.
            if (copy.body() != null) {
                copy.body().writeTo(buffer);
                // Decoding always uses UTF-8, whatever charset the body's content type declares.
                result = buffer.readString(Charset.forName("utf-8"));
            }
        } catch (IOException e) {
            // A write failure is only printed; the method still returns the empty result, so
            // logging never stops the request.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the key/value map recorded when the device-info lookup response arrives; code, raw
     * JSON and the scanned code are always present, and the device keys are added only on success.
     */
    private Map<String, String> getDeviceInfoTraceMap(
            GetDeviceInfoByScanCodeResponse response, String qrNo) {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("code", response.getRetCode());
        traceMap.put("rrt", new Gson().toJson(response));
        traceMap.put("qrno", qrNo);
        // On success, getData() is dereferenced directly, so a successful response with no data
        // would throw inside the Observable's map step.
        if (response.isSuccess()) {
            traceMap.put("dmth", "1");
            traceMap.put("bcode", response.getData().getBarcode());
            // isnp is "1" for any category other than "nonintel", including a null category, and
            // "0" only for exactly "nonintel"; for example, a category of "washer" gives "1".
            traceMap.put("isnp",
                    String.valueOf(!"nonintel".equals(response.getData().getCategory()) ? 1 : 0));
            traceMap.put("spdev", String.valueOf(response.getData().getIsJoin()));
        }
        return traceMap;
    }

    @Override
    public Observable<CategoryGroupResponse> getCategoryGroupList(
            GetCategoryGroupListRequest request) {
        // The trace node is opened at call time, not at subscription, so it records the request
        // even if the Observable is never subscribed.
        TraceNode tn =
                TraceTool.requestAppTypeNamesTrace(new Gson().toJson(request));
        // Starting from just("") and flatMapping defers the endpoint choice and API call until
        // subscription, reading `enable` at that moment.
        return Observable.just("").flatMap(s -> {
            // 判断是否是灰度环境
            if (enable) {
                return wisdomServerApi.getCategoryGroupListTest(request);
            } else {
                return wisdomServerApi.getCategoryGroupList(request);
            }
        }).filter(
                response -> {
                    // filter always returns true, so it serves only as a side-effect hook that
                    // closes the trace with each response; every response passes through and
                    // errors bypass it.
                    TraceTool.responseAppTypeNamesTrace(tn, response.getRetCode(),
                            new Gson().toJson(response));
                    return true;
                });
    }

    @Override
    public Observable<GetModelResponse> getModel(GetModelRequest request) {
        TraceNode tn = TraceTool.requestGetModelTrace(new Gson().toJson(request));
        return Observable.just("").flatMap(
                s -> {
                    // 判断是否是灰度环境
                    if (enable) {
                        return wisdomServerApi.getModelTest(request);
                    } else {
                        return wisdomServerApi.getModel(request);
                    }
                }).filter(
                response -> {
                    TraceTool.responseGetModelTrace(tn, response.getRetCode(),
                            new Gson().toJson(response));
                    return true;
                });
    }


    @Override
    public Observable<GetModelResponse> getAllModelV3(GetModelRequest request, boolean isQrScan) {
        TraceNode tn = TraceTool.requestSearchModelForGlobalTrace(new Gson().toJson(request),
                isQrScan);
        // Unlike the V2 variant, the test switch is passed to the API as a parameter instead of
        // choosing between two endpoints.
        return Observable.just("").flatMap(
                s -> wisdomServerApi.getAllModelV3(enable, request)).filter(
                response -> {
                    TraceTool.responseSearchModelForGlobalTrace(tn, response.getRetCode(),
                            new Gson().toJson(response));
                    return true;
                });
    }

    @Override
    public Observable<GetModelResponse> getAllModelV2(GetModelRequest request, boolean isQrScan) {
        TraceNode tn = TraceTool.requestSearchModelForGlobalTrace(new Gson().toJson(request),
                isQrScan);
        return Observable.just("").flatMap(
                s -> {
                    // 判断是否是灰度环境
                    if (enable) {
                        return wisdomServerApi.getAllModelV2Test(request);
                    } else {
                        return wisdomServerApi.getAllModelV2(request);
                    }
                }).filter(
                response -> {
                    TraceTool.responseSearchModelForGlobalTrace(tn, response.getRetCode(),
                            new Gson().toJson(response));
                    return true;
                });
    }


    @Override
    public Observable<GetProductInfoResponse> getProductInfo(GetProductInfoRequest request) {
        TraceNode tn = TraceTool.requestGetProductInfoTrace(new Gson().toJson(request));
        // The API Observable is created immediately, without the deferring just("") wrapper; the
        // trace is still closed per response by the always-true filter.
        return wisdomServerApi.getProductInfo(request).filter(
                response -> {
                    TraceTool.responseGetProductInfoTrace(tn, response.getRetCode(),
                            new Gson().toJson(response));
                    return true;
                });
    }

    @Override
    public Observable<BindResponse> bind(BindRequest request) {
        // No trace is recorded for this bind call; the raw API Observable is returned.
        return wisdomServerApi.bind(request);
    }

    @Override
    public Observable<CommonResponse> bindNonNetDevice(BindNonNetDeviceRequest request) {
        TraceNode tn = TraceTool.requestBindNonNetDeviceTrace(new Gson().toJson(request));
        return wisdomServerApi.bindNonNetDevice(request).filter(
                response -> {
                    // Only the return code is traced here, not the response JSON.
                    TraceTool.responseBindNonNetDeviceTrace(tn, response.getRetCode());
                    return true;
                });
    }

    @Override
    public Observable<SaveProductInfoListResponse> saveProductInfoList(
            SaveProductInfoListRequest request) {
        return wisdomServerApi.saveProductInfoList(request);
    }

    @Override
    public Observable<SaveLocationResponse> saveLocation(SaveLocationRequest request) {
        return wisdomServerApi.saveLocation(request);
    }

    @Override
    public Observable<CommonResponse> modifyName(ModifyName.Request request) {
        return wisdomServerApi.modifyName(request);
    }

    @Override
    public Observable<CommonResponse> checkRoomName(CheckRoomNameRequest request) {
        return wisdomServerApi.checkRoomName(request);
    }

    @Override
    public Observable<CommonSwitchResponse> getCommonSwitch(CommonSwitchRequest request) {
        return wisdomServerApi.getCommonSwitch(request);
    }

    @Override
    public Observable<GetGatewayResponse> getGatewayDeviceList(String prodNo) {
        // The request is built from the product number alone, and the test switch travels as a
        // separate API argument.
        GetGatewayRequest request = new GetGatewayRequest();
        request.setProdNo(prodNo);
        return wisdomServerApi.getGatewayDeviceList(enable, request);
    }

    @Override
    public Observable<ResourceCategoryResponse> getDeviceCategory(String fcTypeId, String prodNo) {
        return wisdomServerApi.getDeviceCategory(fcTypeId, prodNo);
    }

    @Override
    public Observable<ResourceApInfoResponse> getDeviceApInfo(String id) {
        return wisdomServerApi.getDeviceApInfo(id);
    }

    @Override
    public Observable<ResourceRoomResponse> getRoom(String roomId) {
        return wisdomServerApi.getRoom(roomId);
    }

    @Override
    public Observable<GetDeviceInfoByScanCodeResponse> getDeviceInfoByCode(
            GetDeviceInfoByBarcodeRequest request, TraceNodeInfo tni) {

        String json = new Gson().toJson(request);
        // The server receives the switch as the string "true" or "false", not as a boolean.
        String isTest = enable ? "true" : "false";
        // The caller's TraceNodeInfo ties this node to an existing trace; the returned node may be
        // null.
        TraceNode tn = TraceTool.requestGetDeviceInfoTrace(json, tni);
        String traceId = "";
        String spanId = "";
        // When a trace node exists, its trace and span ids go with the request so the server call
        // joins the same trace; otherwise the initial values are sent.
        if (tn != null) {
            traceId = tn.getTraceId();
            spanId = tn.getSpanId();
        }
        // map is used rather than filter so the response goes on unchanged after the trace map is
        // recorded; the scanned code from the request becomes the qrno entry.
        return wisdomServerApi.getDeviceInfoByCode(traceId, spanId, isTest, request).map(
                response -> {
                    TraceTool.responseGetDeviceInfoTrace(tn,
                            getDeviceInfoTraceMap(response, request.getCode()));
                    return response;
                });
    }

    @Override
    public Observable<QrLoginResponse> qrLoginScan(QrLoginRequest request) {
        return wisdomServerApi.qrLoginScan(request);
    }

    @Override
    public Observable<QrLoginResponse> qrLoginConfirm(QrLoginRequest request) {
        return wisdomServerApi.qrLoginConfirm(request);
    }

    @Override
    public Observable<QrLoginResponse> qrLoginCancel(QrLoginRequest request) {
        return wisdomServerApi.qrLoginCancel(request);
    }

    @Override
    public Observable<ScanJumpResponse> scanJump(ScanJumpRequest request) {
        return wisdomServerApi.scanJump(request);
    }

    @Override
    public Observable<BindSuccessShareResponse> bindSuccessShare(BindSuccessShareRequest request) {
        // Same string form of the test switch as in the device-info lookup.
        String isTest = enable ? "true" : "false";
        return wisdomServerApi.bindSuccessShare(isTest, request);
    }

    @Override
    public Observable<CommonResponse> bindSuccessSave(BindSuccessSaveRequest request) {
        String isTest = enable ? "true" : "false";
        return wisdomServerApi.bindSuccessSave(isTest, request);
    }

    @Override
    public Observable<CommonResponse> updateDevInfo(UpdateDevInfoRequest request) {
        // The device id is passed separately so the update trace is keyed to that device as well
        // as the request JSON.
        TraceNode tn = TraceTool.requestUpdatePrd(request.getDeviceId(),
                new Gson().toJson(request));
        // The response code and raw JSON are recorded under the same code/rrt keys the device-info
        // trace uses, then the response is returned as is.
        return wisdomServerApi.updateDevInfo(request).map(
                response -> {
                    Map<String, String> map = new HashMap<>();
                    map.put("code", response.getRetCode());
                    map.put("rrt", new Gson().toJson(response));
                    TraceTool.responseUpdatePrd(tn, map);
                    return response;
                });
    }

    @Override
    public Observable<QuerySceneResponse> querySceneByDeviceIds(QuerySceneRequest request) {
        // The "v1" argument is a fixed value passed to the scene query for every call; the
        // scene-enable call below passes the same value.
        return wisdomServerApi.querySceneByDeviceIds("v1", request);
    }

    @Override
    public Observable<EnableSceneResponse> enableScene(EnableSceneRequest request) {
        return wisdomServerApi.enableScene("v1", request);
    }

    /**
     * Takes no request body and does not apply the test switch.
     */
    @Override
    public Observable<GetWorkOrderResponse> getWorkOrderList() {
        return wisdomServerApi.getWorkOrderList();
    }

    @Override
    public Observable<ProductCodeSupportResponse> productCodeSupport(
            ProductCodeSupportRequest request) {
        return wisdomServerApi.productCodeSupport(request);
    }
}
