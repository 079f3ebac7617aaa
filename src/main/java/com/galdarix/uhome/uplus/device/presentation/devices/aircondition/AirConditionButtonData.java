/*
 * Handles taps on an air-conditioner panel's temperature and mode buttons for a list of device
 * controllers. Depending on how many controllers exist and how many are online, a tap opens a
 * control popup, a list of offline and unconfigured devices, or a purchase popup. Displayed values
 * come from one chosen view model: the first online device's, otherwise the first controller's.
 * Temperature steps made in the popup are held in a shared field and sent after a one-second
 * debounce, through a Handler, to every online device; a device that is off is powered on first.
 * Mode taps are sent only when the chosen device is powered.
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

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.DeviceOfflineReasonActivity;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.PanleOfflineDeviceAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ThemePanelDeviceListAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.aircondition.list.AirConditionVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.device.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调设置按钮的数据和事件处理
 */
public class AirConditionButtonData extends BaseDeviceButtonData implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = AirConditionButtonData.class.getSimpleName();
    /**
     * Both popups are rebuilt on every show call; temPopupWin must already exist when the more
     * button is tapped, which holds because that button only lives inside the temperature popup.
     */
    private ThemePanelPopupWindow temPopupWin, modePopupWin;

    // 空调温度的下限和上限
    private static final int MIN_TEMP = 16;
    private static final int MAX_TEMP = 30;

    /**
     * A pending message with this code marks an unsent temperature change; getTemp checks for it
     * so a device refresh does not overwrite the value being edited.
     */
    private static final int MSG_TEMP_CHANGE = 10086;

    /**
     * Target temperature being edited. The buttons change it only while it lies strictly inside
     * MIN_TEMP..MAX_TEMP, so they never push it past 16 or 30, but a value read from the device is
     * taken as is.
     */
    private int temperature = 0;

    private View viewTemPop;
    /**
     * These popup views stay null until showTemCtrlWindow first runs, which is why setPopupStyle
     * checks them before use.
     */
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;

    private ThemePanelPopupWindow deviceListWindow;

    private Activity activity;

    /**
     * May be empty; an empty list sends both button taps to the purchase popup.
     */
    List<AbsDeviceController> airConditionCtrlList;

    public AirConditionButtonData(List<AbsDeviceController> airConditionCtrlList, Activity activity) {
        this.airConditionCtrlList = airConditionCtrlList;
        this.activity = activity;
    }

    /**
     * 获得目前模式
     *
     * @return 目前模式
     */
    public ItemButtonBean getCurMode() {
        // Returns the first mode flagged isSelect in the mode list; if none is flagged, falls back
        // to the view model's getMode().
        AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);

        ItemButtonBean bean = null;

        List<ItemButtonBean> itemButtonBeanList = airConditionVM.getModeList();

        for (ItemButtonBean b : itemButtonBeanList) {
            if (b.isSelect) {
                return b;
            }
        }

        bean = airConditionVM.getMode();

        return bean;
    }

    public String getTemp() {

        // Besides building the display text, this refreshes the temperature field from the device,
        // but only when no debounced change is waiting to be sent.
        AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);

        String tempStr;

        if (airConditionVM != null) {
            if (airConditionVM.isOnline()) {
                // 目标温度显示
                if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                    temperature = airConditionVM.getTargetTemperature();
                // 实际温度显示
                tempStr = airConditionVM.getRealTemperature() + "\u2103";
            } else {
                tempStr = activity.getString(R.string.temperature_default);
            }
        } else {
            tempStr = activity.getString(R.string.temperature_default);
        }

        return tempStr;
    }

    /**
     * 显示空调温度变化的窗口
     *
     * @param viewClicked 已经点击的view
     */
    public void showTemCtrlWindow(View viewClicked) {

        // Horizontal centre of the tapped view, passed to the popup; the half width uses integer
        // division, so x=100 and width=75 give 100+37 = 137.0.
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);
        temPopupWin = new ThemePanelPopupWindow(activity, offset);

        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);

        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);

        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);

        viewAddTemp.setOnClickListener(this);
        viewReduceTemp.setOnClickListener(this);

        // Must run after the views above are looked up, since it returns early while they are
        // null; it writes the current temperature and picks the text colour.
        setPopupStyle();

        viewMore.setOnClickListener(this);

        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);
    }

    public void showModeWindow(View viewClicked) {

        // Looked up before the popup is built; its mode list feeds the grid, and grid taps reach
        // this class's onItemClick.
        AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);

        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);
        modePopupWin = new ThemePanelPopupWindow(activity, offset);

        View viewModePop = View.inflate(activity, R.layout.view_pop_mode, null);
        NoScrollGridView itemPopGrid = (NoScrollGridView) viewModePop.findViewById(R.id.grid);
        ItemPopupWindowAdapter itemPopAdapter = new ItemPopupWindowAdapter(activity, airConditionVM.getModeList());
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener(this);

        // Here this only restyles the temperature popup views if that popup was shown at some
        // earlier point.
        setPopupStyle();

        modePopupWin.setView(viewModePop);
        modePopupWin.showAsDropDown(viewClicked);
    }

    public void clickTemperature(View viewClicked) {

        // 判断设备列表是否有数据，没有数据则跳转到空调设备购买
        if (airConditionCtrlList.size() > 0) {

            // Three outcomes: at least one online device opens the temperature popup; devices that
            // are all offline or unconfigured open the offline list; no devices at all opens the
            // purchase popup.
            if (getOnlineDeviceCount(airConditionCtrlList) > 0) {
                // 有联网设备，显示温度的操作
                showTemCtrlWindow(viewClicked);
            } else {
                // 需要跳转到离线设备页面
                showOfflineAndUnSettingDeviceList(viewClicked, airConditionCtrlList);
            }
        } else {
            // 空调设备购买
            showPurchaseWindow(viewClicked, activity.getString(R.string.conditioner));
        }
    }

    public void clickMode(View viewClicked) {

        if (airConditionCtrlList.size() > 0) {
            // 判断设备列表里，是否有联网设备，没有联网设备，则跳转到空调依设备页面
            // 有联网设备，显示模式的操作
            // 无离线设备及未配网设备，则显示通知

            if (getOnlineDeviceCount(airConditionCtrlList) > 0) {
                // Same branching as clickTemperature, but the online case shows the mode grid.
                showModeWindow(viewClicked);
            } else {
                // 需要跳转到离线设备页面
                showOfflineAndUnSettingDeviceList(viewClicked, airConditionCtrlList);
            }
        } else {
            // 空调设备购买
            showPurchaseWindow(viewClicked, activity.getString(R.string.conditioner));
        }
    }

    @Override
    public void onClick(View v) {

        AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);

        int i = v.getId();

        if (i == R.id.btn_add) {

            // 如果为自适应模式，不可以更改目标温度
            if (getCurMode().text != airConditionVM.getModeVMSf().text) {

                // For example 29 becomes 30, is shown, and a send is scheduled; at 30 the tap does
                // nothing.
                if (temperature < MAX_TEMP) {
                    temperature++;
                    txtTempPopup.setText(String.valueOf(temperature));
                    changeTemperature();
                }
            }
        } else if (i == R.id.btn_reduce) {

            // 如果为自适应模式，不可以更改目标温度
            if (getCurMode().text != airConditionVM.getModeVMSf().text) {

                // For example 17 becomes 16 and is scheduled; at 16 the tap does nothing.
                if (temperature > MIN_TEMP) {
                    temperature--;
                    txtTempPopup.setText(String.valueOf(temperature));
                    changeTemperature();
                }

            }
        } else if (i == R.id.btn_more) {
            // 判断联网设备是否为1，直接跳转到设备详情页，超过1个则弹出设备列表对话框
            clickMore(airConditionCtrlList);
            // The popup is closed after clickMore, whichever branch clickMore took.
            temPopupWin.dismiss();
        }
    }

    /**
     * 执行设置目标温度的操作，延时1s
     */
    private void changeTemperature() {
        // Removing the pending message restarts the one-second wait, so three taps 200 ms apart
        // produce one send, one second after the last tap, carrying the final value.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    @SuppressWarnings("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_TEMP_CHANGE) {

                // The change goes to every online controller in the list, not only to the one
                // whose values are shown.
                for (final AbsDeviceController ctrl : airConditionCtrlList) {

                    final AirConditionVM vm = (AirConditionVM) ctrl.getDeviceVM();

                    if (vm.isOnline()) {

                        // A powered-off device is switched on first, and the temperature is sent
                        // from the power callback; that callback reads the field when it runs, so
                        // a later edit could be the value sent.
                        if (!((AirConditionorMachine1) vm.getDevice()).isPower()) {
                            // 如果设备开启状态为关机，则需要先执行开机，再设置温度
                            final AirConditionorMachine1 airConditionor = (AirConditionorMachine1) ctrl.getDeviceVM().getDevice();
                            // Since isPower() was false on this branch, the negation requests
                            // power on.
                            airConditionor.execPower(!airConditionor.isPower(), new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult result) {
                                    vm.execTemperature(temperature);
                                }
                            });
                        } else {
                            vm.execTemperature(temperature);
                        }
                    }
                }
            }
        }
    };

    /**
     * 进行跳转
     *
     * @param ctrl 设备的控制类
     */
    private void turnToDeviceDetail(AbsDeviceController ctrl) {
        // ctrl is null when getFirstOnlineDeviceCtrl found no online device, and then nothing
        // happens.
        if (ctrl != null) {
            AbsDeviceVM vm = ctrl.getDeviceVM();
            DeviceInfo deviceInfo = vm.getDeviceInfo();
            //更新红点状态
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);

            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", vm.getDevice().getMac());
            // The detail screen is keyed by the device MAC and started with request code 1.
            activity.startActivityForResult(intent, 1);
        }
    }

    private AbsDeviceController getFirstOnlineDeviceCtrl(List<? extends AbsDeviceController> ctrlList) {
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                return ctrl;
            }
        }
        return null;
    }

    /**
     * 点击查看更多
     *
     * @param ctrlList 设备的控制类
     */
    private void clickMore(List<? extends AbsDeviceController> ctrlList) {
        // Exactly one online device goes straight to its detail screen; any other count, zero
        // included, goes to showDeviceList, which lists only online devices.
        if (getOnlineDeviceCount(ctrlList) == 1) {
            turnToDeviceDetail(getFirstOnlineDeviceCtrl(ctrlList));
        } else {
            showDeviceList(ctrlList);
        }
    }

    /**
     * 弹出联网成功的设备列表
     *
     * @param ctrlList 设备的控制类
     */
    private void showDeviceList(List<? extends AbsDeviceController> ctrlList) {
        // A separate list of online controllers, so that dialog row positions index it directly in
        // the click listener below.
        final List<AbsDeviceController> onlineDeviceCtrlList = new ArrayList<>();
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                onlineDeviceCtrlList.add(ctrl);
            }
        }

        final MAlertDialogSelect locDialog;

        locDialog = new MAlertDialogSelect(activity, 1);
        final ListView listView = (ListView) locDialog.findViewById(R.id.dialog_listview);
        TextView closeView = (TextView) locDialog.findViewById(R.id.left_btn);
        TextView ok = (TextView) locDialog.findViewById(R.id.right_btn);
        // Only the left button is kept, and it just closes the dialog; picking a row is the only
        // way to navigate.
        ok.setVisibility(View.GONE);

        ThemePanelDeviceListAdapter deviceListAdapter = new ThemePanelDeviceListAdapter(activity);

        deviceListAdapter.setCtrlList(onlineDeviceCtrlList);
        listView.setAdapter(deviceListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i maps to onlineDeviceCtrlList.get(i), the same list the adapter was given.
                turnToDeviceDetail(onlineDeviceCtrlList.get(i));
                locDialog.dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locDialog.dismiss();
            }
        });

        locDialog.show();
    }

    @Override
    public void setPopupStyle() {
        // Returns early until the temperature popup has been built at least once.
        if (txtTempPopup == null || txtTempPopupUnit == null) {
            return;
        }

        int txtTempColorId;

        // 判断已经选择的设备是否在线，可以看电源
        AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);
        // The view model is null only when the controller list is empty; in that case the colour
        // is gray and the text is left as it was.
        if (airConditionVM == null) {
            txtTempColorId = R.color.light_gray;
        } else {
            txtTempPopup.setText(String.valueOf(temperature));

            // Text is blue when the shown device reports power on, gray otherwise.
            if (((AirConditionorMachine1) airConditionVM.getDevice()).isPower()) {
                txtTempColorId = R.color.device_font_blue;
            } else {
                txtTempColorId = R.color.light_gray;
            }
        }
        txtTempPopup.setTextColor(activity.getResources().getColor(txtTempColorId));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(txtTempColorId));
    }

    /**
     * 获取联网或能被操作的设备，用来判断温度和类型是否展示
     *
     * @param ctrlList 设备的控制类
     * @return 获取显示参数的设备
     */
    private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList) {

        // Prefers the first online device; otherwise the first controller's view model, so the
        // result is non-null whenever the list is non-empty.
        if (!ctrlList.isEmpty()) {
            for (AbsDeviceController ctrl : ctrlList) {
                AbsDeviceVM vm = ctrl.getDeviceVM();
                if (vm.isOnline()) {
                    return ctrl.getDeviceVM();
                }
            }

            // 如果没有联网的设备，展示已绑定设备的信息
            AbsDeviceController ctrl = ctrlList.get(0);
            return ctrl.getDeviceVM();
        }
        return null;
    }

    private int getOnlineDeviceCount(List<? extends AbsDeviceController> ctrlList) {
        // Counts controllers whose view model reports online; an empty list gives 0.
        int count = 0;
        for (AbsDeviceController vm : ctrlList) {
            if (vm.getDeviceVM().isOnline()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 显示离线设备和未配网设备列表
     */
    private void showOfflineAndUnSettingDeviceList(final View viewClicked, final List<? extends AbsDeviceController> ctrlList) {
        // 需要存放离线设备和未配网设备
        final List<DeviceInfo> deviceList = new ArrayList<>();
        // Offline devices split by MAC: those with a non-empty MAC are bound, and those without
        // are unconfigured.
        List<DeviceInfo> unSettingDeviceList = new ArrayList<>();

        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                continue;
            }

            // Online controllers were skipped above, so only offline ones reach this check.
            if (!TextUtils.isEmpty(ctrl.getDeviceVM().getMac())) {
                deviceList.add(ctrl.getDeviceVM().getDeviceInfo());
            } else {
                unSettingDeviceList.add(ctrl.getDeviceVM().getDeviceInfo());
            }
        }

        //把未配网设备放在已绑定设备列表 的后面，展示的时候，放在列表的最后显示
        deviceList.addAll(unSettingDeviceList);

        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);

        // The window is created on each call, so the arrow uses the offset of the tapped view.
        if (deviceListWindow != null) {
            deviceListWindow.dismiss();
        }
        deviceListWindow = new ThemePanelPopupWindow(activity, offset);


        View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device, null);
        ListView lvDevice = (ListView) viewDeviceList.findViewById(R.id.list_view);

        // 设置Adapter
        PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 1);
        adapter.setDeviceList(deviceList);
        lvDevice.setAdapter(adapter);

        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the combined list built above, in the same order.
                DeviceInfo deviceInfo = deviceList.get(position);

                Intent intent = new Intent(activity, DeviceOfflineReasonActivity.class);
                // The device id is passed under the "mac" key, and an empty id selects binding
                // mode 1; otherwise mode 0 is sent with the existing-list flag set.
                intent.putExtra("mac", deviceInfo.getDeviceId());
                intent.putExtra("device_identifier", deviceInfo.getTypeId());

                if (TextUtils.isEmpty(deviceInfo.getDeviceId())) {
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
     * 购买显示
     *
     * @param deviceNames 需要购买设备的名称
     */
    private void showPurchaseWindow(View viewClicked, String... deviceNames) {

        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);

        // Final so the row listener below can dismiss this particular instance, since it is not
        // stored in a field.
        final ThemePanelPopupWindow purchaseWindow = new ThemePanelPopupWindow(activity, offset);

        View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device, null);
        ListView lvDevice = (ListView) viewDeviceList.findViewById(R.id.list_view);

        // 设置Adapter
        PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 2);
        adapter.setDeviceName(deviceNames);
        lvDevice.setAdapter(adapter);

        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转至商城
                WebParam webParam = new WebParam(false, true);
                WebViewLauncher.getInstance().launchWebView(activity,
                        "http://resource.shop.example/download/mall/app/h5/goods.html#/guide", webParam);
                // The event is recorded on each row tap, just before the popup is dismissed.
                Analytics.onEvent(activity, "1004901015");
                purchaseWindow.dismiss();
            }
        });

        purchaseWindow.setView(viewDeviceList);
        purchaseWindow.showAsDropDown(viewClicked);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Handles taps on the mode grid from showModeWindow and sends the chosen mode to the shown
        // device only.
        AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);

        // 切换模式，判断电源是否开启
        int descResId = NumberConert.parseInt(view.getContentDescription().toString());

        // The mode is sent only while the shown device reports power on; when it is off, the tap
        // has no effect.
        if (((AirConditionorMachine1) airConditionVM.getDevice()).isPower()) {
            airConditionVM.execMode(descResId);
        }
    }
}
