/*
 * Sends a failed bind's report by forwarding its request object unchanged to the injected data
 * source and returning that source's stream. The Void result means subscribers learn only of
 * completion or error.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;

import io.reactivex.Observable;

import java.util.List;

/**
 * Reports to the bind cloud why a bind failed: the user, the device (MAC and bar code), its type
 * and the causes, each "code;description".
 */
public class UploadBindFailCause extends RxUseCase<UploadBindFailCause.RequestValues, Void> {

    public static class RequestValues implements RxUseCase.RequestValues {
        private String userId;
        private String mac;
        private String barCode;
        private String typeName;
        /**
         * setFailCause keeps the caller's list by reference, and getFailCause returns that same
         * list, so changes the caller makes before the upload runs are sent.
         */
        private List<String> failCause;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getBarCode() {
            return barCode;
        }

        public void setBarCode(String barCode) {
            this.barCode = barCode;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public List<String> getFailCause() {
            return failCause;
        }

        public void setFailCause(List<String> failCause) {
            this.failCause = failCause;
        }
    }

    /**
     * Supplied by the caller, so the use case is tied to no particular DeviceBindDataSource
     * implementation.
     */
    private final DeviceBindDataSource dataSource;

    public UploadBindFailCause(DeviceBindDataSource source) {
        this.dataSource = source;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(UploadBindFailCause.RequestValues requestValues) {
        // No field is checked here; a null user, MAC, bar code or cause list reaches the data
        // source as it is.
        return dataSource.uploadFailData(requestValues);
    }
}
