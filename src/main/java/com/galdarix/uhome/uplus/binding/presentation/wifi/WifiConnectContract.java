/*
 * Defines the two sides of a Wi-Fi connection screen in a device-binding flow. The View renders
 * state, shows dialogs and navigates to other pages. The Presenter receives user actions and
 * lifecycle events and decides what the View shows. Control runs from input on the View into
 * Presenter calls such as verify, connect or getWiFiList, and results come back as View calls such
 * as showSsid, jumpConfigPage or showPasswordVerifyErrorToast. SSID and password cross the
 * boundary as plain strings, next to WifiConnectNoticeType values and a
 * CheckPermissionAndSwitchHelper state.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifi;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.presentation.home.CheckPermissionAndSwitchHelper;

/**
 * Holds View and Presenter as nested interfaces, so implementations refer to them as
 * WifiConnectContract.View and WifiConnectContract.Presenter.
 */
public interface WifiConnectContract {

    /**
     * BaseView is parameterized with this contract's Presenter. All members but one are void
     * commands from the presenter; getCurrentPassword is the only query, and it lets the presenter
     * read the typed password on demand.
     */
    interface View extends BaseView<Presenter> {
        /**
         * 跳转UA扫描二维码界面
         */
        void jumpQrCodePage();

        /**
         * 跳转批量绑定界面
         */
        void jumpBatchBindPage();

        /**
         * 跳转WiFi列表界面
         *
         * @param ssid
         * @param password
         * @param wifiConnectNoticeType
         */
        void jumpWiFiListPage(String ssid, String password, WifiConnectNoticeType wifiConnectNoticeType);

        /**
         * 退出当前界面
         */
        void exit();

        /**
         * 显示无权限界面
         */
        void showNoPermissionsView();

        /**
         * 隐藏热点入口view
         */
        void hideHotPointEntranceView();

        /**
         * 显示热点入口view
         */
        void showHotPointEntranceView();

        void hideWifiTypeNotice();

        /**
         * 显示提示弹框
         */
        void showPermissionAndSwitchNotice(CheckPermissionAndSwitchHelper.PermissionAndSwitchState state, boolean noPermissionTurnOnSwitch);

        /**
         * 隐藏定位开关弹框
         */
        void hidePermissionAndSwitchNotice();

        /**
         * 显示wifi开关弹框
         */
        void showWifiSettingPanel(WifiConnectPresenter.OnShowWifiSettingPanelFailListener onShowWifiSettingPanelFailListener);

        /**
         * 显示密码
         */
        void showPassword(String password);

        /**
         * jumpto配网界面
         */
        void jumpConfigPage(String ssid, String password);

        /**
         * 显示密码输入框
         */
        void showPasswordLayout();

        /**
         * 隐藏密码输入框
         */
        void hidePasswordLayout();

        /**
         * 显示网络名称
         */
        void showSsid(String ssid);

        /**
         * 显示加载提示对话框
         */
        void showLoadingDialog();

        /**
         * 隐藏加载提示对话框
         */
        void hideLoadingDialog();

        /**
         * 显示热点提示对话框
         */
        void showHotPointHintDialog();

        /**
         * 显示按钮字符串
         */
        void showBtnText(String btnText);

        /**
         * 按钮空心
         */
        void showConnectButtonStroke();

        /**
         * 按钮可否点击
         *
         * @param enabled
         */
        void showConnectButtonEnabled(boolean enabled);

        /**
         * 密码验证失败Toast
         */
        void showPasswordVerifyErrorToast();

        /**
         * 获取输入文本框内容
         */
        public String getCurrentPassword();

        /**
         * 帮助
         */
        void jumpSettingPage();

        /**
         * 开始与热点进行wifi连接
         */
        void connect();

        /**
         * 连接预设热点页面
         */
        void jumpConnectHotPointPage();

        /**
         * 跳转到wifi配置页面
         * @param ssid
         * @param password
         */
        void jumpGuidePage(String ssid, String password);

        /**
         * 显示定位开关弹框
         * @param b
         */
        void showLocationSwitchDialog(boolean b);

        /**
         * 显示WIFI开关弹框
         *
         * @param b
         */
        void showWiFiSwitchDialog(boolean b);

        /**
         * Dialog form of the type notice; the presenter's gioWiFiTypeNoticeDialogShow, ClickSelect
         * and ClickCancel hooks are named after this dialog's appearance and its two choices.
         */
        void showWiFiTypeNoticeDialog(WifiConnectNoticeType noticeType);

        /**
         * Receives finished display text; the View does not derive the title from the notice type
         * itself.
         */
        void showWifiTypeTitle(String wifiTypeTitle);

        /**
         * Companion to showWifiTypeTitle; it also takes finished text.
         */
        void showWifiTypeSubtitle(String wifiTypeSubtitle);

        /**
         * Passes the network name and its notice type in one call, so the View can render both
         * together.
         */
        void showWifiType(String ssid, WifiConnectNoticeType noticeType);

        /**
         * 显示查找密码页面
         *
         * @param ssid
         * @param ua
         * @param userId
         */
        void jumpFindPasswordPage(String ssid, String ua, String userId);
    }

    /**
     * <p>
     * 1、显示、隐藏密码输入框
     * 2、输入字符，点击密码显示
     * 3、显示密码输入type
     * 4、显示隐藏删除键
     * 5、进入二维码根据不同的type进入不同的流程
     * 6、进入预设热点有一个判断，应该有一个判断是否有权限和热点账号密码，
     * 如果有权限且已存在热点账号密码则直接进入加载中，在跳转去配网，如果没有权限或者没有账号和密码，则进入预设热点界面
     * 7、实现是否有权限功能
     * <p>
     * <p>
     * <p>
     * presenter 逻辑
     * <p>
     * 1、进入后检查权限，如果检测到定位和权限都有，显示wi-fi type
     * 2、显示输入框
     * 3、显示Wi-fi Type页面后获取ssid
     * 4、加载不同显示特性的Wi-fi
     * 5、根据不同的Wi-fi类型执行不同的Wi-fi连接状态
     * 6、检测网络verify设置密码
     */
    interface Presenter extends BasePresenter {
        /**
         * 设置选中wifi连接状态
         *
         * @param ssid
         * @param bssid
         */
        void setWifiInfoSelected(String ssid, String bssid);

        /**
         * check是否选中该wifi连接
         *
         * @param ssid
         * @param type
         */
        void checkWifiInfoSelected(String ssid, String type);

        /**
         * 获取输入焦点,跳转到密码输入页面
         */
        void findPassword();

        /**
         * 获取wifi列表
         *
         * @param withChangeWifiNotice
         * @param needCheckLocationNotify
         * @param wifiConnectNoticeType
         */
        void getWiFiList(boolean withChangeWifiNotice, boolean needCheckLocationNotify, WifiConnectNoticeType wifiConnectNoticeType);

        /**
         * 与热点进行连接
         *
         * @param ssid
         * @param password
         */
        void connect(String ssid, String password, boolean fastStep);

        /**
         * 是否支持5G
         */
        boolean isSupport5G();

        /**
         * 验证wifi密码正确性
         * @param ssid
         * @param password
         */
        void verify(String ssid, String password);

        /**
         * 连接预设热点
         */
        void connectHotPoint();

        /**
         * 恢复历史类型
         * @param presentWifiConnectType
         */
        void cachePasswordTypeFind(String presentWifiConnectType);

        /**
         * Takes only a boolean isBack flag and returns nothing, so any page decision reaches the
         * View through its jump methods.
         */
        void judgeBindPage(boolean isBack);

        /**
         * Acts as a setter despite its query-like name: it takes the flag and returns nothing.
         */
        void isWiFiListBack(boolean isWiFiListBack);

        /**
         * Takes no arguments; any result of the check reaches the View through its show or hide
         * notice methods.
         */
        void checkSwitchPermissionOnFirstTime();

        /**
         * The page is identified by a name string.
         */
        void judgeJumpPageCondition(String pageName);


        /**
         * Returns a boolean with no arguments; the contract puts no further condition on it.
         */
        boolean ignore();

        boolean isLocationEnabled();

        /**
         * The isAppLocation flag selects which location request is applied.
         */
        void applyLocationPermission(boolean isAppLocation);

        /**
         * Analytics hooks: the page-appear and page-disappear calls are named to bracket the time
         * a page is visible. The connect-network click takes a string parameter spelled shoeSay as
         * it stands.
         */
        void analyticsPageAppear(String pageName);

        void analyticsPageDisappear();

        void analyticsClickConnectNetwork(String shoeSay);

        void analyticsClickChangeWifi();

        void analyticsClickConnectHotspot();

        void analyticsClickShowPwd(boolean show);

        void analyticsAlertLocationSwitch();

        void analyticsClickNavbarPop();

        boolean isUseNewStepBindType();

        /**
         * Reporting hooks prefixed gio come mostly in show and click pairs named after the dialogs
         * and notices the View can display. Click methods with a page argument take the name of
         * the page as a string.
         */
        void gioClickHelp();

        void gioClickLocationSwitchDialogTurnOn();

        void gioClickLocationSwitchDialogCancel();

        void gioClickWiFiSwitchDialogTurnOn();

        void gioClickWiFiSwitchDialogCancel();

        void gioShowLocationPermissionNotice();

        void gioClickLocationPermissionNotice(String page);

        void gioShowLocationSwitchNotice();

        void gioClickLocationSwitchNotice(String page);

        void gioShowWifiSwitchNotice();

        void gioClickWifiSwitchNotice(String page);

        void gioWifiConnectShowNotice(WifiConnectNoticeType wifiConnectNoticeType);

        void gioWifiConnectClickNotice(WifiConnectNoticeType wifiConnectNoticeType, String page);

        void gioShowLocationSwitchDialog();

        void gioShowWiFiSwitchDialog();

        void gioWiFiTypeNoticeDialogShow();

        void gioWiFiTypeNoticeDialogClickSelect();

        void gioWiFiTypeNoticeDialogClickCancel();

        /**
         * Trace variants take a traceId string beside the page name.
         */
        void gioTracePageAppear(String traceId, String pageName);

        void gioPageDisappear();

        void gioShowHotspotDialog();

        void gioHotspotDialogClickOk();

        void gioHotspotDialogClickCancel();

        void gioTraceClickChangeWifi();

        void gioTraceShowFindPassword(String traceId);

        void gioClickBack(String name);

        void gioClickShowPassword(boolean show);

        void gioTraceClickFindPassword(String traceId);

        /**
         * Lifecycle calls the hosting View passes on; they are declared here, separately from
         * BasePresenter. Their names follow the create, start, resume, pause, stop and destroy
         * sequence, and onStart is the only one that keeps the on prefix.
         */
        void stop();

        void pause();

        void onStart();

        void resume();

        void destroy();

        void create();
    }
}
