/*
 * Binds a device through the server instead of the SDK. It looks up a default room for the cached
 * product's app type name, sends a bind request through WisdomServerRepository, and maps the reply
 * to a ResponseValue. The product info is read when the Observable is built, not when it is
 * subscribed. A return code other than "00000" becomes a UnitException, and a reply without data
 * becomes a plain Exception; both reach subscribers as stream errors.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.Room;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.BindRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.BindResponse;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;

public class BindByBluetoothSimple extends RxUseCase<Void, BindByBluetoothSimple.ResponseValue> {

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(Void requestValues) {
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        // The steps run in sequence: the bind request waits for the room lookup, and the reply
        // check runs on the bind reply.
        return new GetDefaultRoom().executeUseCase(productInfo.getAppTypeName())
                .flatMap(room -> {
                    BindRequest request = new BindRequest();
                    request.setProdNo(productInfo.getProductNo());
                    request.setDeviceName(productInfo.getAppTypeName());

                    // An empty room string is replaced by the living room value; any other room is
                    // sent unchanged.
                    request.setRoom("".equals(room) ? Room.LIVING_ROOM.getValue() : room);
                    request.setDevFloorOrderId("1");

                    String requestString = new Gson().toJson(request);
                    Log.logger().debug("BindingDevice BindByBluetoothSimple parameter={}", requestString);

                    return new WisdomServerRepository().bind(request);
                })
                .map(response -> {
                    String retCode = response.getRetCode();
                    String retInfo = response.getRetInfo();

                    Log.logger().debug("BindingDevice BindByBluetoothSimple result={},{}", retCode, retInfo);

                    if (!"00000".equals(response.getRetCode())) {
                        UnitException exception = new UnitException(UnitException.Error.FAILURE);
                        exception.setRetCode(response.getRetCode());
                        // RxJava turns an exception thrown inside map into onError, so the stream
                        // ends with this exception; only retCode is copied from the reply, not
                        // retInfo.
                        throw exception;
                    }

                    BindResponse.Data data = response.getData();
                    // A reply with the expected code but no data still fails, with a plain
                    // Exception rather than a UnitException.
                    if (data == null) throw new Exception("BindByBluetoothSimple is error data is null!");

                    ResponseValue responseValue = new ResponseValue();
                    responseValue.deviceId = data.getDeviceId();
                    responseValue.deviceName = data.getDeviceName();
                    responseValue.room = data.getRoom();
                    responseValue.devFloorOrderId = data.getDevFloorOrderId();
                    return responseValue;

                });
    }

    /**
     * The enclosing use case writes these fields directly, which Java allows for a nested class's
     * private fields, so the class has no setters.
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
