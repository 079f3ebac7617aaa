/*
 * Declares the view and presenter pair for a screen that prepares device data before a detail page
 * opens. The presenter loads device info, checks resource support, resource names and OTA state,
 * then drives the view to show dialogs and errors or to open one of several detail destinations.
 */
package com.galdarix.uhome.uplus.updeviceinit.launcher.devicedetailprepare;

import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;
import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.updeviceinit.utils.DeviceH5ResourceSupportState;

import io.reactivex.Observable;

public class DeviceDetailDataPrepareContract {
    interface View extends BaseView<Presenter> {
        void showLoadingDialog();

        void dismissLoadingDialog();

        /**
         * One of three exit routes, alongside jumpToSafeSpecialActivity and
         * jumpToNotSupportedDetailActivity.
         */
        void jumpToRealDetailActivity(DeviceInfo deviceInfo, UpResourceType upResourceType, UpResourceInfo upResourceInfo);

        void jumpToSafeSpecialActivity(String deviceId);

        void jumpToNotSupportedDetailActivity(DeviceInfo deviceInfo);

        void checkAppVersionShowPrompt(); //查询服务端版本

        void showUpdateAppVersionDialog();

        void showOtaDialog(DeviceInfo deviceInfo);

        /**
         * Receives progress updates for the dialog opened by showOtaDialog.
         */
        void updateOtaDialogProgress(DeviceInfo deviceInfo, DeviceOtaStatusInfo deviceOtaStatus);

        void showOtaFailedDialog(DeviceInfo deviceInfo);

        void additionalRecordingModel(DeviceInfo deviceInfo);

        void showDeviceNotPreparedError();

        void showTargetNamePatchError();

        void showRefreshDeviceListError();
    }

    interface Presenter extends BasePresenter {
        /**
         * Entry point; takes the origin URL of the page being launched.
         */
        void start(final String deviceOriginUrl);

        /**
         * Returns an Observable, so callers chain the lookup asynchronously rather than blocking.
         */
        Observable<DeviceInfo> getDeviceInfoByDeviceId(final String deviceId, final boolean onlyLocalData);

        Observable<DeviceH5ResourceSupportState> handleEngineDevice(final DeviceInfo deviceInfo);

        void patchDeviceResourceName(final DeviceInfo deviceInfo);

        /**
         * Returns a boolean result to the caller, unlike the other void presenter actions.
         */
        boolean doOta(DeviceInfo deviceInfo);

        void statisticIntoDetail();

        void cancelRetryOta(DeviceInfo deviceInfo);

        void detachDevice();
    }
}
