/*
 * Pairs the cast-screen view and presenter interfaces: the presenter asks for discovery,
 * connection and mirroring, and the view receives the device list, connection state, loading state
 * and status results as LeboSdkStatus values.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

import java.util.List;

public class LeboMainContract {
    interface View extends BaseView<Presenter> {
        void showDeviceList(List<LeboDeviceInfo> castDeviceInfoList);
        /**
         * Receives failure statuses; the presenter sends MIRROR_FAIL here.
         */
        void fail(LeboSdkStatus leboSdkStatus);
        void showDeviceConnectStatu(LeboDeviceInfo leboDeviceInfo);
        void startMirrorSuccess(LeboSdkStatus leboSdkStatus);
        void showLoadingIndicator(boolean bActive);
    }

    interface Presenter extends BasePresenter {
        void getCastDeviceInfoList();
        void postCastConnect( LeboDeviceInfo  leboDeviceInfo);
        void startMirror();
        void stopMirror();
    }


}
