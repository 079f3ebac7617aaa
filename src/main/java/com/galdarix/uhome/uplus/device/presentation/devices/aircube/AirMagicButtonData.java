/*
 * Drives a theme-panel card for a group of air-magic device controllers: it shows a mode popup and
 * a humidity popup under the tapped view, sends the chosen mode to the devices, and renders
 * humidity and a PM2.5 rating for the card. Each popup entry point first counts online devices;
 * with none online it shows a list of offline and unconfigured devices instead, which opens an
 * offline-reason screen. Reads go through one representative view model, the first online one or
 * else the first in the list, while commands go to every online device. The humidity popup keeps
 * its checkboxes in fields so setPopupStyle can sync them with the current mode and power state.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircube;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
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
import com.galdarix.uhome.uplus.device.presentation.devices.aircube.list.AirMagicController;
import com.galdarix.uhome.uplus.device.presentation.devices.aircube.list.AirMagicVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.device.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the more button and as item listener for the mode grid, so onClick
 * and onItemClick below are entered only from the popups built here.
 */
public class AirMagicButtonData extends BaseDeviceButtonData implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String THEME_PANEL_HUMIDITY_CS = "1004901008";
    private static final String THEME_PANEL_HUMIDITY_JS = "1004901009";
    /**
     * Stored as passed in, not copied, so changes the caller makes to this list show up on the
     * next popup or render.
     */
    private List<AbsDeviceController> airMagicCtrlList;
    /**
     * Both are recreated on every show call; temPopupWin is the one onClick dismisses after the
     * more button.
     */
    private ThemePanelPopupWindow modePopupWin, temPopupWin;
    /**
     * Assigned only when the humidity popup is built, and overwritten on each rebuild; until the
     * first build setPopupStyle returns early.
     */
    private CheckBox mChuShi, mJiaShi;

    private Activity activity;
    private ImageView viewMore;
    private View viewTemPop;

    public AirMagicButtonData(List<AbsDeviceController> airMagicCtrlList, Activity activity) {
        this.airMagicCtrlList = airMagicCtrlList;
        this.activity = activity;
    }

    /**
     * Shows the mode grid for the group, or the offline/unconfigured device list when no device is
     * online.
     */
    public void showModeWindow(View viewClicked) {
        int onlineDeviceCount = getOnlineDeviceCount(airMagicCtrlList);
        if (onlineDeviceCount < 1) {
            showOfflineAndUnSettingDeviceList(viewClicked, airMagicCtrlList);
        } else {
            // The cast is reached only with at least one online device, so getResponseDeviceVm
            // returns that online view model here, never null.
            AirMagicVM airMagicVM = (AirMagicVM) getResponseDeviceVm(airMagicCtrlList);
            // Centres the popup arrow on the tapped view; width is halved in int division, so x
            // 100 and width 51 give 100 + 25 = 125.
            float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
            modePopupWin = new ThemePanelPopupWindow(activity, offset);
            View viewModePop = View.inflate(activity, R.layout.view_pop_mode, null);
            NoScrollGridView itemPopGrid = (NoScrollGridView) viewModePop.findViewById(R.id.grid);
            List<ItemButtonBean> itemList = new ArrayList<>();
            // The grid holds a single item, the bean from getModeVMJh; its content description
            // later feeds onItemClick.
            itemList.add(airMagicVM.getModeVMJh());
            ItemPopupWindowAdapter itemPopAdapter = new ItemPopupWindowAdapter(activity, itemList);
            itemPopGrid.setAdapter(itemPopAdapter);
            itemPopGrid.setOnItemClickListener(this);
            // Touches only the checkboxes left from the last humidity popup, if one was built;
            // otherwise it returns at once.
            setPopupStyle();
            modePopupWin.setView(viewModePop);
            modePopupWin.showAsDropDown(viewClicked);
        }
    }

    /**
     * Shows the humidity popup with two mutually exclusive checkboxes and a more button, or the
     * offline list when nothing is online.
     */
    public void showTemCtrlWindow(View viewClicked) {
        int onlineDeviceCount = getOnlineDeviceCount(airMagicCtrlList);
        if (onlineDeviceCount < 1) {
            showOfflineAndUnSettingDeviceList(viewClicked, airMagicCtrlList);
        } else {
            float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
            temPopupWin = new ThemePanelPopupWindow(activity, offset);
            // A fresh view is inflated each time, so the checkbox and button fields always point
            // at the popup now being shown.
            viewTemPop = View.inflate(activity, R.layout.air_popup_humidity, null);
            mJiaShi = (CheckBox) viewTemPop.findViewById(R.id.cbox_jiashi);
            mChuShi = (CheckBox) viewTemPop.findViewById(R.id.cbox_chushi);
            viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
            // Sets the initial checked and enabled state from the devices before the click
            // listeners are attached; setChecked does not fire an OnClickListener, so no command
            // is sent here.
            setPopupStyle();
            /**
             * 除湿选择
             */
            mChuShi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent(activity, THEME_PANEL_HUMIDITY_CS);
                    // By the time onClick runs the CheckBox has already toggled itself checked;
                    // disabling it stops the user from unchecking it, and the other box is cleared
                    // and re-enabled so only one stays checked.
                    setAirMagicMode(R.string.device_mode_cs);
                    mChuShi.setEnabled(false);
                    mJiaShi.setEnabled(true);
                    mJiaShi.setChecked(false);
                }
            });
            /**
             * 加湿选择
             */
            mJiaShi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent(activity, THEME_PANEL_HUMIDITY_JS);
                    // Mirror of the mChuShi handler with the roles of the two boxes swapped.
                    setAirMagicMode(R.string.device_mode_js);
                    mChuShi.setEnabled(true);
                    mJiaShi.setEnabled(false);
                    mChuShi.setChecked(false);
                }
            });
            viewMore.setOnClickListener(this);
            temPopupWin.setView(viewTemPop);
            temPopupWin.showAsDropDown(viewClicked);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_more is handled; any other id falls through with no effect.
        int i = v.getId();
        if (i == R.id.btn_more) {
            clickMore(airMagicCtrlList);
            // temPopupWin is non-null here because btn_more exists only in the humidity popup
            // layout that showTemCtrlWindow builds.
            temPopupWin.dismiss();
        }
    }

    @Override
    public void setPopupStyle() {
        if (mChuShi == null || mJiaShi == null) {
            return;
        }
        // Mode of the first online device; with none online this is empty and matches neither
        // branch below.
        String mode = getCurrentAirMagicMode();
        // The first pair of mode codes checks mChuShi and the second checks mJiaShi, but only
        // while some configured device is powered; the checked box is disabled, as in the click
        // handlers.
        if (isAirMagicPower() && ("321004".equals(mode)||"321005".equals(mode))) {//除湿
            mChuShi.setChecked(true);
            mJiaShi.setChecked(false);
            mChuShi.setEnabled(false);
            mJiaShi.setEnabled(true);
        } else if (isAirMagicPower() && ("321002".equals(mode)||"321003".equals(mode) )) {//加湿
            mChuShi.setChecked(false);
            mJiaShi.setChecked(true);
            mChuShi.setEnabled(true);
            mJiaShi.setEnabled(false);
        } else {
            mChuShi.setChecked(false);
            mJiaShi.setChecked(false);
            mChuShi.setEnabled(true);
            mJiaShi.setEnabled(true);
        }
    }

    private String getCurrentAirMagicMode() {
        AirMagicController airMagicCtrl = (AirMagicController) getFirstOnlineDeviceCtrl(airMagicCtrlList);
        if (airMagicCtrl == null) {
            return "";
        }
        AirMagicVM airMagicVM = (AirMagicVM) airMagicCtrl.getDeviceVM();
        return airMagicVM.getModeStr();
    }

    /**
     * Returns null on an empty list or when every device is offline; turnToDeviceDetail guards
     * against that null.
     */
    private AbsDeviceController getFirstOnlineDeviceCtrl(List<? extends AbsDeviceController> ctrlList) {
        AbsDeviceController onlineDeviceCtrl = null;
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                onlineDeviceCtrl = ctrl;
                break;
            }
        }
        return onlineDeviceCtrl;
    }


    /**
     * Powers on an off device before sending the mode, so the mode command reaches a running
     * device; offline devices are skipped entirely.
     */
    private void setAirMagicMode(int mode) {
        for (AbsDeviceController ctrl : airMagicCtrlList) {
            AirMagicVM vm = (AirMagicVM) ctrl.getDeviceVM();
            if (!vm.isOnline()) {
                continue;
            }
            if (!vm.isPower()) {
                vm.execPower();
            }
            vm.execMode(mode);
        }
    }

    /**
     * True as soon as any device with a non-empty mac reports power, whether or not it is online;
     * devices without a mac never count.
     */
    private boolean isAirMagicPower() {
        for (AbsDeviceController ctrl : airMagicCtrlList) {
            if (isUnSetDevice(ctrl)) {
                continue;
            }
            AirMagicVM vm = (AirMagicVM) ctrl.getDeviceVM();
            if (vm.isPower()) {
                Log.logger().info("airmagic boolean", "true");
                return true;
            }
        }
        Log.logger().error("airmagic boolean", "false");
        return false;
    }

    private boolean isUnSetDevice(AbsDeviceController ctrl) {
        String mac = ctrl.getDeviceVM().getDevice().getMac();
        // isEmpty covers both a null and an empty mac.
        return TextUtils.isEmpty(mac);
    }

    /**
     * Falls back to the default humidity string only when the list is empty; otherwise an offline
     * first device's humidity is still returned.
     */
    public String renderHumidity() {
        AirMagicVM airMagicVM = (AirMagicVM) getResponseDeviceVm(airMagicCtrlList);
        if (airMagicVM != null) {
            return airMagicVM.getHumidity();
        } else {
            return activity.getString(R.string.humidity_default);
        }
    }

    public String getPm2dot5() {
        String pm2dot5 = "";
        AirMagicVM airMagicVM = (AirMagicVM) getResponseDeviceVm(airMagicCtrlList);
        // A missing view model maps to -1, and a parsed value of -1 is handled the same way, both
        // yielding the default value string.
        int pm25 = airMagicVM == null ? -1 : NumberConert.parseInt(airMagicVM.getPm2dot5());
        if (pm25 == -1) {
            pm2dot5 = activity.getString(R.string.air_purifier_default_value);
        } else {
            // Bands are upper-exclusive: a reading of 80 fails the 35 and 75 checks and lands in
            // pm_low_pollution, while exactly 250 or more gives pm_highter_pollution.
            if (pm25 < 35) {
                pm2dot5 = activity.getString(R.string.pm_excellent);
            } else if (pm25 < 75) {
                pm2dot5 = activity.getString(R.string.pm_good);
            } else if (pm25 < 115) {
                pm2dot5 = activity.getString(R.string.pm_low_pollution);
            } else if (pm25 < 150) {
                pm2dot5 = activity.getString(R.string.pm_middle_pollution);
            } else if (pm25 < 250) {
                pm2dot5 = activity.getString(R.string.pm_hight_pollution);
            } else {
                pm2dot5 = activity.getString(R.string.pm_highter_pollution);
            }
        }
        return pm2dot5;
    }

    /**
     * Same result as renderHumidity: online view model first, then first in list, then the default
     * string for an empty list.
     */
    public String getHumidValue() {
        AirMagicVM airMagicVM = (AirMagicVM) getResponseDeviceVm(airMagicCtrlList);
        return airMagicVM != null ? airMagicVM.getHumidity() : activity.getString(R.string.humidity_default);
    }

    /**
     * Prefers the first online device, falls back to the first device so the card can still render
     * offline values, and returns null only for an empty list.
     */
    private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList) {
        if (!ctrlList.isEmpty()) {
            for (AbsDeviceController ctrl : ctrlList) {
                if (ctrl.getDeviceVM().isOnline()) {
                    return ctrl.getDeviceVM();
                }
            }
            AbsDeviceController firstCtrl = ctrlList.get(0);
            return firstCtrl.getDeviceVM();
        }
        return null;
    }

    /**
     * 单个设备进入详情tgp 多个设备则进入设备控制列表
     *
     * @param ctrlList List<? extends AbsDeviceController></>
     */
    private void clickMore(List<? extends AbsDeviceController> ctrlList) {
        // Exactly one online device jumps straight to its detail; zero or several open the picker,
        // which lists nothing when none are online.
        int onlineDeviceCount = getOnlineDeviceCount(ctrlList);
        if (onlineDeviceCount == 1) {
            turnToDeviceDetail(getFirstOnlineDeviceCtrl(ctrlList));
        } else {
            showDeviceList(ctrlList);
        }
    }

    /**
     * 设备控制列表
     *
     * @param ctrlList List<? extends AbsDeviceController>
     */
    private void showDeviceList(List<? extends AbsDeviceController> ctrlList) {
        // The online subset is taken once when the dialog opens, and item positions index into
        // this snapshot, not into ctrlList.
        final List<AbsDeviceController> onlineDeviceCtrlList = new ArrayList<>();
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                onlineDeviceCtrlList.add(ctrl);
            }
        }
        final MAlertDialogSelect locDialog = new MAlertDialogSelect(activity, 1);
        ListView listView = (ListView) locDialog.findViewById(R.id.dialog_listview);
        final TextView closeView = (TextView) locDialog.findViewById(R.id.left_btn);
        TextView yesView = (TextView) locDialog.findViewById(R.id.right_btn);
        // Only the left button is used, as a close button; the right one is hidden.
        yesView.setVisibility(View.GONE);
        ThemePanelDeviceListAdapter deviceListAdapter = new ThemePanelDeviceListAdapter(activity);
        deviceListAdapter.setCtrlList(onlineDeviceCtrlList);
        listView.setAdapter(deviceListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses the dialog after starting the detail screen, so returning from it does
                // not show the picker again.
                turnToDeviceDetail(onlineDeviceCtrlList.get(position));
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

    private int getOnlineDeviceCount(List<? extends AbsDeviceController> ctrlList) {
        int count = 0;
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Null comes from getFirstOnlineDeviceCtrl when no device is online; nothing happens then.
     */
    private void turnToDeviceDetail(final AbsDeviceController ctrl) {
        if (ctrl == null) {
            return;
        }
        AbsDeviceVM vm = ctrl.getDeviceVM();
        DeviceInfo deviceInfo = vm.getDeviceInfo();
        // The device is marked read by its product bizId before the red-point badge is refreshed,
        // so the refresh sees the new state.
        UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
        Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
        intent.putExtra("mac", vm.getDevice().getMac());
        // The detail screen receives the device mac and is started for a result with request code
        // 1, so the result arrives in the host activity.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 显示离线及bindingMode等于1的设备列表
     */
    private void showOfflineAndUnSettingDeviceList(View viewClicked, List<? extends AbsDeviceController> ctrlList) {
        // Online devices are skipped; offline ones with a mac go straight into deviceList and
        // those without wait in unSettingDeviceList.
        final List<DeviceInfo> deviceList = new ArrayList<>();
        List<DeviceInfo> unSettingDeviceList = new ArrayList<>();
        for (AbsDeviceController ctrl : ctrlList) {
            if (!ctrl.getDeviceVM().isOnline()) {
                //如果是wlan待配置的情况,款电空宝等其他wifi设备差异点时mac为空
                if (TextUtils.isEmpty(ctrl.getDeviceVM().getMac())) {
                    unSettingDeviceList.add(ctrl.getDeviceVM().getDeviceInfo());
                } else {
                    deviceList.add(ctrl.getDeviceVM().getDeviceInfo());
                }
            }
        }
        //如果同时有离线设备和待配置设备,待配置设备排在离线设备后
        deviceList.addAll(unSettingDeviceList);
        // Same centring rule as the other popups: x plus half the width, halved in int division.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        final ThemePanelPopupWindow deviceListWindow = new ThemePanelPopupWindow(activity, offset);
        View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device, null);
        ListView lvDevice = (ListView) viewDeviceList.findViewById(R.id.list_view);
        PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 1);
        adapter.setDeviceList(deviceList);
        lvDevice.setAdapter(adapter);
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match deviceList, which holds offline devices first and mac-less
                // devices after them.
                DeviceInfo extendDevice = deviceList.get(position);
                Intent intent = new Intent(activity, DeviceOfflineReasonActivity.class);
                intent.putExtra("mac", extendDevice.getDeviceId());
                intent.putExtra("device_identifier", extendDevice.getTypeId());
                // An empty device id marks an unconfigured device and sends binding mode 1; a
                // known device is flagged as coming from the existing list with binding mode 0.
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
     * Fed only by the single-item mode grid from showModeWindow; unlike setAirMagicMode it does
     * not power devices on before sending the mode.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid item's content description holds a number, which is parsed and sent as the
        // mode to execMode of every online device.
        int descResId = NumberConert.parseInt(view.getContentDescription().toString());
        for (AbsDeviceController ctrl : airMagicCtrlList) {
            AirMagicVM airMagicVM = (AirMagicVM) ctrl.getDeviceVM();
            if (airMagicVM.isOnline()) {
                airMagicVM.execMode(descResId);
            }
        }
    }

}
