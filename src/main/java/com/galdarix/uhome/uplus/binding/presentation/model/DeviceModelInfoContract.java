/*
 * Declares the two sides of the model selection screen. View covers the screens it can move to,
 * loading state, the model list and error messages. Presenter covers queries driven by text
 * changes with paging and brand-change flags, model selection, cancelling, and confirming a model
 * by name.
 */
package com.galdarix.uhome.uplus.binding.presentation.model;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import java.util.List;

public class DeviceModelInfoContract {

    interface View extends BaseView<Presenter> {

        void showWifiConnectPage();

        void showConfigGuidePage();

        void showDeviceBrandPage();

        void showNoConnectionDevicePage();

        void showBtDeviceSearchPage();

        void showThirdDevicePage();

        void showDeviceNoSupport();

        void showLoadingIndicator(boolean active);

        void showDeviceModelList(List<ProductInfo> toJust);

        void showLoadMoreView();

        void showOperateFailError();

        void showNotFoundModel(String class1Name, String brand);
    }

    /**
     * Both interfaces are package-private, so only classes in this package can implement them.
     */
    interface Presenter extends BasePresenter {

        void onTextChangedGetData(String brand, int currEndIndex, int lastNum, boolean isLoadMore, boolean isBrandChange);

        void selectDeviceModel(ProductInfo productInfo);

        void cancel();

        /**
         * The contract passes the candidate list in and fixes no result for a name that matches
         * nothing.
         */
        ProductInfo confirmDeviceMode(List<ProductInfo> deviceModelList, String modelName);
    }
}
