/*
 * Asks the device info repository whether a barcode the user entered is valid for a given product
 * number, and emits the repository's Boolean answer.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;

import io.reactivex.Observable;

/**
 * 判断用户输入的条形码是否有效
 *
 */
public class IsValidBarcodeBarcode extends RxUseCase<IsValidBarcodeBarcode.RequestValues, Boolean> {

    private final DeviceInfoRepository repository;

    public IsValidBarcodeBarcode(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(RequestValues requestValues) {
        // Both values are passed in the order barcode, then product number.
        return repository.isValidBarcode(requestValues.barcode, requestValues.productNo);
    }

    /**
     * Holds the two inputs. The fields are private, so only the enclosing use case reads them.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private final String barcode;
        private final String productNo; // 产品型号

        /**
         * The dpn argument is stored as the product number.
         */
        public RequestValues(String barcode, String dpn) {
            this.barcode = barcode;
            this.productNo = dpn;
        }
    }
}
