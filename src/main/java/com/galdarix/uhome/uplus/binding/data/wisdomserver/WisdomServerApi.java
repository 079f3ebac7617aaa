/*
 * Retrofit service interface in which each method maps one HTTP call on the device-binding backend
 * to an RxJava Observable of a typed response. Request bodies are serialized from the @Body
 * object, and extra values are sent as headers or query parameters. Relative paths resolve against
 * the base URL the Retrofit instance was built with, while absolute ones ignore it. Retrofit needs
 * an RxJava 2 call adapter to produce these return types, and a call runs only once its Observable
 * is subscribed. WisdomServerDataSource exposes much the same operations without the header
 * parameters.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver;

import com.galdarix.uhome.upcloud.common.CommonResponse;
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
import com.galdarix.uhome.uplus.binding.domain.usecase.ModifyName;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the signatures and
 * annotations are the whole contract; a method added without an HTTP annotation is rejected by
 * Retrofit when it is called.
 */
public interface WisdomServerApi {
    /**
     * Interface fields are implicitly public static final. The absolute paths below spell out this
     * same prefix in full rather than referencing the constant, so changing the constant does not
     * move them.
     */
    String BASE_URL = "https://api.smart-gateway.example/api-gw/";                                   // 服务base url

    /**
     * Relative path, so the request goes to the client's base URL plus this path; the response is
     * parsed as the shared CommonResponse.
     */
    @POST("wisdomdevice/device/v1/bind/model/update")
    Observable<CommonResponse> updateDevInfo(@Body UpdateDevInfoRequest request);

    /**
     * appName is sent as the apptypeName query parameter; Retrofit URL-encodes it and leaves the
     * parameter out when the argument is null.
     */
    @GET("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v2/default/room") // 获取默认房间
    Observable<ResourceRoomResponse> getRoom(@Query("apptypeName") String appName);

    /**
     * Both codes become separate query parameters; passing null for one drops it from the query
     * string rather than sending an empty value.
     */
    @GET("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v2/apptype/by/bigmidtype") // 获取品类
    Observable<ResourceCategoryResponse> getDeviceCategory(@Query("bigtypeCode") String bigtypeCode, @Query("midtypeCode") String midtypeCode);

    /**
     * The server sees the lowercase key wifiname from the annotation, not the Java parameter name.
     */
    @GET("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v2/apptype/by/wifiname") // 获取配网信息
    Observable<ResourceApInfoResponse> getDeviceApInfo(@Query("wifiname") String wifiname);

    /**
     * Uses the wisdomserver BindRequest imported above, not the safeguardserver BindRequest with
     * the same simple name; the two are distinct classes.
     */
    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/bodyFatScale/v2/bind")
    Observable<BindResponse> bind(@Body BindRequest request);

    /**
     * Takes no arguments, so nothing in this method scopes the returned list; any such scoping
     * comes from outside this interface.
     */
    @GET("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v1/wish/bind") // 获取用户的工单列表
    Observable<GetWorkOrderResponse> getWorkOrderList();

    /**
     * uTraceId, uSpanId and grayMode are filled in per call; a null header argument makes Retrofit
     * omit that header instead of sending it empty.
     */
    @POST("wisdomdevice/device/scan/code/v3/model/info/query")
    Observable<GetDeviceInfoByScanCodeResponse> getDeviceInfoByCode(@Header("uTraceId") String uTraceId, @Header("uSpanId") String uSpanId, @Header("grayMode") String grayMode, @Body GetDeviceInfoByBarcodeRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v1/nonnetdevice/bind") // 非网关设备绑定
    Observable<CommonResponse> bindNonNetDevice(@Body BindNonNetDeviceRequest request);

    /**
     * The body type is the nested Request of the domain-layer ModifyName use case, so that class's
     * fields define this JSON body.
     */
    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v4/modify/name")
    Observable<CommonResponse> modifyName(@Body ModifyName.Request request); // 名称修改

    /**
     * grayMode is a String header here, while getAllModelV3 and getGatewayDeviceList send it from
     * a boolean.
     */
    @POST("wisdomdevice/device/v1/bind/success/save") // 上报设备绑定成功信息
    Observable<CommonResponse> bindSuccessSave(@Header("grayMode") String grayMode, @Body BindSuccessSaveRequest request);

    /**
     * Takes the same grayMode header as bindSuccessSave, but the response is a typed share result
     * instead of CommonResponse.
     */
    @POST("wisdomdevice/device/v1/bind/success/share") // 上报设备绑定成功分享信息
    Observable<BindSuccessShareResponse> bindSuccessShare(@Header("grayMode") String grayMode, @Body BindSuccessShareRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v1/productCode/support/query") // 查询产品码是否支持
    Observable<ProductCodeSupportResponse> productCodeSupport(@Body ProductCodeSupportRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v2/getproinfo") // 获取设备产品信息
    Observable<GetProductInfoResponse> getProductInfo(@Body GetProductInfoRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v1/shareDevs") // 保存设备产品信息列表
    Observable<SaveProductInfoListResponse> saveProductInfoList(@Body SaveProductInfoListRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomfamily/family/v1/name/check") // 新增区检验
    Observable<CommonResponse> checkRoomName(@Body CheckRoomNameRequest request);

    /**
     * The caller chooses apiVersion on each request. This path and enableScene are relative, so
     * they follow the client's base URL, unlike most device calls here.
     */
    @POST("zjsceneapi/template/nvt/v1/queryByDeviceIds") // 通过设备信息查询关联的场景模板信息
    Observable<QuerySceneResponse> querySceneByDeviceIds(@Header("apiVersion") String apiVersion, @Body QuerySceneRequest request);

    @POST("zjsceneapi/template/nvt/v1/auto/enable") // 启动设备关联的场景任务
    Observable<EnableSceneResponse> enableScene(@Header("apiVersion") String apiVersion, @Body EnableSceneRequest request);

    /**
     * The three QR login calls share QrLoginRequest and QrLoginResponse and differ only in path.
     */
    @POST("oauthserver/device/v1/qr/login/scan") // 扫码登录
    Observable<QrLoginResponse> qrLoginScan(@Body QrLoginRequest request);

    @POST("oauthserver/device/v1/qr/login/cancel") // 扫码登录取消
    Observable<QrLoginResponse> qrLoginCancel(@Body QrLoginRequest request);

    @POST("oauthserver/device/v1/qr/login/confirm") // 扫码登录确认
    Observable<QrLoginResponse> qrLoginConfirm(@Body QrLoginRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v1/setlocation") // 保存设备位置
    Observable<SaveLocationResponse> saveLocation(@Body SaveLocationRequest request);

    /**
     * Test-path and production-path variants exist for getModel, getAllModelV2 and
     * getCategoryGroupList. Each pair has identical request and response types, so the endpoint is
     * chosen only by which method the caller invokes.
     */
    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v2/test/getmodel") // 获取设备型号信息
    Observable<GetModelResponse> getModelTest(@Body GetModelRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v2/getmodel") // 获取设备型号信息
    Observable<GetModelResponse> getModel(@Body GetModelRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v2/test/getallmodel") // 获取设备型号信息
    Observable<GetModelResponse> getAllModelV2Test(@Body GetModelRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v2/getallmodel") // 获取设备型号信息
    Observable<GetModelResponse> getAllModelV2(@Body GetModelRequest request);

    /**
     * V3 has no test-path twin; instead the boolean is sent as the grayMode header in its string
     * form, true or false.
     */
    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v3/getallmodel") // 获取设备型号信息
    Observable<GetModelResponse> getAllModelV3(@Header("grayMode") boolean isProd, @Body GetModelRequest request);

    /**
     * Relative path on a different service prefix from the device calls, resolved against the
     * client's base URL.
     */
    @POST("zjBaseServer/scan/jump") // 获取条码扫码结果内容
    Observable<ScanJumpResponse> scanJump(@Body ScanJumpRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/common/switch") // 获取通用开关
    Observable<CommonSwitchResponse> getCommonSwitch(@Body CommonSwitchRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v3/test/getapptypenames") // 获取品类
    Observable<CategoryGroupResponse> getCategoryGroupListTest(@Body GetCategoryGroupListRequest request);

    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v3/getapptypenames") // 获取品类
    Observable<CategoryGroupResponse> getCategoryGroupList(@Body GetCategoryGroupListRequest request);

    /**
     * Like getAllModelV3, the boolean is turned into the text of the grayMode header.
     */
    @POST("https://api.smart-gateway.example/api-gw/wisdomdevice/device/v2/support/gateway/list") // 获取支持的网关设备列表
    Observable<GetGatewayResponse> getGatewayDeviceList(@Header("grayMode") boolean isProd, @Body GetGatewayRequest request);
}
