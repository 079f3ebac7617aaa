/*
 * Declares the contract between the IMEI scan screen and its presenter: the view shows hints, the
 * unrecognised-code dialog and the jump to the guide page, while the presenter owns camera setup,
 * scan start, stop and restart on a SurfaceHolder, plus the page's analytics events.
 */
package com.galdarix.uhome.uplus.binding.presentation.nbiot;

import android.view.SurfaceHolder;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public class ScanImeiContract {
    interface View extends BaseView<Presenter> {
        void showHint();

        void showInvalidDialog();

        void jumpGuidePage();
    }

    interface Presenter extends BasePresenter {
        void initScanModel(SurfaceHolder holder, int side, int acme);

        void startScan(SurfaceHolder holder);

        void stopScan(SurfaceHolder holder);

        void restartScan(SurfaceHolder holder);

        void analyticsPageAppear(String referPageid);

        void analyticsPageDisappear();

        void analyticsClickNavbarPop();

        void analyticsAlertNotImeiCancel();
    }
}
