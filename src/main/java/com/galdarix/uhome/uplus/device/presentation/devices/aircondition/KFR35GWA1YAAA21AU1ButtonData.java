/*
 * Drives the air-conditioner button on a panel. One view model stands for the whole shared
 * controller list: the first online device, or else the first in the list. clickMode and
 * clickTemperature choose among three popups: a purchase prompt when the list is empty, an
 * offline-device list when nothing is online, and otherwise the mode grid or the temperature
 * popup. Temperature taps change a local value, and a handler message debounces them so only the
 * last value is sent, one second after the taps stop. The temperature field is shared by the
 * popup, getTemp and the handler.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircondition;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionerKFR35GWA1YAAA21AU1;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.DeviceOfflineReasonActivity;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.PanleOfflineDeviceAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ThemePanelDeviceListAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.aircondition.list.KFR35GWA1YAAA21AU1VM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.device.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调的业务，包括温度的加减，各个模式的切换，还有点击进入详情
 *
 */
public class KFR35GWA1YAAA21AU1ButtonData extends BaseDeviceButtonData implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * These bounds apply to the local displayed value in onClick, on top of the view model's own
     * isValidTemperature check on the device target.
     */
    private static final int MAX_TEMP = 30;
    private static final int MIN_TEMP = 16;
    private ImageView viewReduceTemp;
    private ImageView viewMore;
    private ImageView viewAddTemp;
    private TextView txtTempPopup, txtTempPopupUnit;
    /**
     * Stays 0 until getTemp copies the device target into it. Button taps change it ahead of the
     * device, so while a send is pending it can differ from the device's target.
     */
    private int temperature = 0;//展示的温度

    /**
     * The code of the single delayed message that debounces temperature sends. While such a
     * message is pending, getTemp leaves temperature alone.
     */
    private static final int MSG_TEMP_CHANGE = 10086;
    /**
     * Each popup is built again on every open. The fields keep the newest one so that onClick can
     * dismiss temPopupWin and onItemClick can refresh itemPopGrid.
     */
    private ThemePanelPopupWindow modePopupWin;
    private ThemePanelPopupWindow temPopupWin;
    private NoScrollGridView itemPopGrid;
    private Activity activity;
    /**
     * Controllers for every air conditioner on the panel. Each lookup goes through
     * getResponseDeviceVm on this list, and its size and online count decide which popup a click
     * opens.
     */
    List<AbsDeviceController> airConditionCtrlList;
    private View viewTemPop;

    public KFR35GWA1YAAA21AU1ButtonData(List<AbsDeviceController> airConditionCtrlList, Activity activity) {
        this.airConditionCtrlList = airConditionCtrlList;
        this.activity = activity;
    }

    /**
     * 获取当前温度和目标温度
     *
     * @return
     */
    public String getTemp() {
        String s;
        // Returns the real temperature with a ℃ suffix for an online device, and the default
        // string otherwise. It also copies the device target into temperature, except while a
        // debounced send is pending. For example, if the user taps from 24 to 25, a refresh within
        // the next second keeps 25 instead of snapping back to 24.
        KFR35GWA1YAAA21AU1VM kfr35GWA1YAAA21AU1VM = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        // A null result only means the list is empty. An offline device still yields a view model,
        // so isOnline tells the two default-text cases apart.
        if (kfr35GWA1YAAA21AU1VM != null) {//实例化并且在线
            if (kfr35GWA1YAAA21AU1VM.isOnline()) {
                // 设置目标温度
                if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                    temperature = kfr35GWA1YAAA21AU1VM.getTargetTemperature();
                s = kfr35GWA1YAAA21AU1VM.getRealTemperature() + "℃";
            } else {//实例化但是离线
                s = activity.getString(R.string.temperature_default);
            }
        } else {//没有实例化
            s = activity.getString(R.string.temperature_default);
        }
        return s;
    }

    /**
     * 获得当前的模式
     *
     * @return
     */
    public ItemButtonBean getCurMode() {
        // Picks the first mode flagged isSelect in the view model's list; onItemClick sets these
        // flags. If no mode is flagged, it falls back to the view model's getMode.
        KFR35GWA1YAAA21AU1VM kfr35GWA1YAAA21AU1VM = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        List<ItemButtonBean> itemButtonBeanList = kfr35GWA1YAAA21AU1VM.getModeList();
        ItemButtonBean itemButtonBean = null;
        boolean find = false;
        for (ItemButtonBean bean : itemButtonBeanList) {
            if (bean.isSelect) {
                itemButtonBean = bean;
                find = true;
                break;
            }
        }
        if (!find) {
            itemButtonBean = kfr35GWA1YAAA21AU1VM.getMode();
        }
        return itemButtonBean;
    }

    /**
     * 点击模式
     *
     * @param viewClicked
     */
    public void clickMode(View viewClicked) {
        // Checks run in this order: no controllers gives the purchase prompt, controllers with
        // none online give the offline list, and at least one online gives the mode grid.
        if (airConditionCtrlList.size() > 0) {
            if (getOnlineDeviceCount(airConditionCtrlList) > 0) {
                showModeWindow(viewClicked);
            } else {
                showOfflineAndUnSettingDeviceList(viewClicked, airConditionCtrlList);
            }
        } else {
            showPurchaseWindow(viewClicked, activity.getString(R.string.conditioner));
        }
    }

    /**
     * 显示模式窗口
     *
     * @param viewClicked
     */
    public void showModeWindow(View viewClicked) {
        KFR35GWA1YAAA21AU1VM kfr35GWA1YAAA21AU1VM = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        // The horizontal centre of the clicked view, passed to the popup. The width is halved with
        // integer division, so x 100 and width 61 give 130.0.
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);
        modePopupWin = new ThemePanelPopupWindow(activity, offset);
        View viewModePop = View.inflate(activity, R.layout.view_pop_mode, null);
        itemPopGrid = (NoScrollGridView) viewModePop.findViewById(R.id.grid);
        // The adapter wraps the view model's mode list, the same list whose isSelect flags
        // onItemClick rewrites.
        ItemPopupWindowAdapter itemPopAdapter = new ItemPopupWindowAdapter(activity, kfr35GWA1YAAA21AU1VM.getModeList());
        itemPopGrid.setAdapter(itemPopAdapter);
        // Mode taps go to this class's onItemClick, which sends the mode and refreshes the grid.
        itemPopGrid.setOnItemClickListener(this);

        // This only does work if a temperature popup was opened earlier, because setPopupStyle
        // needs the temperature text views.
        setPopupStyle();

        modePopupWin.setView(viewModePop);
        modePopupWin.showAsDropDown(viewClicked);
    }

    /**
     * 温度控制
     *
     * @param viewClicked
     */
    public void showTemCtrlWindow(View viewClicked) {
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        // A fresh layout is inflated on each call. The text and button fields are repointed to it,
        // so later clicks and styling act on the newest popup.
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        viewAddTemp.setOnClickListener(this);
        viewReduceTemp.setOnClickListener(this);

        // Called after the text views are found, so it fills in temperature and colours it: blue
        // when the device is powered, grey when it is not or when there is no view model.
        setPopupStyle();
        viewMore.setOnClickListener(this);
        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);
    }

    /**
     * 点击温度
     *
     * @param viewClicked
     */
    public void clickTemperature(View viewClicked) {
        // Uses the same three-way choice as clickMode, but opens the temperature popup when a
        // device is online.
        if (airConditionCtrlList.size() > 0) {
            if (getOnlineDeviceCount(airConditionCtrlList) > 0) {
                showTemCtrlWindow(viewClicked);
            } else {
                showOfflineAndUnSettingDeviceList(viewClicked, airConditionCtrlList);
            }
        } else {
            showPurchaseWindow(viewClicked, activity.getString(R.string.conditioner));
        }
    }


    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The view model is resolved on each click, so the click follows whichever device is
        // online at that moment.
        KFR35GWA1YAAA21AU1VM kfrvm = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        int id = v.getId();
        if (id == R.id.btn_add) {
            // Taps are ignored while the view model reports a lock, or while the mode returned by
            // getModeVMSf is selected.
            if (kfrvm.isLock()) return;
            if (kfrvm.getModeVMSf().isSelect) return;
            // Two checks must both pass: the device's target plus one must be valid, and the local
            // value must be below 30. With temperature 29 a tap shows 30; a further tap does
            // nothing.
            if (kfrvm.isValidTemperature(kfrvm.getTargetTemperature() + 1)) {
                if (temperature < MAX_TEMP) {
                    temperature++;
                    txtTempPopup.setText(String.valueOf(temperature));
                    // Every accepted tap pushes the pending send back to a full second.
                    changeTemperature();
                }
            }
        } else if (id == R.id.btn_reduce) {
            if (kfrvm.isLock()) return;
            if (kfrvm.getModeVMSf().isSelect) return;
            // Mirrors the add branch: the device target minus one must be valid, and the local
            // value must be above 16.
            if (kfrvm.isValidTemperature(kfrvm.getTargetTemperature() - 1)) {
                if (temperature > MIN_TEMP) {
                    temperature--;
                    txtTempPopup.setText(String.valueOf(temperature));
                    changeTemperature();
                }
            }
        } else if (id == R.id.btn_more) {
            // clickMore opens a detail screen or a device list, and the temperature popup closes
            // in either case.
            clickMore(airConditionCtrlList);
            temPopupWin.dismiss();
        }
    }

    private void changeTemperature() {
        // Removing the pending message first collapses quick taps into one send. Taps at 0, 400
        // and 800 ms produce a single send at 1800 ms with the last value.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) mHandler.removeMessages(MSG_TEMP_CHANGE);
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }


    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds this object.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                // The view model is looked up again when the message fires, so the send goes to
                // the device that is online at that moment.
                KFR35GWA1YAAA21AU1VM kfrvm = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);

                if (kfrvm.isOnline()) {
                    if (!((AirConditionerKFR35GWA1YAAA21AU1) kfrvm.getDevice()).isPower()) {
                        AirConditionerKFR35GWA1YAAA21AU1 kfr35GWA1YAAA21AU1 = (AirConditionerKFR35GWA1YAAA21AU1) kfrvm.getDevice();
                    } else {
                        // Reached only when that device is online and reports power on. The latest
                        // local temperature is sent through the view model.
                        kfrvm.execTemperature(temperature);
                    }
                }
            }
        }
    };


    /**
     * 启动离开这个按钮逻辑，自己进行详情的跳转
     *
     * @param ctrl
     */
    private void turnToDeviceDetail(AbsDeviceController ctrl) {
        // Ignores a null controller. It marks the device read by its product bizId and refreshes
        // the red point, then always opens the native detail screen with request code 1.
        if (ctrl == null) return;
        AbsDeviceVM vm = ctrl.getDeviceVM();
        UnreadDeviceDao.getInstance(activity).updateIsRead(vm.getDeviceInfo().getProduct().getBizId(), "1");

        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);

        Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
        intent.putExtra("mac", vm.getDevice().getMac());
        activity.startActivityForResult(intent, 1);
    }


    /**
     * 进入到详情页
     *
     * @param ctrl
     */
    protected void startDetailActivity(AbsDeviceController ctrl) {
        // Chooses between a hybrid page and the native detail screen. The current user is the
        // owner when their id equals the relation's ownerId; the user comes from the first
        // emission of a blocking call.
        KFR35GWA1YAAA21AU1VM vm = (KFR35GWA1YAAA21AU1VM) ctrl.getDeviceVM();
        Intent intent = new Intent();
        boolean isOwner =
                ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst()).getId().equals(vm.getDeviceInfo().getRelation().getOwnerId());
        String url = UpHybridManager.getWebDetail(activity, vm.getDevice().getMac(), isOwner, false);

        // An empty url from UpHybridManager selects the native screen. Otherwise the hybrid
        // activity receives both the mac and the url.
        if (TextUtils.isEmpty(url)) {
            intent.setClass(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", vm.getDevice().getMac());
        } else {
            // uphybrid
            intent.setClass(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", vm.getDevice().getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
        }
        // Both branches mark the device read and refresh the red point before the screen starts.
        UnreadDeviceDao.getInstance(activity).updateIsRead(vm.getDeviceInfo().getProduct().getBizId(), "1");
        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 获取第一个在线设备得控制器
     *
     * @param ctrlList
     * @return
     */
    private AbsDeviceController getFirstOnlineDeviceCtrl(List<? extends AbsDeviceController> ctrlList) {
        // Returns null when no controller is online.
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                return ctrl;
            }
        }
        return null;
    }

    /**
     * 点击更多
     */
    private void clickMore(List<? extends AbsDeviceController> ctrlList) {
        // Exactly one online device opens its detail screen directly. Any other count, including
        // zero, shows a dialog that lists only the online devices.
        int onlineCount = getOnlineDeviceCount(ctrlList);
        if (onlineCount == 1) {
            AbsDeviceController ctrl = getFirstOnlineDeviceCtrl(ctrlList);
            startDetailActivity(ctrl);
        } else {
            showDeviceList(ctrlList);
        }
    }

    /**
     * 显示设备列表
     */
    private void showDeviceList(List<? extends AbsDeviceController> ctrlList) {
        // A snapshot taken when the dialog opens. The adapter is given this same list, so a tapped
        // row index maps straight to its controller.
        final List<AbsDeviceController> onlineDeviceCtrlList = new ArrayList<>();
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                onlineDeviceCtrlList.add(ctrl);
            }
        }

        final MAlertDialogSelect locDialog = new MAlertDialogSelect(activity, 1);
        ListView listView = (ListView) locDialog.findViewById(R.id.dialog_listview);
        TextView closeView = (TextView) locDialog.findViewById(R.id.left_btn);
        TextView rightView = (TextView) locDialog.findViewById(R.id.right_btn);
        // The right button is hidden, leaving only the close button to dismiss without picking a
        // device.
        rightView.setVisibility(View.GONE);

        ThemePanelDeviceListAdapter deviceListAdapter = new ThemePanelDeviceListAdapter(activity);
        deviceListAdapter.setCtrlList(onlineDeviceCtrlList);
        listView.setAdapter(deviceListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startDetailActivity(onlineDeviceCtrlList.get(i));
                locDialog.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locDialog.dismiss();
            }
        });
        locDialog.show();
    }

    /**
     * 设置窗口Style
     */
    @Override
    public void setPopupStyle() {
        // Returns until a temperature popup has been inflated, since both text views are needed.
        if (txtTempPopup == null || txtTempPopupUnit == null) return;
        int container;
        KFR35GWA1YAAA21AU1VM airConditionVM = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        if (airConditionVM == null) {
            container = R.color.light_gray;
        } else {
            // The number is written only when a view model exists. With an empty list, only the
            // colour changes to grey.
            txtTempPopup.setText(String.valueOf(temperature));
            if (((AirConditionerKFR35GWA1YAAA21AU1) airConditionVM.getDevice()).isPower()) {
                container = R.color.device_font_blue;
            } else {
                container = R.color.light_gray;
            }
        }

        txtTempPopup.setTextColor(activity.getResources().getColor(container));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(container));
    }

    /**
     * 获取一个设备VM
     *
     * @param ctrlList
     * @return 当列表存在多个设备的时候，返回一个在线的设备
     */
    private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList) {
        // Returns the first online view model, or failing that the first controller's view model
        // even if offline. For [offline A, online B, online C] it returns B, and it returns null
        // only for an empty list.
        if (!ctrlList.isEmpty()) {
            for (AbsDeviceController ctrl : ctrlList) {
                if (ctrl.getDeviceVM().isOnline()) return ctrl.getDeviceVM();
            }
            AbsDeviceController ctrl = ctrlList.get(0);
            return ctrl.getDeviceVM();
        } else return null;
    }

    /**
     * 获取在线设备的数量
     *
     * @param ctrlList
     * @return
     */
    private int getOnlineDeviceCount(List<? extends AbsDeviceController> ctrlList) {
        int count = 0;
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) count++;
        }
        return count;
    }

    /**
     * 离线以及未设置设备列表
     *
     * @param viewClicked
     */
    private void showOfflineAndUnSettingDeviceList(View viewClicked, List<? extends AbsDeviceController> ctrlList) {
        // Offline controllers are split by whether their view model's mac is empty. Those with no
        // mac are appended last, so list positions match adapter rows.
        final List<DeviceInfo> deviceList = new ArrayList<>();
        List<DeviceInfo> unSettingDeviceList = new ArrayList<>();
        for (AbsDeviceController ctrl : ctrlList) {
            if (!ctrl.getDeviceVM().isOnline()) {
                if (TextUtils.isEmpty(ctrl.getDeviceVM().getMac()))
                    unSettingDeviceList.add(ctrl.getDeviceVM().getDeviceInfo());
                else deviceList.add(ctrl.getDeviceVM().getDeviceInfo());
            }
        }
        //将未设置的设备放到底部
        deviceList.addAll(unSettingDeviceList);

        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);
        final ThemePanelPopupWindow deviceListWindow = new ThemePanelPopupWindow(activity, offset);
        View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device, null);
        ListView lvDevice = (ListView) viewDeviceList.findViewById(R.id.list_view);
        PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 1);
        adapter.setDeviceList(deviceList);
        lvDevice.setAdapter(adapter);
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Chooses the binding mode from the DeviceInfo's deviceId: an empty id gives mode
                // 1, otherwise mode 0 with the existing-device flag.
                final DeviceInfo extendDevice = deviceList.get(position);
                Intent intent = new Intent(activity, DeviceOfflineReasonActivity.class);
                intent.putExtra("mac", extendDevice.getDeviceId());
                intent.putExtra("device_identifier", extendDevice.getTypeId());
                if (TextUtils.isEmpty(extendDevice.getDeviceId())) {
                    intent.putExtra("intent_binding_mode", 1);
                } else {
                    intent.putExtra("from_exist_devicelist", true);
                    intent.putExtra("intent_binding_mode", 0);
                }
                activity.startActivity(intent);
                deviceListWindow.dismiss();
            }
        });
        deviceListWindow.setView(viewDeviceList);
        deviceListWindow.showAsDropDown(viewClicked);
    }

    /**
     * 显示购物引导页
     *
     * @param viewClicked
     * @param deviceNames
     */
    private void showPurchaseWindow(View viewClicked, String... deviceNames) {
        // Builds the same offline-list layout, but the adapter is created with 2 and shown with
        // the device names. Any row opens the purchase guide web page, logs an analytics event and
        // closes the popup.
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);
        final ThemePanelPopupWindow purchaseWindow = new ThemePanelPopupWindow(activity, offset);
        View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device, null);
        ListView lvDevice = (ListView) viewDeviceList.findViewById(R.id.list_view);
        PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 2);
        adapter.setDeviceName(deviceNames);
        lvDevice.setAdapter(adapter);
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WebParam webParam = new WebParam(false, true);
                WebViewLauncher.getInstance().launchWebView(activity,
                        "http://resource.example/download/mall/uplusApp/uplusH5/goods.html#/guide", webParam);
                Analytics.onEvent(activity, "1004901015");
                purchaseWindow.dismiss();
            }
        });
        purchaseWindow.setView(viewDeviceList);
        purchaseWindow.showAsDropDown(viewClicked);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Handles taps in the mode grid. The mode id is the tapped view's content description
        // parsed as an int and passed to execMode.
        KFR35GWA1YAAA21AU1VM kfr35GWA1YAAA21AU1VM = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        int descResId = NumberConert.parseInt(view.getContentDescription().toString());
        kfr35GWA1YAAA21AU1VM.execMode(descResId);
        List<ItemButtonBean> list = kfr35GWA1YAAA21AU1VM.getModeList();
        // Only the tapped position is flagged isSelect, so getCurMode later finds it. This relies
        // on grid positions matching the mode list order.
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                list.get(i).isSelect = true;
            } else {
                list.get(i).isSelect = false;
            }
        }
        // A new adapter over the same list makes the grid redraw with the new selection.
        ItemPopupWindowAdapter itemPopAdapter = new ItemPopupWindowAdapter(activity, kfr35GWA1YAAA21AU1VM.getModeList());
        itemPopGrid.setAdapter(itemPopAdapter);
    }
}
