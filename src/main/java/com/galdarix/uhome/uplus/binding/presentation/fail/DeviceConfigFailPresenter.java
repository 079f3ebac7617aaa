/*
 * Uploads the reasons a user gives for a failed device setup and reacts to the result. submit()
 * gathers the current user id, the binding and product info from the shared DeviceBindDataCache,
 * and the chosen reasons into one request, then runs the upload off the main thread and reports
 * back on the main thread. retry() does no network work and only closes the result pages. The
 * presenter registers itself with its view on construction, so the view's actions call back into
 * it.
 */
package com.galdarix.uhome.uplus.binding.presentation.fail;

import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.UploadBindFailCause;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明: 配置失败
 */

class DeviceConfigFailPresenter implements DeviceConfigFailContract.Presenter {

    private DeviceConfigFailContract.View view;

    private UploadBindFailCause failCause;

    private GetCurrentUser getCurrentUser;

    DeviceConfigFailPresenter(
        DeviceConfigFailContract.View view,
        UploadBindFailCause failCause,
        GetCurrentUser getCurrentUser) {

        this.view = view;
        this.failCause = failCause;
        this.getCurrentUser = getCurrentUser;
        // The view keeps this presenter, so view actions call back into it from here on.
        this.view.setPresenter(this);

    }

    @Override
    public void start() {

    }

    @Override
    public void retry() {

        // Only closes the result pages so binding can continue; nothing is uploaded.
        view.disposeBindingResultPages(); // 销毁绑定结果页面，继续绑定

    }

    @Override
    public void submit(final Map<DeviceConfigFailContract.FailReason, String> failReasonMap) { // 提交

        view.showLoadingIndicator(true);

        UploadBindFailCause.RequestValues data = new UploadBindFailCause.RequestValues();

        String userId;
        try {
            // blockingFirst() holds the calling thread until the user use case emits. Any failure,
            // including an empty stream, falls back to an empty id so the upload still goes ahead.
            userId = ((User) getCurrentUser.executeUseCase().blockingFirst()).getId();
        } catch (Exception e) {
            userId = "";
            e.printStackTrace();
        }

        data.setUserId(userId);

        // Both objects come from the process-wide cache, so an earlier binding step must already
        // have filled it.
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();

        data.setMac(bindingInfo.getDeviceId());
        data.setBarCode(bindingInfo.getBarcode());
        data.setTypeName(productInfo.getDeviceType());

        List<String> failList = new ArrayList<>();
        for (Map.Entry<DeviceConfigFailContract.FailReason, String> entry : failReasonMap.entrySet()) {
            // Each reason becomes "code;text". For example, a reason whose code is 3 with the text
            // "abc" gives "3;abc". The map's own order decides the list order.
            failList.add(entry.getKey().getCode() + ";" + entry.getValue());
        }
        data.setFailCause(failList);

        // The upload runs on the IO scheduler and its callbacks run on the main thread. onNext is
        // ignored because only completion or error matter here.
        failCause.executeUseCase(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                           @Override
                           public void accept(Throwable throwable) throws Exception {
                               // On error the spinner is hidden and an error is shown, but the
                               // binding pages stay open so the user can submit again.
                               view.showLoadingIndicator(false);
                               view.showSubmitError();
                           }
                       },
                new Action() {
                    @Override
                    public void run() throws Exception {
                        view.showLoadingIndicator(false);
                        // Success closes the binding pages and then checks the submitted map for
                        // NO_DEVICE. That reason alone also opens the mall page.
                        view.showSubmitSuccess();
                        // 销毁绑定页面
                        view.disposeBindingPages();
                        // 服务器上无此设备，携带哪里有品牌机去商城
                        if (failReasonMap.containsKey(DeviceConfigFailContract.FailReason.NO_DEVICE)) {
                            view.showHaierMall();
                        }
                    }
                });
    }

    @Override
    public void openWifiSettings() {
        // Only forwards to the view, which owns the system Wi-Fi settings screen.
        view.showWifiSettings();
    }
}
