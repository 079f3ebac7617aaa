/*
 * Asks the device toolkit for a device's bind info and emits the string it returns. On
 * subscription it opens a trace node with the request and calls the toolkit with the timeout
 * divided by 1000 and truncated to an int. The callback records the response in the trace and logs
 * it. Unless the subscriber has gone, it then either emits the extra data and completes or fails
 * with a UnitException FAILURE.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.trace.UpTraceNode;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class GetDeviceBindInfo extends RxUseCase<GetDeviceBindInfo.RequestValues, String> {


    private final UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();

    public static class RequestValues implements RxUseCase.RequestValues{
        private String deviceId;
        private String accessToken;
        /**
         * Divided by 1000 before use, so values under 1000 become 0; for example, 60500 gives 60.
         */
        private long timeout;

        public void setDeviceId(String deviceId){
            this.deviceId = deviceId;
        }

        public void setAccessToken(String accessToken){
            this.accessToken = accessToken;
        }

        public void setTimeout(long timeout){
            this.timeout = timeout;
        }

        /**
         * Masks the access token, so this string can go into traces and logs.
         */
        @Override
        public String toString() {
            return "RequestValues{" +
                    "deviceId='" + deviceId + '\'' +
                    ", accessToken='***'" +
                    ", timeout=" + timeout +
                    '}';
        }
    }

    @Override
    protected Observable<String> buildUseCaseObservable(GetDeviceBindInfo.RequestValues request) {
        return Observable.create(emitter -> {
            final String did = request.deviceId;
            // A node is opened per subscription and passed to the toolkit; the response trace is
            // then written against the same node.
            UpTraceNode node = TraceUtils.requestGetBindInfoTrace(did,request.toString());
            // The access token is masked so it does not end up in the log
            Log.logger().info("BindingDevice.GetDeviceBindInfo parameter={}, {}, {}",
                    request.deviceId, "***", (int) (request.timeout / 1000));
            deviceCenter.getDeviceToolkit().getDeviceBindInfo(request.deviceId,
                    request.accessToken, (int) (request.timeout / 1000), node,
                    o -> {
                        // The callback receives an untyped object, which is cast to a result
                        // holding a String.
                        UpDeviceResult<String> result = (UpDeviceResult<String>) o;

                        String code = result.getExtraCode();
                        String rrt = result.getExtraInfo();
                        String exp = result.getExtraInfo();
                        Map<String, String> nodeMap = new HashMap<>();
                        nodeMap.put("dId", did);
                        nodeMap.put("ipm", request.toString());
                        nodeMap.put("code", code);
                        nodeMap.put("rrt", rrt);
                        nodeMap.put("exp", exp);
                        TraceUtils.responseGetBindInfoTrace(node,nodeMap);
                        Log.logger().info("BindingDevice.GetDeviceBindInfo RESULT={}", result);
                        // The trace and log are written before this check, so a response after
                        // disposal is still recorded.
                        if (emitter.isDisposed()) {
                            Log.logger().info("BindingDevice.GetDeviceBindInfo DISPOSED");
                            return;
                        }
                        if (result.isSuccess()) {
                            emitter.onNext(result.getExtraData());
                            emitter.onComplete();
                        } else {
                            Log.logger().info("ConfigDevice.GetDeviceBindInfo ERROR={}", result.getError());
                            // The toolkit's own error is only logged; subscribers get a generic
                            // FAILURE tag.
                            emitter.onError(new UnitException(UnitException.Error.FAILURE));
                        }
                    });
        });
    }
}
