/*
 * Defines the calls between bind presenters and bind screens. One base View holds the navigation
 * and image calls, and each screen kind extends it: step list, progress dialog, multiple devices,
 * search and new step. Presenter controls the bind process, and AnalyticsPresenter carries the
 * tracking events. BindActivity gives the chosen fragment, as a View, to the presenter built by
 * PresenterType. Presenters such as BLEAdvBindPresenter then cast that view to the subtype they
 * need.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.text.Editable;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;

import java.util.List;

public interface BindContract {
    /**
     * Calls every screen variant supports; BindActivity passes the created fragment to the
     * presenter typed as this interface.
     */
    interface View extends BaseView<Presenter> {

        void jumpSuccessPage();

        void jumpFailurePage();

        void exitPage();

        void showDeviceImage(String imageUrl);
    }

    /**
     * Step-list screen; dialogs are shown through methods here and closed with dismissDialog.
     */
    interface StepView extends View {

        void showStepView(List<BindStepInfo> stepInfoList);

        void refreshStepView();

        void dismissDialog();

        void showPasswordErrorDialog(String title);

        void showDeviceNoFoundDialog(); //蓝牙扫描不到设置

    }

    /**
     * Progress-dialog screen in which the presenter drives each text, visibility, image and click
     * handler through its own setter.
     */
    interface DialogView extends View {
        void showProgressBar(String content);

        void setActionText(String content);

        void setProgressBarProgress(int progress);

        void setProgressBarVisibility(int visibility);

        void setConfirmCloseClickEvent();

        void setConfirmFailCloseClickEvent();

        void setConfirmSuccessBtnActionClickEvent();

        void setConfirmFailBtnActionClickEvent();

        void setBtnActionText(String content);

        void setBtnActionVisibility(int visibility);

        void setAboveProgressTextVisibility(int visibility);

        void setSubTitleText(String content);

        void setSubTitleVisibility(int visibility);

        void setTitleText(String content);

        void setCloseViewVisibility(int visibility);

        void setConnectResultImageResource(int resourceId);

        void setConnectResultViewVisibility(int visibility);

        void setNHFailCloseClickEvent();

        void setCustomerServiceVisibility(int visibility);
    }

    /**
     * Screen for binding several devices, which BindActivity uses for the NB_IOT and 4G softAP
     * bind types.
     */
    interface MultipleView extends View {

        void showMultipleView();

        /**
         * Takes the number of devices found, shown apart from the connected count.
         */
        void showDiscoveredText(int count);

        void showConnectedText(int connectedCount);

        void showConnectedWidget();

        void hideConnectedWidget();

        void jumpFinishPage();
    }

    /**
     * Search-style screen; BLEAdvBindPresenter casts its view to this type to show the scan hint.
     */
    interface SearchView extends View {

        void showSearchView();

        void showHintText(String text);

        void showVerificationFailToast();

    }

    /**
     * New step screen; its animations come in start and stop pairs per step and stage, and most
     * dialogs in show and dismiss pairs, so each start or show needs its matching stop or dismiss.
     */
    interface NewStepView extends View {

        void showBindConfigTitle(String content);

        void showBindConfigSubTitle(String content);

        void showStepView(List<BindStepInfo> stepInfoList);

        void refreshStepView();

        void dismissDialog();

        void showPasswordErrorDialog(String title);

        void showInterruptRouterFailureDialog(String subTitle);

        void startStep1Stage1Animation();

        void stopStep1Stage1Animation();

        void startStep1Stage2Animation();

        void stopStep1Stage2Animation();

        void starStep2Animation();

        void stopStep2Animation();

        void starStep3Animation();

        void stopStep3Animation();

        void setProgress(int progress);

        void showConnectApFailureDialog(String subTitle);

        void dismissShowConnectApFailureDialog();

        void showConnectApNothingDialog(String subTitle); //ap 名称不一致

        void showConnectApErrorDialog(String subTitle); // ap链接错误

        void showOpenHotPointDialog();  // 提示打开热点

        void showConnectRouterFailureDialog(String subTitle); // 路由器链接失败

        /**
         * Shows a signal strength prompt that updateSignalLevel and updateSignalLevelCountdown
         * then refresh until dismissSignalLevelDialog closes it.
         */
        void showSignalLevelDialog(int level);  // 信号强弱辨识提示

        void updateSignalLevel(int level);

        void dismissSignalLevelDialog();

        void updateSignalLevelCountdown(String remain);

        void showQCBindDialog(UnitException.Error error, String failureSSID);

        void dismissQCBindDialog();

        /**
         * Starts the countdown display from the given number of seconds; stopCountdown ends it.
         */
        void startCountdown(long totalSeconds); // 倒计时显示

        void stopCountdown();

        /**
         * Switches between the home state and the step page of the same screen.
         */
        void switchToHomePage();    // 切换到主页状态

        void switchToStepPage();    // 切换到步骤页面

    }

    /**
     * Control calls for a bind process; BindActivity obtains the instance from
     * PresenterType.create, and BLEAdvBindPresenter calls stopBind after an error.
     */
    interface Presenter extends BasePresenter {

        void startBind();

        void stopBind();

        void destroyBind();

        void afreshBind();

        void restartBind();

        void switchAp();

        void switchRouter();

        /**
         * The password arrives as an Editable from the input field rather than a String.
         */
        void setPassword(String ssid, Editable password);

        void cachePasswordTypeFind();

        void retryBind();

        /**
         * Returns the discovery record the presenter binds against.
         */
        SDKDiscoverInfo getSDKDiscoverInfo();

    }

    /**
     * Tracking events for the bind pages; BindActivity calls gioPageAppear in onStart and
     * gioPageDisappear in onStop, only when the presenter is a NewStepPresenter.
     */
    interface AnalyticsPresenter extends BasePresenter {

        void analyticsPageAppear(String pageName);

        void analyticsPageDisappear();

        void gioPageBack();

        void gioPageBackDialog();

        void gioPageBackDialogOk(String pageName);

        void gioPasswordDialogClickCancel();

        void gioPasswordDialogClickRetry();

        void gioPasswordDialogShow();

        void gioTraceShowFindPassword(String password);

        void gioTraceClickFindPassword(String password);

        void gioConnectResult(String result);

        void gioBindResult(String result);

        void gioAlertConnectRouter();

        void gioClickConnectRouterCancel();

        void gioClickConnectRouterOK();

        void gioConnectRouterResult(String result, boolean isSync);

        void gioConnectApDisappear();

        void gioConfigResult(String result);

        /**
         * BindActivity passes the native bind page URL and the refer page id from the
         * gio_refer_page_url extra, or "novalue" when that extra is missing.
         */
        void gioPageAppear(String url, String referPageId);

        void gioPageDisappear();

        void gioBindFailClickRetry();

        void gioBindFailClickCancel();

        void gioBindFailClickCustomerService();

        /**
         * The QC bind dialog events all take the SSID that failed, so show, retry and cancel can
         * be matched to one another.
         */
        void gioQCBindDialogShow(String failureSSID);

        void gioQCBindDialogClickRetry(String failureSSID);

        void gioQCBindDialogClickCancel(String failureSSID);

        void analyticsAlertHotspot();

        void analyticsClickHotspotSetup();

        void analyticsSetupAlertQuit();

        void analyticsSetupClickQuitConfirm();

        void analyticsSetupClickQuitReConfig();

        void analyticsAlertConnectRouter();

        void analyticsClickConnectRouterCancel();

        void analyticsClickConnectRouterOK();

        void analyticsAlertScanAp();

        void analyticsAlertConnectAp();

        void analyticsAlertConnectOtherAp();

        void analyticsAlertQuit();

        void analyticsAlertQuitCancel();

        void analyticsClickAlertPSW();

        void analyticsClickNavbarPop();

        void gioConnectApEnterPage();

        void gioConnectApClickConnect();

        void gioConnectApConnectResult(String result);

        void gioTraceSignalLevelDialog();

        void gioTraceSignalLevelDialogResult(String result);

    }
}
