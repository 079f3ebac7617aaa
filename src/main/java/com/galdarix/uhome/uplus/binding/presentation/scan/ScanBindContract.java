/*
 * Declares the presenter–view contract for the scan screen, pairing camera-control and analytics
 * calls on the presenter with the display and navigation calls the presenter makes back on the
 * view. The activity implements View, and presenters hand themselves to it through setPresenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan;

import android.view.SurfaceHolder;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public class ScanBindContract {

    /**
     * Package-private, so only classes in this package can implement or call the presenter side.
     */
    interface Presenter extends BasePresenter {
        //埋点
        void analyticsClickNavbarPop();

        //扫码
        void initScanModel(SurfaceHolder sh, int apertureSide, int apertureAcme);
        /**
         * The activity calls initScanModel in onStart, startScan in onResume and stopScan in
         * onPause; reStartScan is called from the buttons of the invalid-code dialogs.
         */
        void startScan(SurfaceHolder sh);
        void stopScan(SurfaceHolder sh);
        void reStartScan(SurfaceHolder sh);

        //埋点
        void analyticsPageAppear(String referPageId);
        void analyticsPageDisappear();
        void analyticsClickScanQrcode(String referPageId);

        //退出
        void back();

        void gioPageAppear(String gioReferPageUrl);

        void gioPageBack(String gioReferPageUrl);
    }

    /**
     * Public, unlike Presenter, and implemented by the activity.
     */
    public interface View extends BaseView<Presenter>{

        void showScanDesc(String find_searchTip);

        void showInvalidDialog();
        void showInvalidWiFiDialog();
        void showInvalidNHDialog();

        void jumpConfigPage();

        void showQrLoginScanFailDialog();
        void showQrCodeInvalidDialog();
        void showProgressDialog();
        void dismissProgressDialog();
        void showQrLoginConfirmDialog(String s, boolean isNewDevice, boolean isLoginBind);

        /* 应用场景之：查找密码 将扫描到的WiFi二维码信息作为结果返回 */
        void jumpToFindPassword(String deviceWiFiUrl);


    }
}
