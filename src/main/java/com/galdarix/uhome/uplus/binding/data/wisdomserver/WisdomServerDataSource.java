/*
 * Interface whose methods mirror WisdomServerApi operations by name and response type while
 * dropping transport details. Header values such as grayMode, apiVersion and the trace headers do
 * not appear in these signatures, so an implementation has to supply them when forwarding. Test
 * and production endpoint pairs collapse into single methods, and getAllModelV2 and getAllModelV3
 * take an isProd flag instead. Return types are the same Observable types as on the API, so
 * callers compose them with RxJava operators.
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

import io.reactivex.Observable;

import retrofit2.http.Body;

public interface WisdomServerDataSource {
    /**
     * This is the only getModel entry, although the API also has getModelTest, so the
     * implementation decides which endpoint is hit.
     */
    Observable<GetModelResponse> getModel(GetModelRequest context);

    Observable<ResourceApInfoResponse> getDeviceApInfo(String wifiName);

    Observable<ResourceCategoryResponse> getDeviceCategory(String bigTypeCode, String midTypeCode);

    Observable<ResourceRoomResponse> getRoom(String appName);

    Observable<GetWorkOrderResponse> getWorkOrderList();

    /**
     * The API version also needs uTraceId, uSpanId and grayMode headers. Here only a TraceNodeInfo
     * is passed alongside the request, so the header values come from the implementation.
     */
    Observable<GetDeviceInfoByScanCodeResponse> getDeviceInfoByCode(GetDeviceInfoByBarcodeRequest request, TraceNodeInfo traceNodeInfo);

    Observable<CommonResponse> updateDevInfo(UpdateDevInfoRequest request);

    Observable<GetProductInfoResponse> getProductInfo(GetProductInfoRequest request);

    /**
     * Takes only a device id, whereas the API call needs a GetGatewayRequest body and a grayMode
     * boolean, so the implementation builds the body and chooses the header value.
     */
    Observable<GetGatewayResponse> getGatewayDeviceList(String deviceId);

    Observable<BindResponse> bind(BindRequest request);

    /**
     * Has no grayMode argument, unlike the API call, so the implementation decides the header
     * value; the same holds for bindSuccessShare.
     */
    Observable<CommonResponse> bindSuccessSave(@Body BindSuccessSaveRequest request);

    Observable<BindSuccessShareResponse> bindSuccessShare(@Body BindSuccessShareRequest request);

    Observable<CommonResponse> checkRoomName(@Body CheckRoomNameRequest request);

    Observable<SaveProductInfoListResponse> saveProductInfoList(@Body SaveProductInfoListRequest request);

    /**
     * The API's V2 call has no boolean header but has separate test and production paths, so this
     * flag is the only input here that can select between them.
     */
    Observable<GetModelResponse> getAllModelV2(GetModelRequest context, boolean isProd);

    /**
     * Corresponds to the API's V3 call, which sends the boolean as its grayMode header.
     */
    Observable<GetModelResponse> getAllModelV3(GetModelRequest context, boolean isProd);

    /**
     * A single method covers the API's test and production category-group paths; no flag is
     * passed, so the implementation makes the choice.
     */
    Observable<CategoryGroupResponse> getCategoryGroupList(GetCategoryGroupListRequest request);

    /**
     * The apiVersion header of the API call is absent here and in enableScene, so the
     * implementation supplies it.
     */
    Observable<QuerySceneResponse> querySceneByDeviceIds(@Body QuerySceneRequest request);

    Observable<EnableSceneResponse> enableScene(@Body EnableSceneRequest request);

    /**
     * Scan, cancel and confirm share request and response types here, just as on the API.
     */
    Observable<QrLoginResponse> qrLoginScan(@Body QrLoginRequest request);

    Observable<QrLoginResponse> qrLoginCancel(@Body QrLoginRequest request);

    Observable<QrLoginResponse> qrLoginConfirm(@Body QrLoginRequest request);

    Observable<SaveLocationResponse> saveLocation(@Body SaveLocationRequest request);

    Observable<ProductCodeSupportResponse> productCodeSupport(@Body ProductCodeSupportRequest request);

    Observable<CommonResponse> bindNonNetDevice(@Body BindNonNetDeviceRequest request);

    /**
     * Takes the domain layer's ModifyName.Request, so this data-layer interface depends on that
     * use case class.
     */
    Observable<CommonResponse> modifyName(@Body ModifyName.Request request);

    Observable<ScanJumpResponse> scanJump(@Body ScanJumpRequest request);

    /**
     * Same request and response types as the API's getCommonSwitch, with no extra arguments to
     * forward.
     */
    Observable<CommonSwitchResponse> getCommonSwitch(CommonSwitchRequest request);
}
