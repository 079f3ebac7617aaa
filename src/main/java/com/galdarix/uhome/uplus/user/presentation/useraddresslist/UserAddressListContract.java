/*
 * Defines the two sides of the address list screen: the view displays loading state, errors, the
 * list and the add button state and opens the add or edit screens, while the presenter loads or
 * reloads the list and turns add and edit requests into those navigation calls.
 */
package com.galdarix.uhome.uplus.user.presentation.useraddresslist;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;

import java.util.List;

/**
 * 地址管理界面的View与Presenter规范
 */
public interface UserAddressListContract {

    interface View extends BaseView<Presenter> {
        void showLoadingIndicator(boolean active);

        void showNetworkStateError();

        void showAddressList(List<AddressInfo> addressList);

        void setAddButtonEnabled(boolean enabled);

        void jumpToAddAddress();

        void jumpToEditAddress(AddressInfo addressInfo);
    }

    interface Presenter extends BasePresenter {
        void refreshAddressList();

        void addAddress();

        void editAddress(AddressInfo addressInfo);
    }
}
