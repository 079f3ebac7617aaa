/*
 * Pairs the presenter and view for the scan-to-add-model screen: the view drives camera setup and
 * scan start, stop and restart on a SurfaceHolder, and the presenter answers with an invalid-code
 * dialog or a toast.
 */
package com.galdarix.uhome.uplus.binding.presentation.modeladditional;

import android.view.SurfaceHolder;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public class ScanModelAdditionalContract {

    interface Presenter extends BasePresenter {

        void initScanModel(SurfaceHolder holder, int x, int y);

        void startScan(SurfaceHolder holder);

        void stopScan(SurfaceHolder holder);

        void reStartScan(SurfaceHolder holder);
    }

    interface View extends BaseView<ScanModelAdditionalContract.Presenter> {

        void showInvalidDialog();

        void showToast(String msg);
    }
}
