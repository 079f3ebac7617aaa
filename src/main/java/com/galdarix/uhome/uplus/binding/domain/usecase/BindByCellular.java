/*
 * Binds cellular devices through the uSDK cellular bind, using the module id and timeout cached in
 * DeviceBindDataCache, and turns its callbacks into an RxJava stream. progressNotify emits the
 * running discovered and successful counts. completionHandler converts the bound and failed device
 * lists into result and error records on the same ResponseValue, then decides the outcome.
 * handleSuccess marks the value completed, emits it and completes; handleError raises a
 * CellularException carrying both counts and the overall SDK error. Both callbacks emit nothing
 * once the subscriber has disposed.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.CellularDeviceBindInfo;
import com.galdarix.uhome.usdk.bind.IBindCellularDeviceCallback;
import com.galdarix.uhome.usdk.bind.entity.DeviceWithError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * 蜂窝网络绑定
 */
public class BindByCellular extends RxUseCase<Void, BindByCellular.ResponseValue> {
    @Override
    protected Observable<BindByCellular.ResponseValue> buildUseCaseObservable(Void requestValues) {
        return Observable.create(e ->
        {
            BindingInfo config = DeviceBindDataCache.getInstance().getBindingInfo();

            Log.logger().debug("BindingDevice BindByCellular parameter={}", config.getModuleId());

            // One instance per subscription, shared by progressNotify and completionHandler. Every
            // onNext hands out this same object, so the final value still carries the last
            // progress counts.
            BindByCellular.ResponseValue responseValue = new BindByCellular.ResponseValue();

            // The cast restores the concrete builder after timeout so that build can be called on
            // it.
            CellularDeviceBindInfo bindInfo = ((CellularDeviceBindInfo.Builder) new CellularDeviceBindInfo.Builder()
                    .moduleID(config.getModuleId())
                    .timeout(config.getBindTimeout()))
                    .build();

            Binding.getSingleInstance().bindCellularDevice(bindInfo, new IBindCellularDeviceCallback() {
                @Override
                public void completionHandler(List<uSDKDevice> boundDevices, List<DeviceWithError> failedDevices, uSDKError error) {
                    if (e.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByCellular disposed");
                        return;
                    }

                    // Each bound device becomes a CellularResultInfo, with its uplusId stored as
                    // typeId. A null device list leaves this list empty rather than null.
                    List<CellularResultInfo> cellularResultInfoList = new ArrayList<>();
                    if (boundDevices != null) {
                        for (uSDKDevice device : boundDevices) {
                            Log.logger().debug("BindingDevice BindByCellular success={},{},{}", device.getDeviceId(), device.getUplusId(), device.getName());
                            cellularResultInfoList.add(new CellularResultInfo(device.getDeviceId(), device.getUplusId(), device.getName()));
                        }
                    }
                    responseValue.setCellularResultInfoList(cellularResultInfoList);

                    List<CellularErrorInfo> cellularErrorInfoList = new ArrayList<>();
                    if (failedDevices != null) {
                        for (DeviceWithError failedDevice : failedDevices) {
                            Log.logger().debug("BindingDevice BindByCellular failure={},{}", failedDevice.getDevice().getDeviceId(), failedDevice.toString());

                            // Each failed device gets its own FAILURE UnitException, built from
                            // that device's own error code and description. These exceptions are
                            // only recorded in the error list and are never thrown.
                            UnitException exception = new UnitException(UnitException.Error.FAILURE);
                            exception.setRetCode(String.valueOf(failedDevice.getError().getCode()));
                            exception.setRetInfo(failedDevice.getError().getDescription());
                            cellularErrorInfoList.add(new CellularErrorInfo(failedDevice.getDevice().getDeviceId(), failedDevice.getDevice().getUplusId(), exception));
                        }
                    }

                    responseValue.setCellularErrorInfoList(cellularErrorInfoList);

                    Log.logger().debug("BindingDevice BindByCellular error={}", error.toString());

                    // Success needs at least one bound device and no failed ones; anything else,
                    // including a partial result, is an error. For example, 3 bound and 0 failed
                    // calls handleSuccess, while 3 bound and 1 failed, or 0 bound and 0 failed,
                    // goes to handleError.
                    if (!cellularResultInfoList.isEmpty() && cellularErrorInfoList.isEmpty()) {
                        handleSuccess(e, responseValue);
                    } else {
                        handleError(e, responseValue, error);
                    }
                }

                @Override
                public void progressNotify(int discNum, int successNum) {
                    if (e.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByCellular disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByCellular progress={},{}", discNum, successNum);
                    responseValue.setDiscoveredCount(discNum);
                    responseValue.setSuccessfulCount(successNum);
                    // Progress values go out with isCompleted still false. Only the value emitted
                    // by handleSuccess has it set to true, which lets subscribers tell the final
                    // result apart.
                    e.onNext(responseValue);
                }
            });
        });
    }

    /**
     * The flag is set and the value emitted before onComplete, so the subscriber receives the full
     * result lists together with isCompleted true.
     */
    private void handleSuccess(ObservableEmitter<ResponseValue> e, ResponseValue responseValue) {
        responseValue.setCompleted(true);
        e.onNext(responseValue);

        e.onComplete();
    }

    /**
     * The counts come from the list sizes; for example, 2 bound and 1 failed gives successfulCount
     * 2 and unsuccessfulCount 1. retCode and retInfo come from the overall SDK error, not from any
     * single device. The lists themselves reach the subscriber only through onNext, which this
     * path never calls.
     */
    private void handleError(ObservableEmitter<ResponseValue> e, ResponseValue responseValue, uSDKError error) {
        CellularException exception = new CellularException(UnitException.Error.FAILURE);
        if (responseValue.getCellularResultInfoList() != null) {
            exception.setSuccessfulCount(responseValue.getCellularResultInfoList().size());
        }
        if (responseValue.cellularErrorInfoList != null) {
            exception.setUnsuccessfulCount(responseValue.cellularErrorInfoList.size());
        }
        exception.setRetCode(String.valueOf(error.getCode()));
        exception.setRetInfo(error.getDescription());
        e.onError(exception);
    }

    /**
     * Carries both the progress counts and the final result lists. The lists stay null until
     * completionHandler runs, so progress emissions before it have none.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {
        private List<CellularResultInfo> cellularResultInfoList;

        private List<CellularErrorInfo> cellularErrorInfoList;

        private boolean isCompleted = false;

        private int discoveredCount;

        private int successfulCount;

        public boolean isCompleted() {
            return isCompleted;
        }

        public void setCompleted(boolean cancel) {
            isCompleted = cancel;
        }

        public List<CellularResultInfo> getCellularResultInfoList() {
            return cellularResultInfoList;
        }

        public void setCellularResultInfoList(List<CellularResultInfo> cellularResultInfoList) {
            this.cellularResultInfoList = cellularResultInfoList;
        }

        public List<CellularErrorInfo> getCellularErrorInfoList() {
            return cellularErrorInfoList;
        }

        public void setCellularErrorInfoList(List<CellularErrorInfo> cellularErrorInfoList) {
            this.cellularErrorInfoList = cellularErrorInfoList;
        }

        public int getDiscoveredCount() {
            return discoveredCount;
        }

        public void setDiscoveredCount(int discoveredCount) {
            this.discoveredCount = discoveredCount;
        }

        public int getSuccessfulCount() {
            return successfulCount;
        }

        public void setSuccessfulCount(int successfulCount) {
            this.successfulCount = successfulCount;
        }
    }

    /**
     * Immutable record of one bound device; typeId holds the device's uplusId.
     */
    public static class CellularResultInfo {
        private final String deviceId;
        private final String typeId;
        private final String deviceName;

        public CellularResultInfo(String deviceId, String typeId, String deviceName) {
            this.deviceId = deviceId;
            this.typeId = typeId;
            this.deviceName = deviceName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getDeviceName() {
            return deviceName;
        }
    }

    /**
     * Immutable record of one failed device, pairing its id and uplusId with the UnitException
     * that describes that device's own error.
     */
    public static class CellularErrorInfo {
        private final String deviceId;
        private final String typeId;
        private final UnitException exception;

        public CellularErrorInfo(String deviceId, String typeId, UnitException exception) {
            this.deviceId = deviceId;
            this.typeId = typeId;
            this.exception = exception;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getTypeId() {
            return typeId;
        }

        public UnitException getException() {
            return exception;
        }
    }

    /**
     * Raised when cellular binding does not fully succeed, so subscribers can still read how many
     * devices bound and how many failed. Both counts default to 0.
     */
    public static class CellularException extends UnitException {
        private int successfulCount;
        private int unsuccessfulCount;

        public CellularException(UnitException.Error error) {
            super(error);
        }

        public CellularException(UnitException.Error error, String code, String info) {
            super(error, code, info);
        }

        public int getSuccessfulCount() {
            return successfulCount;
        }

        public void setSuccessfulCount(int successfulCount) {
            this.successfulCount = successfulCount;
        }

        public int getUnsuccessfulCount() {
            return unsuccessfulCount;
        }

        public void setUnsuccessfulCount(int unsuccessfulCount) {
            this.unsuccessfulCount = unsuccessfulCount;
        }
    }
}
