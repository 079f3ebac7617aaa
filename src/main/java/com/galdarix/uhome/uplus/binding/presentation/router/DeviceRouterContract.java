/*
 * Pairs the router page's view, which can go back or show a waiting dialog, with a presenter that
 * cancels, binds a list of devices, or defers adding them.
 */
package com.galdarix.uhome.uplus.binding.presentation.router;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.presentation.router.greendao.DeviceRouterInfo;

import java.util.List;

public interface DeviceRouterContract {

    interface View extends BaseView<Presenter> {

        void showPreviousPage();

        void showWaitingIndicator(boolean enabled);
    }

    interface Presenter extends BasePresenter {

        void cancel();

        void bindDevice(List<BindingInfo> bindingInfos);

        void noAddSevenDays(List<DeviceRouterInfo> devRouterInfo);
    }
}
