/*
 * Copies deviceId, prodNo and source from the request value into an UpdateDevInfoRequest and
 * returns the updateDevInfo observable from the wisdom server data source. The CommonResponse is
 * passed through as it is, so checking it for success is left to the subscriber. One repository is
 * created per use case instance and reused on every build.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.UpdateDevInfoRequest;

import io.reactivex.Observable;

public class UpdateDevInfo extends RxUseCase<UpdateDevInfo.RequestValue, CommonResponse> {

    private final WisdomServerDataSource deviceBindDataSource;

    public UpdateDevInfo() {
        deviceBindDataSource = new WisdomServerRepository();
    }

    @Override
    protected Observable<CommonResponse> buildUseCaseObservable(RequestValue requestValues) {
        // A fresh request object is built on every call, so nothing is shared between calls.
        UpdateDevInfoRequest request = new UpdateDevInfoRequest();
        request.setDeviceId(requestValues.getDeviceId());
        request.setProdNo(requestValues.getProdNo());
        request.setSource(requestValues.getSource());
        // Returned unchanged; any error from the data source reaches the subscriber directly.
        return deviceBindDataSource.updateDevInfo(request);
    }

    /**
     * Plain holder; any field left unset is copied into the request as null.
     */
    public static class RequestValue implements RxUseCase.RequestValues {

        private String deviceId;
        private String prodNo;
        private String source;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getProdNo() {
            return prodNo;
        }

        public void setProdNo(String prodNo) {
            this.prodNo = prodNo;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
