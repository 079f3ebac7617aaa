/*
 * Binds an infrared device through WisdomServerRepository instead of an SDK callback. It first
 * looks up the default room for the product's app type name. It then builds a BindRequest from the
 * cached ProductInfo, sends it, and maps the response to a ResponseValue or an error. The trace
 * node opened in the flatMap step is closed in the map step, so the two steps must run in that
 * order.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.google.gson.Gson;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.Room;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.BindRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.BindResponse;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;

import io.reactivex.Observable;

/**
 * 红外绑定
 */
public class BindByIR extends RxUseCase<Void, BindByIR.ResponseValue> {
    /**
     * Written in flatMap and read in map; it is a field because the two lambdas run as separate
     * stream steps. Each bind overwrites it.
     */
    private TraceNode traceNode;

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(Void requestValues) {
        // Product info is read once, when the observable is built, rather than when it is
        // subscribed.
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        GetDefaultRoom getDefaultRoom = new GetDefaultRoom();
        return getDefaultRoom.executeUseCase(productInfo.getAppTypeName())
                .flatMap(room -> {
                    BindRequest bindRequest = new BindRequest();
                    bindRequest.setProdNo(productInfo.getProductNo());
                    bindRequest.setDeviceName(productInfo.getAppTypeName());
                    // 默认房间为空时使用客厅
                    bindRequest.setRoom("".equals(room) ? Room.LIVING_ROOM.getValue() : room);
                    bindRequest.setDevFloorOrderId("1");
                    Log.logger().debug("BindingDevice BindByIR parameter={}", new Gson().toJson(bindRequest));
                    traceNode = TraceTool.requestConfigByIRTrace(new Gson().toJson(bindRequest));
                    return new WisdomServerRepository().bind(bindRequest);
                })
                .map(bindResponse -> {
                    String retCode = bindResponse.getRetCode();
                    String retInfo = bindResponse.getRetInfo();

                    Log.logger().debug("BindingDevice BindByIR result={},{}", retCode, retInfo);
                    TraceTool.responseConfigByIRTrace(traceNode, retCode);
                    // Any retCode other than "00000" fails with a FAILURE UnitException holding
                    // that code. retInfo is only logged and is not copied into the exception.
                    if (!"00000".equals(bindResponse.getRetCode())) {
                        UnitException exception = new UnitException(UnitException.Error.FAILURE);
                        exception.setRetCode(bindResponse.getRetCode());
                        throw exception;
                    }

                    BindResponse.Data data = bindResponse.getData();
                    // A success code without a data payload fails with a plain Exception rather
                    // than a UnitException, so it carries no retCode.
                    if (data == null) {
                        throw new Exception("BindByIR is error data is null!");
                    }
                    ResponseValue responseValue = new ResponseValue();
                    responseValue.deviceId = data.getDeviceId();
                    responseValue.deviceName = data.getDeviceName();
                    responseValue.room = data.getRoom();
                    responseValue.devFloorOrderId = data.getDevFloorOrderId();
                    return responseValue;
                });
    }

    /**
     * The map step assigns these fields directly, so the class exposes getters only.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {
        private String deviceId;

        private String deviceName;

        private String room;

        private String devFloorOrderId;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getRoom() {
            return room;
        }

        public String getDevFloorOrderId() {
            return devFloorOrderId;
        }
    }
}
